/*
 * Provides an on-canvas sticker that can be dragged, resized by its bottom-right handle, rotated
 * by its top-right handle, flipped, and removed. Inside its own frame it shows either an image or
 * a StickerText, with four corner icons. Four matching transparent buttons are placed in the
 * parent layout over the rotated corners, and those buttons receive the touches and clicks. The
 * first onSizeChanged records the parent and size, adds the children and calls updateLayout.
 * updateLayout positions the icons, applies the rotation as a zero-length animation and calls
 * updateControls, which attaches the buttons once and positions them. onTouch turns drag, resize
 * and rotate gestures into changes to layout params or to the rotation angle, and relays out after
 * each handled event.
 */
package com.zaldavel.createquetes.lib.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenveto.textonphoto.App;
import com.fenveto.textonphoto.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldavel.createquetes.lib.BitmapUtils;
import com.zaldavel.createquetes.lib.DensityUtils;
import com.zaldavel.createquetes.lib.FileUtils;
import com.zaldavel.createquetes.lib.entities.TextParam;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class StickerView extends FrameLayout implements View.OnTouchListener, View.OnClickListener
{
    public static int TYPE_IMAGE = 1;

    public static int TYPE_TEXT = 2;

    /**
     * Invisible touch target placed in the parent over the rotated top-right corner; it feeds
     * rotation gestures to onTouch.
     */
    private IconView rotateButton;

    /**
     * Invisible touch target over the rotated bottom-right corner; it feeds resize gestures to
     * onTouch.
     */
    private IconView resizeButton;

    /**
     * Invisible click target over the rotated top-left corner; a click calls remove.
     */
    private IconView removeButton;

    /**
     * Invisible click target over the rotated bottom-left corner; a click flips image stickers and
     * does nothing for text stickers.
     */
    private IconView editButton;

    /**
     * The icons are only drawn inside this view; touches go to the matching buttons in the parent.
     */
    private IconView rotateIcon;

    private IconView resizeIcon;

    private IconView removeIcon;

    /**
     * Shows the flip image for image stickers and the edit image for text stickers, and sits at
     * the bottom-left corner.
     */
    private IconView flipIcon;

    private static final int HANDLE_WIDTH = (int) DensityUtils.dpToPx(32);

    private static final int HANDLE_HEIGHT = (int) DensityUtils.dpToPx(32);

    /**
     * Resize gestures that shrink the sticker are refused once either side is no longer above
     * these minimums.
     */
    private static final int MIN_WIDTH = (int) DensityUtils.dpToPx(80);

    private static final int MIN_HEIGHT = (int) DensityUtils.dpToPx(80);

    private ImageView imageView;

    /**
     * Either imageView or the text sticker's edit text; it is the view that drag touches arrive
     * on.
     */
    private View contentView;

    private TextInfo textInfo;

    /**
     * Width and height used to place the corner icons; they start from the first onSizeChanged and
     * change with each resize step.
     */
    private int width;

    private int height;

    private boolean active;

    /**
     * The FrameLayout this sticker sits in; it is only set in the first onSizeChanged and then
     * hosts the four buttons.
     */
    private FrameLayout parentLayout;

    /**
     * Raw screen position of the last resize or rotate point that was taken into account.
     */
    private int lastTouchX;

    private int lastTouchY;

    /**
     * Raw touch position minus the margins at touch-down, so the sticker keeps its grip point
     * while being dragged.
     */
    private int dragOffsetX;

    private int dragOffsetY;

    /**
     * Makes sure the four buttons are added to the parent only once.
     */
    private boolean controlsAttached;

    /**
     * Makes the first-size setup in onSizeChanged run only once.
     */
    private boolean sizeInitialized;

    /**
     * Angle in degrees, applied around the view's centre; positive values turn clockwise on
     * screen.
     */
    private float rotation;

    private int type;

    /**
     * The rotation at touch-down; the angle change during a rotate gesture is measured from the
     * down point and added to this.
     */
    private float startRotation;

    private String imagePath;

    /**
     * When set, getFilteredBitmap inverts the colours after any flip.
     */
    private boolean inverted;

    private boolean flipped;

    /**
     * Tint colour last passed to setTintColor; 0 means no filter was applied.
     */
    private int colorFilter;

    /**
     * Reusable rectangle that onTouch, updateControls and getBounds each fill from
     * getGlobalVisibleRect before using it.
     */
    private Rect bounds = new Rect();

    /**
     * In-memory image shown when imagePath is null; reloadImage clears it.
     */
    private Bitmap bitmap;

    private StickerCanvas canvas;

    private Context context;

    /**
     * textParam is read only for text stickers, so image stickers may pass null, as StickerCanvas
     * does.
     */
    public StickerView (Context context, String imagePath, Bitmap bitmap, StickerCanvas canvas, int type, TextParam textParam)
    {
        super (context);
        this.canvas = canvas;
        this.context = context;
        this.imagePath = imagePath;
        this.type = type;
        this.bitmap = bitmap;

        if (type == TYPE_IMAGE)
        {
            this.imageView = new ImageView (this.context);
            this.imageView.setOnTouchListener (this);
            this.contentView = this.imageView;
        }
        else
        {
            // This view is registered as the edit text's touch listener, so text stickers can be
            // dragged through onTouch as well.
            this.textInfo = new TextInfo (this, this.context, textParam.getText (), textParam.getColor (), textParam.getFont ());
            this.textInfo.editText.setTag (UUID.randomUUID ().toString ());
            this.contentView = this.textInfo.editText;
        }

        this.removeIcon = new IconView (this.context);
        this.removeIcon.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.removeIcon.setBackgroundColor (Color.TRANSPARENT);
        this.removeIcon.setImageResource (R.drawable.icon_remove);

        this.removeButton = new IconView (this.context);
        this.removeButton.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.removeButton.setBackgroundColor (Color.TRANSPARENT);
        this.removeButton.setOnClickListener (this);

        this.flipIcon = new IconView (this.context);
        this.flipIcon.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.flipIcon.setBackgroundColor (Color.TRANSPARENT);

        if (type == TYPE_IMAGE)
            this.flipIcon.setImageResource (R.drawable.fliphorizontal);
        else
            this.flipIcon.setImageResource (R.drawable.edit);

        this.editButton = new IconView (this.context);
        this.editButton.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.editButton.setBackgroundColor (Color.TRANSPARENT);
        this.editButton.setOnClickListener (this);

        this.resizeIcon = new IconView (this.context);
        this.resizeIcon.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.resizeIcon.setBackgroundColor (Color.TRANSPARENT);
        this.resizeIcon.setImageResource (R.drawable.icon_resize);

        this.resizeButton = new IconView (this.context);
        this.resizeButton.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.resizeButton.setBackgroundColor (Color.TRANSPARENT);
        this.resizeButton.setOnTouchListener (this);

        this.rotateIcon = new IconView (this.context);
        this.rotateIcon.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.rotateIcon.setBackgroundColor (Color.TRANSPARENT);
        this.rotateIcon.setImageResource (R.drawable.icon_rotate);

        this.rotateButton = new IconView (this.context);
        this.rotateButton.setScaleType (ImageView.ScaleType.FIT_CENTER);
        this.rotateButton.setBackgroundColor (Color.TRANSPARENT);
        this.rotateButton.setOnTouchListener (this);
    }

    /**
     * Rotates from and to the same angle over zero duration and fills after, so the view is drawn
     * at that angle at once while its layout box stays unrotated. When the animation ends, the
     * buttons are positioned again.
     */
    private void animateRotation (float angle)
    {
        RotateAnimation anim = new RotateAnimation (angle, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration (0);
        anim.setFillAfter (true);
        anim.setRepeatCount (0);
        setAnimation (anim);
        anim.start ();

        anim.setAnimationListener (new Animation.AnimationListener ()
        {
            @Override
            public void onAnimationStart (Animation animation)
            {

            }

            @Override
            public void onAnimationEnd (Animation animation)
            {
                updateControls ();
            }

            @Override
            public void onAnimationRepeat (Animation animation)
            {

            }
        });
    }

    /**
     * Requires parentLayout, so it only works after the first onSizeChanged. The icons' layout
     * params must have been set by updateLayout beforehand, because each button copies its size
     * from the matching icon.
     */
    private void updateControls ()
    {
        if (!controlsAttached)
        {
            controlsAttached = true;
            parentLayout.addView (this.removeButton);
            parentLayout.addView (this.editButton);
            parentLayout.addView (this.resizeButton);
            parentLayout.addView (this.rotateButton);
        }

        if (isActive ())
        {
            this.removeButton.setVisibility (VISIBLE);
            this.editButton.setVisibility (VISIBLE);
            this.resizeButton.setVisibility (VISIBLE);
            this.rotateButton.setVisibility (VISIBLE);

            // Both rects are in screen coordinates. Subtracting the parent's origin turns them
            // into margins.
            parentLayout.getGlobalVisibleRect (bounds);
            int parentTop = bounds.top;
            int parentLeft = bounds.left;

            getGlobalVisibleRect (bounds);
            int centerX = (int) bounds.exactCenterX ();
            int centerY = (int) bounds.exactCenterY ();

            int halfButtonWidth = HANDLE_WIDTH / 2;
            int halfButtonHeight = HANDLE_HEIGHT / 2;

            // Order is x,y, x,y, x,y, x,y, organized as: (top-left), (top-right), (bottom-left), (bottom-right).
            float[] coords = new float[]{
                    bounds.left + halfButtonWidth, // Top-left
                    bounds.top + halfButtonHeight,
                    bounds.right - halfButtonWidth, // Top-right
                    bounds.top + halfButtonHeight,
                    bounds.left + halfButtonWidth, // Bottom-left
                    bounds.bottom - halfButtonHeight,
                    bounds.right - halfButtonWidth, // Bottom-right
                    bounds.bottom - halfButtonHeight,
            };

            // The same rotation the animation draws is applied to the corner points around the
            // view's centre, so the buttons follow the rotated corners.
            Matrix matrix = new Matrix();
            matrix.setRotate (rotation, centerX, centerY);
            matrix.mapPoints (coords);

            FrameLayout.LayoutParams params;

            // Each button is centred on its rotated icon centre, in parent coordinates. With no
            // rotation, a view at left 100, a parent at left 0 and a 32px handle give coords[0] =
            // 116 and a left margin of 116 - 0 - 16 = 100.
            params = (FrameLayout.LayoutParams) this.removeIcon.getLayoutParams ();
            params = new FrameLayout.LayoutParams (params.width, params.height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = (int) (coords[0] - parentLeft - halfButtonWidth);
            params.topMargin = (int) (coords[1] - parentTop - halfButtonHeight);
            this.removeButton.setLayoutParams (params);

            params = (FrameLayout.LayoutParams) this.rotateIcon.getLayoutParams ();
            params = new FrameLayout.LayoutParams (params.width, params.height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = (int) (coords[2] - parentLeft - halfButtonWidth);
            params.topMargin = (int) (coords[3] - parentTop - halfButtonHeight);
            this.rotateButton.setLayoutParams (params);

            params = (FrameLayout.LayoutParams) this.flipIcon.getLayoutParams ();
            params = new FrameLayout.LayoutParams (params.width, params.height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = (int) (coords[4] - parentLeft - halfButtonWidth);
            params.topMargin = (int) (coords[5] - parentTop - halfButtonHeight);
            this.editButton.setLayoutParams (params);

            params = (FrameLayout.LayoutParams) this.resizeIcon.getLayoutParams ();
            params = new FrameLayout.LayoutParams (params.width, params.height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = (int) (coords[6] - parentLeft - halfButtonWidth);
            params.topMargin = (int) (coords[7] - parentTop - halfButtonHeight);
            this.resizeButton.setLayoutParams (params);
        }
        else
        {
            // Buttons are hidden with GONE so they take no touches while the sticker is inactive.
            this.removeButton.setVisibility (GONE);
            this.editButton.setVisibility (GONE);
            this.resizeButton.setVisibility (GONE);
            this.rotateButton.setVisibility (GONE);
        }
    }

    /**
     * A sticker built from an in-memory bitmap is written once to a cache file and reloaded by
     * path. After this call imagePath is set, the bitmap reference is dropped, and later calls
     * take the else branch. A failed write is thrown and leaves the sticker as it was.
     */
    public void reloadImage () throws IOException
    {
        // save the image to a file and then reload it
        if (imagePath == null)
        {
            File tmpFile = FileUtils.newCacheImageFile ();
            BitmapUtils.saveBitmapToFile (bitmap, tmpFile);

            Uri fileUri = Uri.fromFile (tmpFile);
            ImageLoader.getInstance ().displayImage ("file:///" + fileUri.getPath (), this.imageView);
            this.imagePath = "file:///" + fileUri.getPath ();
        }
        else
        {
            ImageLoader.getInstance ().displayImage (this.imagePath, this.imageView);
        }

        bitmap = null;
    }

    /**
     * Only image stickers get the multiply filter. A colour of 0 is stored but leaves any earlier
     * filter in place.
     */
    public void setTintColor (int color)
    {
        this.colorFilter = color;
        if (imageView != null && color != 0)
        {
            this.imageView.setColorFilter (color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * The flag is toggled even when the reload fails, and in that case the image on screen stays
     * as it was.
     */
    public void flip ()
    {
        flipped = !flipped;
        Bitmap bmp = getFilteredBitmap ();

        if (bmp != null)
        {
            imageView.setImageBitmap (bmp);
        }
    }

    /**
     * Loads synchronously on the calling thread and returns null when the image cannot be loaded.
     * The flip is applied before the colours are inverted.
     */
    public Bitmap getFilteredBitmap ()
    {
        Bitmap bmp = ImageLoader.getInstance ().loadImageSync (this.imagePath);

        if (bmp == null)
            return null;

        if (flipped)
        {
            bmp = BitmapUtils.flipBitmap (bmp, 2);
        }

        if (inverted)
        {
            bmp = BitmapUtils.invertColors (bmp);
        }

        return bmp;
    }

    /**
     * The content view is inset by half a handle on every side, so each corner icon sits centred
     * on a content corner. With a width of 200 and a 32px handle, the right-hand icons get a left
     * margin of 168.
     */
    public void updateLayout ()
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = HANDLE_WIDTH / 2;
        params.rightMargin = HANDLE_WIDTH / 2;
        params.topMargin = HANDLE_HEIGHT / 2;
        params.bottomMargin = HANDLE_HEIGHT / 2;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        this.contentView.setLayoutParams (params);

        params = new FrameLayout.LayoutParams (HANDLE_WIDTH, HANDLE_HEIGHT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        removeIcon.setLayoutParams (params);

        params = new FrameLayout.LayoutParams (HANDLE_WIDTH, HANDLE_HEIGHT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The bottom and right icons are placed from the stored width and height, so they follow
        // each resize step.
        params.topMargin = this.height - HANDLE_HEIGHT;
        flipIcon.setLayoutParams (params);

        params = new FrameLayout.LayoutParams (HANDLE_WIDTH, HANDLE_HEIGHT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = this.width - HANDLE_WIDTH;
        params.topMargin = this.height - HANDLE_HEIGHT;
        resizeIcon.setLayoutParams (params);

        params = new FrameLayout.LayoutParams (HANDLE_WIDTH, HANDLE_HEIGHT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = this.width - HANDLE_WIDTH;
        rotateIcon.setLayoutParams (params);

        if (isActive ())
        {
            this.removeIcon.setVisibility (VISIBLE);
            this.flipIcon.setVisibility (VISIBLE);
            this.resizeIcon.setVisibility (VISIBLE);
            this.rotateIcon.setVisibility (VISIBLE);
            this.contentView.setBackgroundResource (R.drawable.sticker_border);
        }
        else
        {
            this.removeIcon.setVisibility (GONE);
            this.flipIcon.setVisibility (GONE);
            this.resizeIcon.setVisibility (GONE);
            this.rotateIcon.setVisibility (GONE);
            this.contentView.setBackgroundColor (Color.TRANSPARENT);
        }

        // A rotation of exactly 0 sets no new animation.
        if (rotation != 0)
        {
            animateRotation (rotation);
        }

        // Runs last so that the buttons pick up the icon sizes set above.
        updateControls ();
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev)
    {
        // ACTION_OUTSIDE deselects the sticker and redraws it without handles or border.
        if (ev.getAction () == MotionEvent.ACTION_OUTSIDE)
        {
            setActive (false);
            updateLayout ();
        }

        return super.dispatchTouchEvent (ev);
    }

    public boolean isActive ()
    {
        return this.active;
    }

    /**
     * Takes the buttons out of the parent first, then the sticker itself from the parent and from
     * the canvas list. Each step has its own try block, so a failure removing the buttons does not
     * stop the sticker's own removal.
     */
    public void remove ()
    {
        try
        {
            this.parentLayout.removeView (this.removeButton);
            this.parentLayout.removeView (this.editButton);
            this.parentLayout.removeView (this.resizeButton);
            this.parentLayout.removeView (this.rotateButton);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

        try
        {
            this.parentLayout.removeView (this);
            this.canvas.getStickerList ().remove (this);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }

    /**
     * Returns the unrotated global rectangle's four corners, rotated by the current angle around
     * its centre, as eight floats in the order top-left, top-right, bottom-left, bottom-right.
     * StickerCanvas reduces them to a hit box.
     */
    public float[] getBounds ()
    {
        getGlobalVisibleRect (bounds);
        int centerX = (int) bounds.exactCenterX ();
        int centerY = (int) bounds.exactCenterY ();

        // Order is x,y, x,y, x,y, x,y, organized as: (top-left), (top-right), (bottom-left), (bottom-right).
        float[] coords = new float[]{
                bounds.left, // Top-left
                bounds.top,
                bounds.right, // Top-right
                bounds.top,
                bounds.left, // Bottom-left
                bounds.bottom,
                bounds.right, // Bottom-right
                bounds.bottom,
        };

        Matrix matrix = new Matrix ();
        matrix.setRotate (rotation, centerX, centerY);
        matrix.mapPoints (coords);

        return coords;
    }

    public TextInfo getTextInfo ()
    {
        return this.textInfo;
    }

    public int getType ()
    {
        return type;
    }

    @Override
    public void onClick (View view)
    {
        if (view == this.removeButton)
            remove ();
        else if (view == this.editButton)
        {
            if (this.type == TYPE_IMAGE)
                flip ();
        }
    }

    /**
     * The parent must be a FrameLayout, because its layout params are cast to FrameLayout ones
     * during drag and resize.
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged (w, h, oldw, oldh);

        if (!this.sizeInitialized)
        {
            this.sizeInitialized = true;

            this.parentLayout = (FrameLayout) getParent ();
            this.width = w;
            this.height = h;

            // The content view is added first so that the corner icons draw on top of it.
            this.addView (this.contentView);
            this.addView (this.removeIcon);
            this.addView (this.flipIcon);
            this.addView (this.resizeIcon);
            this.addView (this.rotateIcon);

            this.updateLayout ();

            // Text stickers have no image view.
            if (this.type != TYPE_IMAGE)
                return;

            if (imagePath == null)
            {
                this.imageView.setImageBitmap (bitmap);
            }
            else
            {
                ImageLoader.getInstance ().displayImage (imagePath, this.imageView);
            }
        }
    }

    /**
     * Uses raw screen coordinates and marks the sticker active on every touch, even one it does
     * not handle. Only handled events trigger updateLayout and a redraw.
     */
    @Override
    public boolean onTouch (View view, MotionEvent event)
    {
        int action = event.getAction ();
        int x = (int) event.getRawX ();
        int y = (int) event.getRawY ();
        boolean result = false;

        this.getGlobalVisibleRect (bounds);
        int centerX = (int) bounds.exactCenterX ();
        int centerY = (int) bounds.exactCenterY ();

        this.setActive (true);

        if (view == this.contentView)
        {
            switch (action & MotionEvent.ACTION_MASK)
            {
                // For example, a down at (300,400) with margins (100,150) stores the offset
                // (200,250); a move to (320,410) then sets the margins to (120,160).
                case MotionEvent.ACTION_DOWN:
                    FrameLayout.LayoutParams params = (LayoutParams) this.getLayoutParams ();
                    dragOffsetX = x - params.leftMargin;
                    dragOffsetY = y - params.topMargin;
                    result = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    params = (LayoutParams) this.getLayoutParams ();
                    params.leftMargin = x - dragOffsetX;
                    params.topMargin = y - dragOffsetY;
                    this.setLayoutParams (params);
                    result = true;
                    break;

                case MotionEvent.ACTION_UP:
                    result = true;
                    break;

                default:
                    result = true;
            }
        }
        else if (view == this.resizeButton)
        {
            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    lastTouchY = y;
                    result = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Size changes by the average of the x and y deltas while keeping the aspect
                    // ratio. For 200x100 and a move of (+20,+10), delta is 15, giving a width of 215
                    // and a height of (int)(215*0.5)=107.
                    int dx = x - lastTouchX;
                    int dy = y - lastTouchY;
                    // Integer division truncates toward zero, so a total change of 1 pixel gives a
                    // delta of 0.
                    int delta = (dx + dy) / 2;

                    FrameLayout.LayoutParams params = (LayoutParams) this.getLayoutParams ();
                    // Growing is always allowed, but shrinking only while both sides are above the
                    // minimums. A refused move leaves lastTouchX and lastTouchY where they were,
                    // so the next delta is measured from the older point.
                    if (delta > 0 || (params.width > MIN_WIDTH && params.height > MIN_HEIGHT))
                    {
                        double ratio = (double) params.height / params.width;
                        params.width += delta;
                        params.height = (int) (params.width * ratio);
                        this.width = params.width;
                        this.height = params.height;

                        lastTouchX = x;
                        lastTouchY = y;
                        this.setLayoutParams (params);
                        result = true;
                    }
                    else
                    {
                        result = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    result = true;
                    break;

                default:
                    result = true;
            }
        }
        else if (view == this.rotateButton)
        {
            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    startRotation = rotation;
                    lastTouchX = x;
                    lastTouchY = y;
                    result = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Both angles are measured from the centre and are in screen coordinates with
                    // y pointing down. With the centre at (500,500), a down at (600,500) gives 0
                    // and a move to (500,600) gives 90, so the rotation grows by 90 degrees,
                    // clockwise.
                    float angle = (float) Math.toDegrees (Math.atan2 (lastTouchY - centerY, lastTouchX - centerX));
                    float newAngle = (float) Math.toDegrees (Math.atan2 (y - centerY, x - centerX));
                    // The stored down point is not updated during the move, so the total turn is
                    // always taken relative to where the gesture began.
                    rotation = startRotation + (newAngle - angle);
                    result = true;
                    break;

                case MotionEvent.ACTION_UP:
                    result = true;
                    break;

                default:
                    result = true;
            }
        }
        else
        {
            result = false;
        }

        if (result)
        {
            updateLayout ();
            invalidate ();
        }

        return result;
    }

    /**
     * Only sets the flag; callers must call updateLayout to show or hide the handles.
     */
    public void setActive (boolean active)
    {
        this.active = active;
    }

    /**
     * Holds the text sticker's edit view along with the text, colour, style and font it was built
     * with.
     */
    public static class TextInfo
    {
        private StickerText editText;

        private Typeface typeface;

        private String text;

        private int lineCount;

        private int textColor;

        private int textStyle;

        private String fontPath;

        public TextInfo (View.OnTouchListener l,
                         Context context,
                         String text,
                         int textColor,
                         String fontPath)
        {
            // init edit text
            this.editText = new StickerText (context);
            this.editText.setText (text);
            this.editText.setOnTouchListener (l);
            this.editText.setMinLines (1);
            // The text can grow from one line up to five lines.
            this.editText.setMaxLines (5);
            this.editText.setTextColor (textColor);
            this.editText.setGravity (Gravity.CENTER);

            this.lineCount = 1;
            this.textStyle = Typeface.NORMAL;
            this.fontPath = fontPath;

            this.textColor = textColor;
            this.text = text;

            // The font is first looked up as an app asset and then as a file path. Each failure is
            // printed, and the typeface stays null if both fail.
            Typeface tf = null;
            try
            {
                // try to create typeface from assets
                tf = Typeface.createFromAsset (App.getAppContext ().getAssets (), fontPath);
            }
            catch (Exception e)
            {
                e.printStackTrace ();
            }

            if (tf == null)
            {
                try
                {
                    // try to create typeface from file
                    tf = Typeface.createFromFile (fontPath);
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }
            }

            this.typeface = tf;
            this.editText.setTypeface (this.typeface, textStyle);
        }
    }
}
