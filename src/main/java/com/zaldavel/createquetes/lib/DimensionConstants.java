/*
 * Two pixel sizes, each 150 dp converted by DensityUtils.dpToPx once, when the interface is first
 * initialized.
 */
package com.zaldavel.createquetes.lib;

public interface DimensionConstants {

    public static final int thumbSize = (int) DensityUtils.dpToPx(150);
    public static final int iconSize = (int) DensityUtils.dpToPx(150);
}
