// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.ComponentBase: what every
// chart part (legend, axes) has in common.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float xOffset = 5f;
    private int textColor = Color.BLACK;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public float getXOffset() { return xOffset; }
    public void setXOffset(float xOffset) { this.xOffset = xOffset; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
}
