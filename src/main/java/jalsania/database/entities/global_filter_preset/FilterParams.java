/*
 * Holds three filter lists (tracker types, group ids and tracker statuses) as public fields. The
 * constructor takes tracker types first, not in field order.
 */
package jalsania.database.entities.global_filter_preset;

import java.util.List;

public class FilterParams {

    public List<Long> groupIds;
    public List<String> trackerStatuses;
    public List<String> trackerTypes;

    public FilterParams(List<String> trackerTypes, List<Long> groupIds, List<String> trackerStatuses){
        this.groupIds = groupIds;
        this.trackerStatuses = trackerStatuses;
        this.trackerTypes = trackerTypes;
    }
}
