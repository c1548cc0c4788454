/*
 * A single callback that takes the raw int action code, so the picker views report presses and
 * releases without handing over the MotionEvent.
 */
package com.zaldavel.createquetes.views;

/**
 * Told the action (MotionEvent.ACTION_DOWN, ACTION_MOVE, ACTION_UP...) of each touch event a
 * picker view receives.
 */
public interface TouchActionListener {

    void onTouchAction(int action);
}
