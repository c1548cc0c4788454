/*
 * Wraps the holo saturation/value bar so that a listener also hears touch actions. onTouchEvent
 * runs the bar first and then forwards the action to the listener set with setCallbackTouch, if
 * there is one. Without a listener the bar acts as usual.
 */
package com.zaldavel.createquetes.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.larswerkman.holocolorpicker.SVBar;

/**
 * The saturation/value bar, reporting each touch action to its listener once the bar has handled
 * the event.
 */
public class SVBarCustom extends SVBar {

    private TouchActionListener callbackTouch;

    public SVBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbackTouch(TouchActionListener callbackTouch) {
        this.callbackTouch = callbackTouch;
    }

    /**
     * A press the bar does not take gets no later events here, so it is not reported: the
     * listener always sees a reported press end with ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The bar handles the event first, whatever the listener does.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        // A DOWN counts only when the bar accepted it. MOVE, UP and CANCEL are always forwarded.
        if (callbackTouch != null && (handled || action != MotionEvent.ACTION_DOWN)) {
            callbackTouch.onTouchAction(action);
        }
        // Passing the bar's result back keeps the normal gesture routing, where false on DOWN ends
        // delivery to this view.
        return handled;
    }
}
