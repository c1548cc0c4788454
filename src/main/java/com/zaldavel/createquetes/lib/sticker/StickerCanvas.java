/*
 * Builds the editing surface that lays the template's images, a background photo, text overlays
 * and stickers into one frame, and keeps track of which of them are selected. The constructor
 * calls initLayout, which puts the background at the bottom of contentLayer so that every text
 * view and sticker added later draws above it. Each add method puts the new item into contentLayer
 * and into its list, then calls postTouchRefresh. That sends a synthetic ACTION_DOWN through
 * dispatchTouchEvent, where deselectItemsAt switches off every item whose rotated box misses the
 * touch point. StickerView reads back into this canvas through getStickerList, and text views
 * report deletions through notifyTextViewDeleted.
 */
package com.zaldavel.createquetes.lib.sticker;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenveto.textonphoto.MainActivityv2;
import com.fenveto.textonphoto.common.AdsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldavel.createquetes.entities.IClickEditText;
import com.zaldavel.createquetes.lib.DensityUtils;
import com.zaldavel.createquetes.lib.DimensionConstants;
import com.zaldavel.createquetes.lib.entities.JItem;
import com.zaldavel.createquetes.lib.entities.JRectangle;
import com.zaldavel.createquetes.lib.entities.SSize;
import com.zaldavel.createquetes.lib.entities.STemplate;
import com.zaldavel.createquetes.lib.entities.TextParam;

import java.util.ArrayList;
import java.util.List;

public class StickerCanvas extends FrameLayout {
    private STemplate template;

    /**
     * Text overlays in the order they were added; getLastTextViewClicked falls back to the first
     * entry.
     */
    private List<TextOverlayView> textViewList;

    private List<ImageView> overlayViews;


    /**
     * Image stickers that deselectItemsAt scans; StickerView.remove deletes its own entry through
     * getStickerList.
     */
    private List<StickerView> stickerList;

    /**
     * Full-size CENTER_CROP image that is the first child of contentLayer, so it is drawn beneath
     * everything added later.
     */
    private ImageView backgroundView;

    /**
     * Holds the background, text overlays and stickers; children draw in the order they were
     * added.
     */
    private FrameLayout contentLayer;

    private FrameLayout overlayLayer;

    /**
     * Most recently selected text overlay; it is set on every addTextView and read lazily by
     * getLastTextViewClicked.
     */
    private TextOverlayView lastTextViewClicked;

    private TextOverlayView.OnDeleteListener textViewListener;

    private MainActivityv2 activity;

    /**
     * Shared image used by both addSticker variants whenever they are given no bitmap.
     */
    public static Bitmap defaultBitmap;

    /**
     * The activity serves as the Android context for every child view and receives reportAdEvent
     * calls.
     */
    public StickerCanvas(MainActivityv2 activity, STemplate template) {
        super(activity);
        this.activity = activity;
        this.template = template;

        stickerList = new ArrayList<>();
        textViewList = new ArrayList<>();
        overlayViews = new ArrayList<>();

        initLayout();
    }

    /**
     * The text view is placed by margins from the top-left of contentLayer, so textParam's x and y
     * are pixel offsets inside the canvas.
     */
    public TextOverlayView addTextView(TextParam textParam, TextView sampleTextView, IClickEditText listener) {
        TextOverlayView textView = new TextOverlayView(activity, textParam, sampleTextView, this, listener);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.leftMargin = textParam.getX();
        layoutParams.topMargin = textParam.getY();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        contentLayer.addView(textView, layoutParams);
        textViewList.add(textView);

        // The new overlay starts invisible, although it is still laid out and kept in
        // textViewList.
        textView.setVisibility(INVISIBLE);

        // The refresh deselects every existing item whose box misses the synthetic point, and only
        // after that is the new view recorded as last clicked.
        postTouchRefresh();
        setLastTextViewClicked(textView);

        return textView;
    }

    /**
     * Same as passing a null bitmap, so the sticker is drawn from defaultBitmap when filePath is
     * null.
     */
    public StickerView addSticker(String filePath) {
        return addSticker(filePath, null);
    }

    /**
     * A null bitmap falls back to the shared defaultBitmap, which is shown only when filePath is
     * null. The sticker is centred at thumbSize x iconSize. On a 1000px-wide canvas with a
     * thumbSize of 200 the left margin is 400. Before layout getWidth() is 0 and the margins go
     * negative.
     */
    public StickerView addSticker(String filePath, Bitmap bitmap) {
        Bitmap sticker = bitmap == null ? defaultBitmap : bitmap;

        StickerView stickerView = new StickerView(activity, filePath, sticker, this, StickerView.TYPE_IMAGE, null);
        SSize size = new SSize(this.getWidth(), this.getHeight());

        int x = (int) ((size.getWidth() - DimensionConstants.thumbSize) / 2.0);
        int y = (int) ((size.getHeight() - DimensionConstants.iconSize) / 2.0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensionConstants.thumbSize, DimensionConstants.iconSize);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        contentLayer.addView(stickerView, layoutParams);
        stickerList.add(stickerView);

        postTouchRefresh();

        return stickerView;
    }

    /**
     * Same centring and placement as the two-argument form, plus a multiply tint; a colour of 0 is
     * stored but no filter is set.
     */
    public StickerView addSticker(String filePath, Bitmap bitmap, int color) {
        Bitmap sticker = bitmap == null ? defaultBitmap : bitmap;
        StickerView stickerView = new StickerView(activity, filePath, sticker, this, StickerView.TYPE_IMAGE, null);
        stickerView.setTintColor(color);

        SSize size = new SSize(this.getWidth(), this.getHeight());

        int x = (int) ((size.getWidth() - DimensionConstants.thumbSize) / 2.0);
        int y = (int) ((size.getHeight() - DimensionConstants.iconSize) / 2.0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensionConstants.thumbSize, DimensionConstants.iconSize);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        contentLayer.addView(stickerView, layoutParams);
        stickerList.add(stickerView);

        postTouchRefresh();

        return stickerView;
    }

    /**
     * Any exception from the activity callback is printed and swallowed, so the caller never sees
     * it.
     */
    public void reportAdEvent() {
        try {
            activity.onAdEvent(AdsManager.getAdsRandomCount() - 14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each item, the four rotated corners from getBounds are reduced to an axis-aligned box,
     * and the item is deselected when the point lies outside it. For example, a 100x100 sticker at
     * (0,0) rotated 45 degrees around (50,50) has corners (50,-20.7), (120.7,50), (50,120.7) and
     * (-20.7,50), which gives a box from -20.7 to 120.7 on both axes.
     */
    public void deselectItemsAt(float x, float y) {
        try {
            for (StickerView stickerView : stickerList) {
                float[] coords = stickerView.getBounds();
                float minX = Float.MAX_VALUE;
                float maxX = -Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                float maxY = -Float.MAX_VALUE;

                // The bounds array holds x,y pairs, so stepping by 2 visits one corner per pass.
                for (int a = 0; a < coords.length; a += 2) {
                    minX = Math.min(minX, coords[a]);
                    maxX = Math.max(maxX, coords[a]);
                    minY = Math.min(minY, coords[a + 1]);
                    maxY = Math.max(maxY, coords[a + 1]);
                }

                // Points on the edge count as inside, so the item stays active.
                if (x < minX || x > maxX || y < minY || y > maxY) {
                    stickerView.setActive(false);
                    stickerView.updateLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Text overlays are scanned in their own try block, so an exception among the stickers
        // does not stop them from being deselected.
        try {

            for (TextOverlayView textOverlayView : textViewList) {

                float[] coords = textOverlayView.getBounds();
                float minX = Float.MAX_VALUE;
                float maxX = -Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                float maxY = -Float.MAX_VALUE;

                for (int a = 0; a < coords.length; a += 2) {

                    minX = Math.min(minX, coords[a]);
                    maxX = Math.max(maxX, coords[a]);
                    minY = Math.min(minY, coords[a + 1]);
                    maxY = Math.max(maxY, coords[a + 1]);

                }

                if (x < minX || x > maxX || y < minY || y > maxY) {

                    textOverlayView.setActive(false);
                    textOverlayView.refresh();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing when no listener has been set.
     */
    public void notifyTextViewDeleted(View view) {
        if (textViewListener != null) {
            textViewListener.onDeleteTextView(view);
        }
    }

    /**
     * The event is posted, so it runs on the UI thread after the current call returns rather than
     * during the add.
     */
    public void postTouchRefresh() {
        this.post(new Runnable() {
            @Override
            public void run() {
                // The event is at (0,0), so every item whose rotated box does not contain the
                // origin ends up deselected.
                MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0, 0);
                StickerCanvas.this.dispatchTouchEvent(ev);
            }
        });
    }

    /**
     * loadImageSync decodes on the calling thread and blocks it until the image is ready.
     */
    public void setBackgroundImage(String imagePath) {
        backgroundView.setImageBitmap(ImageLoader.getInstance().loadImageSync(imagePath));
    }

    /**
     * Adds contentLayer first and overlayLayer second, both at full size. Template item images are
     * then added straight onto this canvas above both layers, so they draw over the background,
     * the text and the stickers.
     */
    public void initLayout() {
        contentLayer = new FrameLayout(activity);
        overlayLayer = new FrameLayout(activity);

        DensityUtils.addFullSize(this, contentLayer);
        DensityUtils.addFullSize(this, overlayLayer);

        if (template.getListItem() != null) {
            for (JItem item : template.getListItem()) {
                JRectangle newRect = new JRectangle();
                newRect.setFrame(item.getFrame());
                final StickerImage stImg = new StickerImage(activity, template, newRect, item.getFrame());
                stImg.setImagePath(item.getImagePath());
                // Each template image is placed by its own frame at a scale of 1.0 rather than
                // filling the canvas.
                DensityUtils.addScaled(this, stImg, item.getFrame(), 1.0);
            }
        }

        backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setImageBitmap(ImageLoader.getInstance().loadImageSync(template.getImagePath()));

        // The background goes into contentLayer before any text or sticker exists, which keeps it
        // at the bottom of the stack.
        DensityUtils.addFullSize(contentLayer, backgroundView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only the down event triggers deselection; the raw screen coordinates are what gets
            // compared with each item's bounds.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                float x = ev.getRawX();
                float y = ev.getRawY();

                deselectItemsAt(x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event is always passed on to the children, whether or not deselection succeeded, so
        // the touched item can still select itself.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Renders the whole canvas, including template images, text and stickers, into one bitmap.
     */
    public Bitmap getEditedBitmap() {
        return DensityUtils.toBitmap(this);
    }

    /**
     * Returns null only when no text view was ever set and the list is empty; otherwise the first
     * overlay is remembered from then on.
     */
    public TextOverlayView getLastTextViewClicked() {
        try {
            if (lastTextViewClicked == null) {
                if (textViewList != null && textViewList.size() > 0) {
                    lastTextViewClicked = textViewList.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastTextViewClicked;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect deselection here.
     */
    public List<TextOverlayView> getMyTextViewList() {
        return textViewList;
    }

    public List<StickerView> getStickerList() {
        return stickerList;
    }

    public STemplate getTemplate() {
        return template;
    }

    public void setLastTextViewClicked(TextOverlayView lastTextViewClicked) {
        this.lastTextViewClicked = lastTextViewClicked;
    }

    public void setOpacityOverlay(float value) {
    }

    public void setTextViewListener(TextOverlayView.OnDeleteListener textViewListener) {
        this.textViewListener = textViewListener;
    }

    /**
     * Changes only the background image's alpha, in View's 0 to 1 range; overlays and stickers
     * keep their own opacity.
     */
    public void setTransBackground(float alpha) {
        backgroundView.setAlpha(alpha);
    }


}
