/*
 * Wraps the holo colour wheel so that a listener learns touch actions as well as colours.
 * onTouchEvent lets the wheel handle the event first and then forwards the action. The listener is
 * optional: until setCallbackTouch is called, the wheel behaves exactly as its parent.
 */
package com.zaldavel.createquetes.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * The colour wheel, reporting each touch action to its listener once the wheel has handled the
 * event.
 */
public class ColorPickerCustom extends ColorPicker {

    private TouchActionListener callbackTouch;

    public ColorPickerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbackTouch(TouchActionListener callbackTouch) {
        this.callbackTouch = callbackTouch;
    }

    /**
     * A press the wheel does not take (off the ring and the centre) gets no later events here,
     * so it is not reported: the listener always sees a reported press end with ACTION_UP or
     * ACTION_CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The wheel handles the event before anything is reported.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        // A DOWN is reported only when the wheel took it. Every other action is passed on.
        if (callbackTouch != null && (handled || action != MotionEvent.ACTION_DOWN)) {
            callbackTouch.onTouchAction(action);
        }
        // Returning the wheel's result keeps Android dispatch unchanged. A false on DOWN stops the
        // rest of the gesture from reaching this view.
        return handled;
    }
}
