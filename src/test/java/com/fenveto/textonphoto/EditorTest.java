/*
 * Drives the editor activity under Robolectric through its buttons and dialogs. It covers adding,
 * editing, colouring, dragging and removing text overlays, and applying, keeping and deleting text
 * style presets. setUp builds MainActivityv2 fully and keeps its canvas. Helpers add a text, run
 * queued main-thread work, send touch events, open the presets list and find views by type. Most
 * steps click a button, then call idle() so posted work finishes before the asserts.
 */
package com.fenveto.textonphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.zaldavel.createquetes.enums.TextStyle;
import com.zaldavel.createquetes.lib.entities.TextParam;
import com.zaldavel.createquetes.lib.sticker.StickerCanvas;
import com.zaldavel.createquetes.lib.sticker.TextOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private MainActivityv2 editor;
    private StickerCanvas canvas;

    @Before
    public void setUp() {
        TestSupport.reset();
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        editor = Robolectric.buildActivity(MainActivityv2.class).setup().get();
        canvas = editor.getCanvas();
    }

    static void idle() {
        // Several passes are needed, because work run on the looper can post more work.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Goes through dispatchTouchEvent, so the view's listeners and onTouchEvent see it as they
        // would a real touch.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private TextOverlayView addText() {
        editor.findViewById(R.id.btnAddText).performClick();
        idle();
        // A newly added text becomes the canvas's last clicked text, which is how it is found
        // here.
        return canvas.getLastTextViewClicked();
    }

    @Test
    public void splashOpensTheEditor() {
        // The config fetch is left queued: no test calls the code's own server.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.btnEditor).performClick();
        // Gives the intent the button started without launching that activity.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivityv2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void textIsAddedEditedColouredMovedAndRemoved() {
        TextOverlayView overlay = addText();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A positive width shows the overlay was laid out.
        assertTrue(overlay.getWidth() > 0);

        // Opens the edit dialog directly. The first EditText inside it takes the new text.
        editor.editTextNow();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(edit.getWindow().getDecorView(), EditText.class)).setText("Hello there");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Hello there", overlay.getTextDisplay());

        editor.findViewById(R.id.btnColor).performClick();
        android.app.Dialog colorDialog = ShadowDialog.getLatestDialog();
        ColorPicker picker = colorDialog.findViewById(R.id.colorPicker);
        // The colour is set on the wheel and then confirmed with tvPick before the text colour is
        // checked.
        picker.setColor(Color.RED);
        colorDialog.findViewById(R.id.tvPick).performClick();
        assertEquals(Color.RED, overlay.getTextView().getCurrentTextColor());

        FrameLayout.LayoutParams before = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        int left = before.leftMargin;
        View text = overlay.getTextView();
        // Dragging from (10, 10) to (40, 60) moves 30 px right and 50 px down, so leftMargin grows
        // by exactly 30.
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        touch(text, MotionEvent.ACTION_MOVE, 40, 60);
        idle();
        assertEquals(left + 30, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).leftMargin);
        // Dragging also makes the overlay the active one.
        assertTrue(overlay.isActive());

        removeIcon(overlay).performClick();
        // Removal both drops the overlay from the canvas list and detaches it from its layer.
        assertFalse(canvas.getMyTextViewList().contains(overlay));
        assertEquals(null, overlay.getParent());
    }

    /** The overlay's controls are added to its layer after it, the remove icon first. */
    static View removeIcon(TextOverlayView overlay) {
        FrameLayout layer = (FrameLayout) overlay.getParent();
        // Returns null when no IconView follows the overlay, and a caller's click on that null
        // would throw.
        for (int i = layer.indexOfChild(overlay) + 1; i < layer.getChildCount(); i++) {
            if (layer.getChildAt(i) instanceof com.zaldavel.createquetes.lib.sticker.IconView) {
                return layer.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aRemovedTextStopsBeingCurrentAndLosesItsSource() {
        TextOverlayView first = addText();
        TextOverlayView second = addText();
        removeIcon(second).performClick();
        // Removing the current text passes the current role back to the text added before it.
        assertEquals(first, canvas.getLastTextViewClicked());
        // sourceTexts holds one child for each remaining text.
        assertEquals(1, ((FrameLayout) editor.findViewById(R.id.sourceTexts)).getChildCount());
    }

    @Test
    public void presetIsAppliedAndAKeptStyleIsListedThenDeleted() {
        TextOverlayView overlay = addText();
        RecyclerView list = presets();
        int presetCount = list.getAdapter().getItemCount();
        // Position 2 is the third preset, which is compared against a fresh TextPresets list.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        TextParam third = new com.fenveto.textonphoto.presets.TextPresets().getPresets().get(2);
        assertEquals(third.getColor(), overlay.getTextView().getCurrentTextColor());
        assertTrue(overlay.getTextParam().getTextStyle().contains(TextStyle.ITALIC));
        // Changing the font afterwards must keep italic in the typeface.
        overlay.setTextFont("fonts/Bitter-Bold.ttf");
        idle();
        assertEquals(Typeface.ITALIC, overlay.getTextView().getTypeface().getStyle());

        // Keeping the current style adds exactly one entry to QuoteCache.
        keepStyle();
        assertEquals(1, QuoteCache.getInstance().getTempTextParams().size());

        list = presets();
        // Kept styles are listed after the built-in presets, starting at index presetCount.
        assertEquals(presetCount + 1, list.getAdapter().getItemCount());
        View kept = list.findViewHolderForAdapterPosition(presetCount).itemView;
        View delete = kept.findViewById(R.id.ivDelete);
        // A kept style shows its delete icon.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks for confirmation before removing anything.
        com.afollestad.materialdialogs.MaterialDialog confirm =
                (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(0, QuoteCache.getInstance().getTempTextParams().size());
        // The list that is already open shrinks back without being reopened.
        assertEquals(presetCount, list.getAdapter().getItemCount());
    }

    @Test
    public void aKeptStyleBringsBackItsFontAndBackground() {
        TextOverlayView kept = addText();
        // Font, background colour, background alpha and radius are set before keeping, so each one
        // can be checked on the other text.
        kept.setTextFont("fonts/Bitter-Bold.ttf");
        kept.setBackground(Color.GREEN);
        kept.setAlphaBackground(120);
        kept.setRadiusSize(12);
        keepStyle();
        TextOverlayView other = addText();
        RecyclerView list = presets();
        // The last item is the style just kept, since only one was kept.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        TextParam param = other.getTextParam();
        assertEquals("fonts/Bitter-Bold.ttf", param.getFont());
        assertEquals(Color.GREEN, param.getColorBackground());
        // The alpha is checked on the drawn background, not only in the param.
        assertEquals(120, other.getTextView().getBackground().getAlpha());
        assertEquals(12, param.getRadius());
    }

    private RecyclerView presets() {
        editor.findViewById(R.id.btnPresets).performClick();
        RecyclerView list = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // Measure and layout make the RecyclerView create view holders, without which
        // findViewHolderForAdapterPosition returns null. A height of 3000 px leaves room for every
        // item.
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        return list;
    }

    private void keepStyle() {
        editor.findViewById(R.id.btnPresets).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
    }

    static View find(View view, Class<?> type) {
        // Depth-first search that returns the first view of the given type, the starting view
        // included, or null if there is none.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
