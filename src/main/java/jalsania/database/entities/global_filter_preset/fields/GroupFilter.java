package jalsania.database.entities.global_filter_preset.fields;

import jalsania.activities.global_filter.GlobalFilterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selected tracker groups. Group id 0 is the "All" group, so a selection holding 0 (or an
 * empty one) stands for every group.
 */
public class GroupFilter extends GlobalFilter {

    public List<Long> selectedGroupIds = new ArrayList<>(Arrays.asList(0L));

    private boolean isAllSelected() {
        return selectedGroupIds == null || selectedGroupIds.isEmpty() || selectedGroupIds.contains(0L);
    }

    @Override
    public String getCurrentlySelectedItemTitle() {
        if (isAllSelected()) {
            return "All";
        } else {
            return selectedGroupIds.size() + " Selected";
        }
    }

    public String getQuickFilterTitle() {
        if (isAllSelected()) {
            return "All";
        } else {
            return String.valueOf(selectedGroupIds.size());
        }
    }

    @Override
    public GlobalFilterUtil.GLOBAL_FILTERS getFilterType() {
        return GlobalFilterUtil.GLOBAL_FILTERS.GROUPS;
    }
}
