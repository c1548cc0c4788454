/*
 * Three alignments, each carrying an int code, with a lookup from a code back to its constant.
 */
package com.zaldavel.createquetes.enums;

public enum TextAlign {

    LEFT(0), CENTER(1), RIGHT(2);

    private int value;

    TextAlign(int v) {
        this.value = v;
    }

    /**
     * Any code other than 1 or 2 falls back to LEFT, so -1 and 7 both give LEFT, the same as 0.
     */
    public static TextAlign getTextAlign(int v) {
        switch (v) {
            case 0:
                return LEFT;
            case 1:
                return CENTER;
            case 2:
                return RIGHT;
            default:
                return LEFT;
        }
    }

    public int getValue() {
        return this.value;
    }
}
