/*
 * Describes one graph tab: a title, x labels with matching y values, a line colour and the kind of
 * callout marker to show.
 */
package jalsania.activities.tabs.reports.model;

import jalsania.activities.tabs.reports.CalloutMarker;

import java.io.Serializable;

public class ReportTab implements Serializable {
    public String title;
    public String[] lineGraph_xVals;
    public float[] lineGraph_yVals;
    public int graphLineColor;
    public CalloutMarker.CalloutType calloutType;

    /**
     * The arrays are kept by reference, not copied, so later edits by the caller show up in the
     * tab.
     */
    public ReportTab(String title, String[] lineGraph_xVals, float[] lineGraph_yVals, int graphLineColor, CalloutMarker.CalloutType calloutType) {
        this.lineGraph_xVals = lineGraph_xVals;
        this.lineGraph_yVals = lineGraph_yVals;
        this.title = title;
        this.graphLineColor = graphLineColor;
        this.calloutType = calloutType;
    }
}
