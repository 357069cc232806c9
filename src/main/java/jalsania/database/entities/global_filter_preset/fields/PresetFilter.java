package jalsania.database.entities.global_filter_preset.fields;

import jalsania.activities.global_filter.GlobalFilterUtil;

/**
 * Filter row that shows which saved preset is selected. It holds only the preset's title.
 */
public class PresetFilter extends GlobalFilter {

    private String presetTitle;

    public PresetFilter(String presetTitle) {
        this.presetTitle = presetTitle;
    }

    @Override
    public String getCurrentlySelectedItemTitle() {
        return presetTitle;
    }

    @Override
    public GlobalFilterUtil.GLOBAL_FILTERS getFilterType() {
        return GlobalFilterUtil.GLOBAL_FILTERS.PRESETS;
    }
}
