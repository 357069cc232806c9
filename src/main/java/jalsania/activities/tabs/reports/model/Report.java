/*
 * Bundles one report's type, summary figures, optional expanded details and theme colour, and lets
 * the UI flip its expanded state.
 */
package jalsania.activities.tabs.reports.model;

public class Report {

    public enum ReportType {
        Miles, Safety, Stops, Idling, Usage_Hours
    }

    public Boolean isExpanded = false;
    public ReportType type;
    public OverviewInfo overview;
    public ExpandedInfo expandedInfo;
    public int themeColor;

    public Report(ReportType type, OverviewInfo overview, ExpandedInfo expandedInfo, int themeColor) {
        this.type = type;
        this.overview = overview;
        this.expandedInfo = expandedInfo;
        this.themeColor = themeColor;

        // The switch writes a fixed title and unit label into the passed overview, overwriting
        // whatever it held, so the overview must be non-null, and a null type makes the switch
        // throw; for example Idling gives the title "Idling" and the unit "Alerts".
        switch (this.type) {
            case Miles:
                overview.unitTypeName = "Miles";
                overview.reportTitle = "Miles";
                break;
            case Stops:
                overview.unitTypeName = "Stops";
                overview.reportTitle = "Stops";
                break;
            case Idling:
                overview.unitTypeName = "Alerts";
                overview.reportTitle = "Idling";
                break;
            case Safety:
                overview.unitTypeName = "Grade";
                overview.reportTitle = "Safety";
                break;
            case Usage_Hours:
                overview.unitTypeName = "Hours";
                overview.reportTitle = "Usage Hours";
                break;
        }
    }

    public void toggleExpanded() {
        isExpanded = !isExpanded;
    }



}
