package jalsania.activities.global_filter.view_model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of rows in the global filter list. A blank cell is the empty spacer at the end.
 */
public class GlobalFilterSection {
    public int id;
    public String title;
    public List<GlobalFilterRow> rows = new ArrayList<>();
    public boolean isBlankCell;

    public GlobalFilterSection(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
