/*
 * Six text styles with int codes from -1 to 4, plus a lookup from a code back to its constant.
 */
package com.zaldavel.createquetes.enums;

public enum TextStyle {

    CLEAR(-1), NONE(0), BOLD(1), ITALIC(2), UNDERLINE(3), STRIKE(4);

    private int style;

    TextStyle(int s) {
        this.style = s;
    }

    /**
     * Codes -1 to 4 return their own constants, and any other code, such as 5, gives NONE. Placing
     * default before case -1 changes nothing, because a switch matches by value, not by order.
     */
    public static TextStyle getStyle(int v) {
        switch (v) {
            case 0:
                return NONE;
            case 1:
                return BOLD;
            case 2:
                return ITALIC;
            case 3:
                return UNDERLINE;
            case 4:
                return STRIKE;
            default:
                return NONE;
            case -1:
                return CLEAR;
        }
    }

    public int getStyle() {
        return this.style;
    }
}
