package jalsania.activities.global_filter.view_model;

import jalsania.database.entities.global_filter_preset.fields.GlobalFilter;

/**
 * One row of the global filter list: the filter it opens and summarises.
 */
public class GlobalFilterRow {
    public GlobalFilter globalFilter;

    public GlobalFilterRow(GlobalFilter globalFilter) {
        this.globalFilter = globalFilter;
    }
}
