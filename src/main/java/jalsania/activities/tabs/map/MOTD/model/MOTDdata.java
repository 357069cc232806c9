/*
 * Gson-parsed message fields; the dates are epoch milliseconds, and only statusCode ACT is shown.
 */
package jalsania.activities.tabs.map.MOTD.model;

public class MOTDdata {
    public Long popupMessageId;
    public String title;
    public String body;
    public AppliedFilters appliedFilters;
    public String targetUrl;
    public String buttonText;
    public String statusCode;
    public Long startDate;
    public Long endDate;
}
