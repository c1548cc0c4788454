/*
 * Builds a movable, rotatable overlay that mirrors a source TextView held by a StickerCanvas. A
 * private copy of the text sits inside this FrameLayout with one icon's margin on every side. Four
 * icon controls (remove, edit, full-width lock, rotate) are added to the parent layout the first
 * time the controls are updated. Most setters write the TextParam first, then change the source
 * view, then post work that copies the change to the copy and resizes it from the source view's
 * new measured size through updateTextLayout and relayout. Touches on the copy drag the layout
 * margins, and touches on the rotate icon change the angle, which refresh applies before
 * repositioning the icons. onSizeChanged must run before refresh, updateControls or remove,
 * because it captures the parent layout they use.
 */
package com.zaldavel.createquetes.lib.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenveto.textonphoto.App;
import com.fenveto.textonphoto.R;
import com.zaldavel.createquetes.TextViewHelper;
import com.zaldavel.createquetes.entities.IClickEditText;
import com.zaldavel.createquetes.enums.TextStyle;
import com.zaldavel.createquetes.lib.DensityUtils;
import com.zaldavel.createquetes.lib.entities.TextParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the touch listener for the copy, for itself and for the rotate icon, and as the click
 * listener for the edit, remove and lock icons; the handlers tell them apart by view identity.
 */
public class TextOverlayView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Called by applyTypefaceStyles after the copy is restyled and before the copy is resized.
	 */
	public interface OnStylesAppliedListener {
		void onStylesApplied();
	}

	public interface OnDeleteListener {
		void onDeleteTextView(View view);
	}

	/**
	 * Receives editTextNow when the edit icon is clicked; if it is null the click does nothing.
	 */
	private final IClickEditText editListener;

	private final IconView rotateButton;

	/**
	 * Taken from getParent in the first onSizeChanged. The icons are added to and removed from
	 * this layout, so their positions are computed from angle rather than inherited from this
	 * view's rotation.
	 */
	private FrameLayout parentLayout;
	/**
	 * Rotation in degrees around this view's centre, set by the rotate icon and reset to 0 when
	 * full width is turned on.
	 */
	private float angle;
	/**
	 * Value of angle at rotate ACTION_DOWN; each move adds the total swept angle to it, not to the
	 * running angle, so move steps do not compound.
	 */
	private float startAngle;

	private boolean initialized;

	/**
	 * Raw pointer X minus leftMargin at drag start; subtracting it during a move keeps the grabbed
	 * point under the finger.
	 */
	private int dragOffsetX;

	private int dragOffsetY;

	/**
	 * Raw screen position of the rotate ACTION_DOWN, the reference for the swept angle.
	 */
	private int rotateStartX;

	private int rotateStartY;

	private final TextView textView;

	private final TextView dragTarget;

	private final IconView editButton;

	private final IconView removeButton;

	/**
	 * Toggles full-width mode; its image switches between the lock and unlock drawables.
	 */
	private IconView lockButton;

	/**
	 * Owning canvas; told about removals, touches and each relayout, and its width drives the
	 * full-width and setWidth sizes.
	 */
	private final StickerCanvas container;

	/**
	 * View passed in by the caller; several setters change it first and then read its measured
	 * width and height to size the copy.
	 */
	private final TextView sourceTextView;

	/**
	 * Stored style state; setters write it so the copy can be restyled from it later.
	 */
	private final TextParam param;


	/**
	 * Copy width plus two icon widths as last seen by updateSizeIfChanged; a difference triggers
	 * updateControls.
	 */
	private int cachedWidth;

	private int cachedHeight;

	/**
	 * Reused scratch rect for global-visible-rect reads; updateControls overwrites it twice in a
	 * row, so its contents hold only until the next read.
	 */
	private Rect bounds = new Rect();

	/**
	 * 32dp in pixels; the margin around the copy on each side and the size of each icon.
	 */
	private static final int iconWidth = (int)DensityUtils.dpToPx(32);
	public static final int iconHeight = (int)DensityUtils.dpToPx(32);

	/**
	 * Set when updateControls first adds the icons to parentLayout, so later calls only move them.
	 */
	private boolean controlsAdded;

	/**
	 * True after any touch handled by onTouch; cleared by ACTION_OUTSIDE.
	 */
	private boolean active;
	/**
	 * When true the copy spans the canvas width and horizontal drags are pinned to minus 32dp.
	 */
	private boolean fullWidth;
	/**
	 * Pixels added to the source view's height when updateTextLayout sizes the copy.
	 */
	private int extraHeight;

	/**
	 * Builds the copy from param, styles the passed-in view the same way, and creates the four
	 * icons without attaching them; updateControls attaches them once parentLayout is known.
	 */
	public TextOverlayView(Context context, TextParam param, TextView textView, StickerCanvas container, IClickEditText editListener) {
		super(context);
		this.editListener = editListener;
		this.container = container;

		this.sourceTextView = textView;
		this.param = param;

		this.textView = new TextView(context);

		this.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.textView.setText(param.getText());
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, param.getTextSize());
		this.textView.setTextColor(param.getColor());
		this.textView.setPadding(param.getPadding(),
				param.getPadding(),
				param.getPadding(),
				param.getPadding());
		TextViewHelper.applyTextAlign(this.textView, param.getTextAlign());

		// The parameter textView shadows the field here, so these calls style the passed-in source
		// view, not the copy.
		textView.setText(param.getText());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, param.getTextSize());
		textView.setTextColor(param.getColor());
		textView.setPadding(param.getPadding(),
				param.getPadding(),
				param.getPadding(),
				param.getPadding());


		// The copy is the only drag handle; onTouch compares against this reference.
		dragTarget = this.textView;

		this.textView.setOnTouchListener(this);
		// Set listener on background to allow dragging blank areas
		setOnTouchListener(this);

		// Must run before the cast below: it installs a new GradientDrawable on the copy, which is
		// what makes the cast hold.
		updateBackground();

		GradientDrawable shape = (GradientDrawable) this.textView.getBackground();
		shape.setCornerRadius(param.getRadius());
		this.textView.setBackgroundDrawable(shape);

		// Alpha goes on the drawable, so the text colour keeps its own alpha.
		this.textView.getBackground().setAlpha(param.getAlphaBackground());

		// Only the copy becomes a child here; the icons go into the parent layout.
		addView(dragTarget);

		editButton = new IconView(context);
		editButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		editButton.setBackgroundColor(Color.TRANSPARENT);
		editButton.setOnClickListener(this);
		editButton.setImageResource(R.drawable.icon_edit_text);

		removeButton = new IconView(context);
		removeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		removeButton.setBackgroundColor(Color.TRANSPARENT);

		removeButton.setImageResource(R.drawable.icon_remove);
		removeButton.setOnClickListener(this);

		rotateButton = new IconView(context);
		rotateButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rotateButton.setBackgroundColor(Color.TRANSPARENT);

		rotateButton.setImageResource(R.drawable.icon_rotate);
		// The rotate icon takes touches, not clicks, because onTouch needs every move event to
		// track the angle.
		rotateButton.setOnTouchListener(this);

		lockButton = new IconView(context);
		lockButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		lockButton.setImageResource(R.drawable.icon_lock_text);
		lockButton.setBackgroundColor(Color.TRANSPARENT);
		lockButton.setOnClickListener(this);
	}

	/**
	 * Turns the drawing of the whole view by a fixed angle with a zero-length, fill-after
	 * animation from rotate to rotate around the centre, which leaves layout bounds and margins
	 * unchanged; when it ends, updateControls moves the icons.
	 */
	private void animateRotation(float rotate) {
		RotateAnimation animationRotate = new RotateAnimation(rotate, rotate,
				RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);

		// The amount of time, in milliseconds, before the animation completes
		animationRotate.setDuration(0);

		// When rotateAnimation is complete, the object being rotated transforms
		// into its position at rotateAnimation completion.
		animationRotate.setFillAfter(true);

		// Sets the number of times rotateAnimation will repeat itself upon
		// reaching the end.
		animationRotate.setRepeatCount(0);

		setAnimation(animationRotate);
		animationRotate.start();
		animationRotate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				updateControls();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}


	/**
	 * Appends the TextStyle for this code to param's list, creating and storing the list if it is
	 * null; it does not check for duplicates, which toggleStyle handles by removing a match first.
	 */
	private void addStyle(int style) {
		List<TextStyle> styles = param.getTextStyle();
		if (styles == null) {
			styles = new ArrayList<TextStyle>();
			param.setTextStyle(styles);
		}
		styles.add(TextStyle.getStyle(style));
	}

	public static void applyStyles(List<TextStyle> textStyle, TextView source) {
		// Starts from NORMAL with no underline or strike, then works through the list. BOLD and
		// ITALIC read the current typeface style, so the two combine into BOLD_ITALIC in either
		// order.
		source.setTypeface(source.getTypeface(), Typeface.NORMAL);
		// Clears only the underline and strike bits, so anti-alias and any other flags already on
		// the view stay set.
		source.setPaintFlags(source.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
		for (TextStyle style : textStyle) {
			if (style == TextStyle.BOLD) {
				if (source.getTypeface() != null
						&& source.getTypeface().getStyle() == Typeface.ITALIC) {
					source.setTypeface(source.getTypeface(), Typeface.BOLD_ITALIC);
				} else {
					source.setTypeface(source.getTypeface(), Typeface.BOLD);
				}
			}

			if (style == TextStyle.ITALIC) {
				if (source.getTypeface() != null
						&& source.getTypeface().getStyle() == Typeface.BOLD) {
					source.setTypeface(source.getTypeface(), Typeface.BOLD_ITALIC);
				} else {
					source.setTypeface(source.getTypeface(), Typeface.ITALIC);
				}
			}

			if (style == TextStyle.UNDERLINE) {
				source.setPaintFlags(source.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}

			if (style == TextStyle.STRIKE) {
				source.setPaintFlags(source.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}

	// Display the controls in their current positions
	private void updateControls() {
		// Adds the icons to parentLayout once, then either places each icon at a corner of this
		// view turned by angle or sets all four to GONE, depending on active. Reads parentLayout,
		// so it must not run before onSizeChanged.
		if (!controlsAdded) {
			controlsAdded = true;
			// Add controls to the parent frame layout
			parentLayout.addView(removeButton);
			parentLayout.addView(editButton);
			parentLayout.addView(lockButton);
			parentLayout.addView(rotateButton);
		}

		if (isActive()) {
			// Make the controls visible
			removeButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.VISIBLE);
			rotateButton.setVisibility(View.VISIBLE);

			// Display the controls in their current positions
			parentLayout.getGlobalVisibleRect(bounds);
			// Icon margins are relative to parentLayout, so the parent's screen origin is
			// subtracted from each screen-space point below.
			int offsetY = bounds.top; // Absolute Y of parent view
			int offsetX = bounds.left; // Absolute X of parent view

			getGlobalVisibleRect(bounds);
			int globalCentreX = (int) bounds.exactCenterX();
			int globalCentreY = (int) bounds.exactCenterY();

			int halfIconWidth = iconWidth / 2;
			int halfIconHeight = iconHeight / 2;

			// Corners inset by half an icon, as x,y pairs: top-left, top-right, bottom-left,
			// bottom-right. Each point is an icon centre, so an unrotated icon sits flush in its
			// corner.
			float[] ctrlPts = new float[8];

			ctrlPts[0] = bounds.left + halfIconWidth;
			ctrlPts[1] = bounds.top + halfIconHeight;

			ctrlPts[2] = bounds.right - halfIconWidth;
			ctrlPts[3] = bounds.top + halfIconHeight;

			ctrlPts[4] = bounds.left + halfIconWidth;
			ctrlPts[5] = bounds.bottom - halfIconHeight;

			ctrlPts[6] = bounds.right - halfIconWidth;
			ctrlPts[7] = bounds.bottom - halfIconHeight;

			// Rotating these points around the centre by angle keeps each icon over its corner of
			// the turned text. Example: angle 90 and centre (500,500) map the point (400,400) to
			// (600,400).
			Matrix m = new Matrix();
			m.setRotate(angle, globalCentreX, globalCentreY);
			m.mapPoints(ctrlPts);

			FrameLayout.LayoutParams removeParams = new FrameLayout.LayoutParams(iconWidth,
					iconHeight);
			removeParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Subtracting half an icon turns the mapped centre back into the icon's top-left
			// margin. Remove takes the top-left point, rotate bottom-right, edit bottom-left and
			// lock top-right.
			removeParams.leftMargin = (int) (ctrlPts[0] - offsetX - halfIconWidth);
			removeParams.topMargin = (int) (ctrlPts[1] - offsetY - halfIconHeight);
			removeButton.setLayoutParams(removeParams);

			FrameLayout.LayoutParams rotateParams = new FrameLayout.LayoutParams(iconWidth,
					iconHeight);
			rotateParams.gravity = Gravity.LEFT | Gravity.TOP;
			rotateParams.leftMargin = (int) (ctrlPts[6] - offsetX - halfIconWidth);
			rotateParams.topMargin = (int) (ctrlPts[7] - offsetY - halfIconHeight);
			rotateButton.setLayoutParams(rotateParams);

			FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(iconWidth,
					iconHeight);
			editParams.gravity = Gravity.LEFT | Gravity.TOP;
			editParams.leftMargin = (int) (ctrlPts[4] - offsetX - halfIconWidth);
			editParams.topMargin = (int) (ctrlPts[5] - offsetY - halfIconHeight);
			editButton.setLayoutParams(editParams);

			FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(iconWidth,
					iconHeight);
			lockParams.gravity = Gravity.LEFT | Gravity.TOP;
			lockParams.leftMargin = (int) (ctrlPts[2] - offsetX - halfIconWidth);
			lockParams.topMargin = (int) (ctrlPts[3] - offsetY - halfIconHeight);
			lockButton.setLayoutParams(lockParams);
		} else {
			// Hide the controls
			removeButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			lockButton.setVisibility(View.GONE);
			rotateButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes this view to the source view plus one icon on each side, with the same 2 extra pixels
	 * of width the copy gets; the layout params must already be FrameLayout params.
	 */
	private void updateLayoutSize() {
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParam.width = this.sourceTextView.getWidth() + 2 + iconWidth * 2;
		layoutParam.height = this.sourceTextView.getHeight() + iconWidth * 2;
		setLayoutParams(layoutParam);
	}

	/**
	 * Sizes the copy to the source view's width plus 2 and height plus extraHeight, or to the
	 * canvas width in full-width mode, inset by one icon on every side.
	 */
	private void updateTextLayout() {
		int textWidth = this.sourceTextView.getWidth() + 2;
		int margin = 0;
		if(fullWidth) {
			textWidth = this.container.getWidth();
			margin = iconWidth;
		}

		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(textWidth,
				this.sourceTextView.getHeight() + extraHeight);
		textParams.leftMargin = -margin;
		textParams.setMargins(iconWidth, iconWidth, iconWidth, iconWidth);
		this.textView.setLayoutParams(textParams);
	}
	
	/**
	 * Installs a new square-cornered rectangle in param's background colour; radius and alpha set
	 * on the old drawable are not carried over, so the constructor sets them again afterwards.
	 */
	public void updateBackground() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(0);
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(param.getColorBackground());
		this.textView.setBackgroundDrawable(drawable);
	}

	/**
	 * Stores the shadow in param and applies it to the copy only.
	 */
	public void setShadow(int color, int offsetY) {
		param.setShadowDY(offsetY);
		param.setColorShadow(color);
		TextViewHelper.applyShadow(this.textView, color, offsetY);
	}

	/**
	 * Toggles one style with show false and setText true, so the copy is restyled as well.
	 */
	public void setStyle(int style, OnStylesAppliedListener onStylesAppliedListener) {
		toggleStyle(style, onStylesAppliedListener, false, true);
	}

	/**
	 * An entry already in the list is removed, otherwise it is appended; code -1 empties the list
	 * first. Example: [BOLD] toggled with ITALIC gives [BOLD, ITALIC], and toggled with BOLD gives
	 * an empty list. The font is then reloaded and the list applied to the source view, and also
	 * to the copy when setText is true.
	 */
	public void toggleStyle(int style, OnStylesAppliedListener onStylesAppliedListener,
							boolean show, boolean setText) {
		List<TextStyle> styles = param.getTextStyle();
		if (styles == null) {
			styles = new ArrayList<TextStyle>();
			param.setTextStyle(styles);
		} else {
			if (show && style == -1) {
				// Clean old styles
				styles.clear();
			}
		}
		boolean removed = false;
		if (style != -1) {
			Iterator<TextStyle> iterator = styles.iterator();
			while (iterator.hasNext()) {
				TextStyle sty = iterator.next();
				// Removal goes through the iterator, which is allowed during iteration; the break
				// stops at the first match.
				if (TextStyle.getStyle(style) == sty) {
					iterator.remove();
					removed = true;
					break;
				}
			}
		} else {
			styles.clear();
		}

		// add the style unless it was just toggled off
		if (!removed) {
			addStyle(style);
		}


		// Tries the path as an asset, then as a file; if both fail, font stays null and
		// setTypeface uses the default family with param's style.
		Typeface font = null;
		try {
			font = Typeface.createFromAsset(App.getAppContext().getAssets(),
					param.getFont());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(font == null) {
			try {
				font = Typeface.createFromFile(param.getFont());
			} catch (Exception ex) {
				// ignored
			}
		}

		// The base typeface must be set before applyStyles, which builds on whatever typeface the
		// view holds.
		sourceTextView.setTypeface(font, param.getStyle());

		applyStyles(styles, sourceTextView);

		// With setText false only the source view changes.
		if (!setText) {
			return;
		}
		applyTypefaceStyles(onStylesAppliedListener, styles, font);
	}

	/**
	 * Restyles the copy in a posted task with the same layering as applyStyles, calls the listener
	 * (it has no null check, so callers must pass one), then posts the resize.
	 */
	public void applyTypefaceStyles(final OnStylesAppliedListener listener, final List<TextStyle> textStyles, final Typeface typeface) {
		this.textView.post(new Runnable() {

			@Override
			public void run() {
				// Resetting to 0 drops earlier underline or strike before the list is applied
				// again.
				textView.setPaintFlags(0);
				textView.setPaintFlags(textView.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
				textView.setTypeface(typeface, param.getStyle());
				for (TextStyle style : textStyles) {
					if (style == TextStyle.BOLD) {
						if (textView.getTypeface() != null
								&& textView.getTypeface().getStyle() == Typeface.ITALIC) {
							textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
						} else {
							textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
						}
					}

					if (style == TextStyle.ITALIC) {
						if (textView.getTypeface() != null
								&& textView.getTypeface().getStyle() == Typeface.BOLD) {
							textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
						} else {
							textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
						}
					}

					if (style == TextStyle.UNDERLINE) {
						textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					}

					if (style == TextStyle.STRIKE) {
						textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}

				}
				listener.onStylesApplied();

				// Posted again so updateTextLayout reads sizes after the style change has been
				// laid out.
				textView.post(new Runnable() {

					@Override
					public void run() {
						updateTextLayout();
						relayout();
					}
				});
			}
		});
	}

	/**
	 * When angle is 0 updateControls runs at once; otherwise it runs once here and again when the
	 * rotation animation ends.
	 */
	public void refresh() {
		onBeforeRefresh();
		if (angle != 0f) {
			animateRotation(angle);
		}
		updateControls();
		onAfterRefresh();
	}
	/**
	 * Empty hooks around refresh that subclasses can override; onAfterRefresh also runs after each
	 * posted relayout check.
	 */
	public void onBeforeRefresh() {

	}
	public void onAfterRefresh() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch outside deactivates the view and hides its icons before normal dispatch
		// continues.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			setActive(false);
			refresh();
		}
		return super.dispatchTouchEvent(event);
	}

	public boolean isActive() {
		return active;
	}


	/**
	 * Width and height are checked separately, so a change in both calls updateControls twice.
	 */
	public void updateSizeIfChanged() {
		// Resize controls if text view is resized
		if (cachedWidth != textView.getWidth() + iconWidth * 2) {
			cachedWidth = textView.getWidth() + iconWidth * 2;
			updateControls();
		}
		if (cachedHeight != textView.getHeight() + iconHeight * 2) {
			cachedHeight = textView.getHeight() + iconHeight * 2;
			updateControls();
		}
	}


	/**
	 * Each step sits in its own try block, so a failure removing the icons still lets this view be
	 * removed and the canvas be told that the source view was deleted.
	 */
	public void remove() {
		try {
			parentLayout.removeView(removeButton);
			parentLayout.removeView(editButton);
			parentLayout.removeView(lockButton);
			parentLayout.removeView(rotateButton);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			parentLayout.removeView(this);

			this.container.getMyTextViewList().remove(this);
			this.container.notifyTextViewDeleted(this.sourceTextView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns this view's visible-rect corners rotated by angle around its centre, in screen
	 * pixels, ordered as in updateControls but without the icon inset.
	 */
	public float[] getBounds() {
		getGlobalVisibleRect(bounds);
		int globalCentreX = (int) bounds.exactCenterX();
		int globalCentreY = (int) bounds.exactCenterY();

		float[] ctrlPts = new float[8];

		ctrlPts[0] = bounds.left;
		ctrlPts[1] = bounds.top;

		ctrlPts[2] = bounds.right;
		ctrlPts[3] = bounds.top;

		ctrlPts[4] = bounds.left;
		ctrlPts[5] = bounds.bottom;

		ctrlPts[6] = bounds.right;
		ctrlPts[7] = bounds.bottom;

		Matrix m = new Matrix();
		m.setRotate(angle, globalCentreX, globalCentreY);
		m.mapPoints(ctrlPts);
		return ctrlPts;
	}

	/**
	 * Reads the copy, which lags the source view until setText's posted work has run.
	 */
	public String getTextDisplay() {
		return textView.getText().toString();
	}
	public TextParam getTextParam() {
		return param;
	}
	public int getTextSize() {
		return param.getTextSize();
	}
	public TextView getTextView() {
		return textView;
	}
	/**
	 * An ad event is reported to the container before resizing. The control check is posted so it
	 * sees the sizes from the next layout pass.
	 */
	public void relayout() {
		try {
			if(container != null) {
				this.container.reportAdEvent();
			}
			// updateLayoutSize reads the source view's measured size, which is why callers post
			// before calling relayout.
			updateLayoutSize();
			this.post(new Runnable() {

				@Override
				public void run() {
					updateSizeIfChanged();
					onAfterRefresh();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Remove deletes the overlay, lock flips full width, and edit calls the listener.
		if (v == removeButton) {
			remove();
		} else if (v == lockButton) {
			// Flipped first so the branch below sees the new mode.
			setFull(!fullWidth);
			if(fullWidth) {
				lockButton.setImageResource(R.drawable.icon_unlock_text);
				ViewGroup.LayoutParams layoutParams = this.sourceTextView.getLayoutParams();
				layoutParams.width = container.getWidth();
				this.sourceTextView.setLayoutParams(layoutParams);
				cachedWidth = container.getWidth();
				FrameLayout.LayoutParams layoutparam = (FrameLayout.LayoutParams) getLayoutParams();
				// Minus 32dp equals minus iconWidth, so the copy, inset by one icon, starts at the
				// canvas's left edge.
				layoutparam.leftMargin =  (int) (0f - DensityUtils.dpToPx(32));
				// reset rotate
				angle = 0;
				animateRotation(angle);
			} else {
				lockButton.setImageResource(R.drawable.icon_lock_text);
				ViewGroup.LayoutParams layoutParams = this.sourceTextView.getLayoutParams();
				// WRAP_CONTENT lets the source view measure to its text again.
				layoutParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
				this.sourceTextView.setLayoutParams(layoutParams);
			}

			// Runs after the source view is laid out at its new width so updateTextLayout and
			// relayout read the new size.
			this.sourceTextView.post(new Runnable() {

				@Override
				public void run() {
					if(angle != 0) {
						refresh();
					}
					updateTextLayout();
					relayout();
				}
			});
		} else if(v == editButton) {
			if(this.editListener != null) {
				this.editListener.editTextNow();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The first size change means this view is attached and measured: it stores the parent,
		// which must be a FrameLayout or the cast throws, seeds the size cache, sizes the copy
		// once the source view is laid out, and shows or hides the controls. Later size changes do
		// nothing here.
		super.onSizeChanged(w, h, oldw, oldh);
		if (!initialized) {
			initialized = true;

			parentLayout = (FrameLayout) getParent();
			// cachedWidth starts without the icon widths, so a later updateSizeIfChanged sees a
			// difference unless the copy's width has changed by exactly two icons.
			cachedWidth = textView.getWidth();
			cachedHeight = h;

			sourceTextView.post(new Runnable() {
				@Override
				public void run() {
					FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(sourceTextView.getWidth() + 2,
							sourceTextView.getHeight());
					textParams.setMargins(iconWidth, iconWidth, iconWidth, iconWidth);
					textView.setLayoutParams(textParams);
				}
			});
			refresh();
		}
	}

	/**
	 * These set View rotation properties and do not change angle, which is what updateControls and
	 * getBounds rotate by.
	 */
	public void set3D(int degrees) {
		setRotation(degrees);
	}
	public void set3XD(int degrees) {
		setRotationX(degrees);
	}
	public void set3YD(int degrees) {
		setRotationY(degrees);
	}

	/**
	 * Only stores the flag; refresh or updateControls must run for the icons to follow it.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Sets alpha on the copy's current drawable; a drawable installed later by updateBackground
	 * needs it set again.
	 */
	public void setAlphaBackground(int alpha) {
		param.setAlphaBackground(alpha);
		this.textView.getBackground().setAlpha(alpha);
	}

	/**
	 * Recolours the existing drawable, so its radius and alpha are kept.
	 */
	public void setBackground(int background) {
		param.setColorBackground(background);
		GradientDrawable mDrawable = (GradientDrawable) this.textView.getBackground();
		mDrawable.setColor(param.getColorBackground());
		this.textView.setBackgroundDrawable(mDrawable);
	}

	/**
	 * Styles the copy only. param's style list must be non-null here, because applyStyles iterates
	 * it directly.
	 */
	public void setFont(String font) {
		param.setFont(font);
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(App.getAppContext().getAssets(),
					font);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(typeface == null) {
			try {
				typeface = Typeface.createFromFile(font);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		this.textView.setTypeface(typeface, param.getStyle());
		applyStyles(param.getTextStyle(), this.textView);
	}

	public void setFull(boolean full) {
		// Only sets the flag; onClick does the resizing that goes with it.
		fullWidth = full;
	}
	/**
	 * Pads the source view now, then pads the copy from param and resizes it after the source has
	 * laid out.
	 */
	public void setPadding(final int padding) {
		param.setPadding(padding);
		sourceTextView.setPadding(padding,
				padding,
				padding,
				padding);
		sourceTextView.invalidate();
		this.textView.post(new Runnable() {
			@Override
			public void run() {
				int paddingView = param.getPadding();
				TextOverlayView.this.textView.setPadding(paddingView,
						paddingView,
						paddingView,
						paddingView);
				updateTextLayout();
				relayout();
			}
		});
	}

	public void setRadiusSize(int radius) {
		param.setRadius(radius);
		GradientDrawable shape = (GradientDrawable) this.textView.getBackground();
		shape.setCornerRadius(radius);
		this.textView.setBackgroundDrawable(shape);
	}
	/**
	 * The copy gets the text one message later and is resized one message after that, so
	 * updateTextLayout reads the source view measured with the new text.
	 */
	public void setText(final String text) {
		param.setText(text);
		this.sourceTextView.setText(text);
		this.sourceTextView.invalidate();
		this.sourceTextView.post(new Runnable() {
			@Override
			public void run() {
				TextOverlayView.this.textView.setText(text);
				TextOverlayView.this.invalidate();
				TextOverlayView.this.textView.post(new Runnable() {
					@Override
					public void run() {
						updateTextLayout();
						relayout();
					}
				});
			}
		});
	}
	public void setTextAlign(int align) {
		param.setTextAlign(align);
		TextViewHelper.applyTextAlign(this.textView, align);
	}

	/**
	 * Keeps the copy's RGB and replaces its alpha. Example: alpha 128 on 0xFFFF0000 gives
	 * 0x80FF0000. The colour stored in param is unchanged.
	 */
	public void setTextAlpha(int alpha) {
		try {
			param.setTextAlpha(alpha);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		int color = this.textView.getCurrentTextColor();
		color = Color.argb(alpha, Color.red(color),
				Color.green(color), Color.blue(color));
		this.textView.setTextColor(color);
	}

	/**
	 * A full ARGB colour, which replaces any alpha set by setTextAlpha.
	 */
	public void setTextColor(int textColor) {
		param.setColor(textColor);
		this.textView.setTextColor(textColor);
	}

	public void setTextFont(final String font) {
		// A null font is ignored. Otherwise setFont repeats the load for the copy once the source
		// view has laid out, followed by a resize.
		if(font == null) {
			return;
		}
		param.setFont(font);
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(App.getAppContext().getAssets(),
					font);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(typeface == null) {
			try {
				typeface = Typeface.createFromFile(font);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		this.sourceTextView.setTypeface(typeface, param.getStyle());
		applyStyles(param.getTextStyle(), this.sourceTextView);
		this.sourceTextView.invalidate();
		this.sourceTextView.post(new Runnable() {
			@Override
			public void run() {
				setFont(font);
				TextOverlayView.this.invalidate();
				TextOverlayView.this.textView.post(new Runnable() {
					@Override
					public void run() {
						updateTextLayout();
						relayout();
					}
				});
			}
		});
	}
	/**
	 * Size is in sp. Here updateTextLayout runs before the copy's own size changes, and relayout
	 * follows one message later.
	 */
	public void setTextSize(int textSize) {
		param.setTextSize(textSize);
		this.sourceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, param.getTextSize());
		this.sourceTextView.invalidate();
		this.sourceTextView.post(new Runnable() {
			@Override
			public void run() {
				updateTextLayout();
				TextOverlayView.this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, param.getTextSize());
				TextOverlayView.this.invalidate();
				TextOverlayView.this.textView.post(new Runnable() {
					@Override
					public void run() {
						relayout();
					}
				});
			}
		});
	}
	public void setWidth(int width) {
		param.setWidthRatio(width);
		int windowWidth = this.container.getWidth();
		// width is a percentage of the canvas width, plus padding on both sides. Example: canvas
		// 1000px, width 50, padding 10 gives 1000*50/100+20 = 520px. Multiplying before dividing
		// keeps small percentages from rounding to 0.
		int textWidth = windowWidth * width / 100 + param.getPadding() * 2;
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(iconWidth, iconWidth, iconWidth, iconWidth);
		this.textView.setLayoutParams(textParams);
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, param.getTextSize());
		this.invalidate();
		this.textView.post(new Runnable() {
			@Override
			public void run() {
				relayout();
			}
		});
	}

	/**
	 * Marks the view active on any touch. Handled touches record this view as the canvas's last
	 * clicked overlay and refresh; touches on this view itself fall through to the else branch and
	 * return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Raw screen coordinates are used because the view moves under the finger during a drag,
		// so view-local coordinates would shift with it.
		int eventX = (int) event.getRawX();
		int eventY = (int) event.getRawY();

		getGlobalVisibleRect(bounds);
		int globalCentreX = (int) bounds.exactCenterX();
		int globalCentreY = (int) bounds.exactCenterY();

		updateSizeIfChanged();

		boolean touched = true;

		setActive(true);

		/*
		 * --------------------------------------------------------------------
		 * Move
		 * --------------------------------------------------------------------
		 */
		if (v == dragTarget) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Remember where we started
					FrameLayout.LayoutParams layoutparam = (FrameLayout.LayoutParams) getLayoutParams();
					// Example: finger at raw X 300 with leftMargin 100 stores 200; moving the
					// finger to 350 then sets leftMargin to 150.
					dragOffsetX = eventX - layoutparam.leftMargin;
					dragOffsetY = eventY - layoutparam.topMargin;
					break;
				case MotionEvent.ACTION_MOVE:
					layoutparam = (FrameLayout.LayoutParams) getLayoutParams();

					if(fullWidth) {
						// Full width keeps the horizontal position at minus 32dp, so only vertical
						// drags apply.
						layoutparam.leftMargin =  (int) (0f - DensityUtils.dpToPx(32));
					} else {
						layoutparam.leftMargin = eventX - dragOffsetX;
					}
					layoutparam.topMargin = eventY - dragOffsetY;

					setLayoutParams(layoutparam);
					break;
			}
		} else if (v == rotateButton) {
		/*
		 * --------------------------------------------------------------------
		 * Rotate
		 * --------------------------------------------------------------------
		 */
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Remember where we started
					startAngle = angle;
					rotateStartX = eventX;
					rotateStartY = eventY;
					break;
				// atan2 on screen coordinates with Y pointing down gives clockwise-positive
				// degrees, matching Matrix.setRotate and RotateAnimation. Example: starting right
				// of the centre (0 degrees) and moving straight below it (90 degrees) adds 90 to
				// startAngle. The sum is not wrapped to any range.
				case MotionEvent.ACTION_MOVE:
					// Calculate the angle between the original coordinates and
					// the centre of rotation
					float downAngle = (float) Math.toDegrees(Math.atan2(rotateStartY - globalCentreY,
							rotateStartX - globalCentreX));

					// Calculate the angle between the new coordinates and the
					// centre of rotation
					float currentAngle = (float) Math.toDegrees(Math.atan2(eventY - globalCentreY, eventX
							- globalCentreX));

					// The difference between the two is the angle through which
					// we have rotated
					angle = startAngle + (currentAngle - downAngle);
					break;
			}
		} else {
			touched = false;
		}

		if (touched) {

			this.container.setLastTextViewClicked(this);

			refresh();

			// Redraw
			invalidate();
		}

		return touched;
	}


}
