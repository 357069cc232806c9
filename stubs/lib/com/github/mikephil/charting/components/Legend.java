// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.Legend (the plain chart
// draws no legend; it only keeps whether one is wanted).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
