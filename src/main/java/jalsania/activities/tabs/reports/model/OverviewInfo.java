/*
 * Holds the headline figures and the paired line-graph axis values for one report summary.
 */
package jalsania.activities.tabs.reports.model;

public class OverviewInfo {
    public float[] lineGraph_yVals;

    public String reportTitle;
    public String totalUnits;
    public String unitTypeName;

    public String[] lineGraph_xVals;
}
