/*
 * A single no-argument callback, editTextNow, for code that reacts to a request to edit text.
 */
package com.zaldavel.createquetes.entities;

public interface IClickEditText {

    void editTextNow();
}
