package com.jalsania.android.core.util.customswitch;

import android.graphics.Rect;
import android.view.View;

/**
 * Declares the same two methods, with the same parameters, as the platform's
 * android.text.method.TransformationMethod, without extending it; implementers are not usable as
 * that type unless they also implement it.
 */
public interface TransformationMethodCompat
{
    /**
     * Returns the transformed version of the input text.  A common
     * implementation would be to replace the characters in the source with
     * a non-readable character such as a dot.
     *
     * @param source The CharSequence to be transformed.
     * @param view The View containing the text.
     *
     * @return Returns a CharSequence containing the transformed text.
     */
    CharSequence getTransformation(CharSequence source, View view);

    /**
     * This method is called when the TextView that uses this
     * TransformationMethod is focused or unfocused.
     *
     * @param view The View whose focus changed.
     * @param sourceText The CharSequence that could be returned by
     *        {@link #getTransformation}.
     * @param focused Whether view focused or not
     * @param direction Direction
     * @param previouslyFocusedRect Previously focused rect
     */
    void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect);
}
