package jalsania.database.entities.global_filter_preset.fields.date_filter;

/**
 * The date ranges a user can pick. menuTitle is the text of the option's row.
 */
public class DateFilterOptions {

    public enum DATE_RANGE_OPTION {
        Today("Today"),
        Yesterday("Yesterday"),
        This_Week("This Week"),
        Last_Week("Last Week"),
        This_Month("This Month"),
        Last_Month("Last Month"),
        Last_7_Days("Last 7 Days"),
        Last_14_Days("Last 14 Days"),
        Last_30_Days("Last 30 Days"),
        Last_60_Days("Last 60 Days"),
        Custom("Custom");

        public String menuTitle;

        DATE_RANGE_OPTION(String menuTitle) {
            this.menuTitle = menuTitle;
        }
    }
}
