/*
 * Brand names a message targets; the view model requires its fixed brand here.
 */
package jalsania.activities.tabs.map.MOTD.model;

import java.util.List;

public class AppliedFilters {
    public List<String> brands;
}
