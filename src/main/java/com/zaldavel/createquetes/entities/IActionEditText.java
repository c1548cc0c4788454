/*
 * Declares the callbacks through which an editor pushes text and frame style changes into an
 * editable text view. Every method takes int arguments except changeFont and changeText, which
 * take strings, and changeColorShadow takes two ints.
 */
package com.zaldavel.createquetes.entities;

public interface IActionEditText {

    void changeTextColor(int v);

    void alphaText(int v);

    void changeColorShadow(int v, int a);

    void changeBorderSize(int v);

    void changeFont(String fontPath);

    void change3XD(int v);

    void change3YD(int v);

    void change3D(int v);

    void changeTextSize(int v);

    void changeTextStyle(int v);

    void changeTextAlign(int v);

    void changeRadiusBackground(int v);

    void changeAlphaBackground(int v);

    void changeColorBackground(int v);

    void changeWidth(int v);

    void changeRadiusColor(int v);

    void changePadding(int v);

    void changeText(String t);
}
