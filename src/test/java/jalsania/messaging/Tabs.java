/*
 * Drives tab navigation in tests. When from shows a button with tabId, open clicks it; otherwise
 * it taps More, waits for the overflow screen and clicks the overflow row whose item has tabId as
 * its iconId. Either way it waits up to ten seconds for the requested tab activity and returns it.
 */
package jalsania.messaging;

import android.widget.ListView;

import com.evneza.R;

import jalsania.activities.tabs._tab_generic.TabActivity;
import jalsania.activities.tabs.more.MoreTabActivity;
import jalsania.model.PreferenceTabItem;
import stubs.robolectric.AppDriver;

import java.util.List;

/** Opens a tab as the user does: its bottom-bar button, or "More" and then its row there. */
public final class Tabs {

    private Tabs() {
    }

    public static <T extends TabActivity> T open(AppDriver app, TabActivity from, int tabId, Class<T> tab) throws Exception {
        // findViewById gives null when from's layout has no button with tabId, which is how a tab
        // moved into More is detected.
        if (from.findViewById(tabId) == null) {
            from.findViewById(R.id.tab_more).performClick();
            MoreTabActivity more = app.waitFor(MoreTabActivity.class, 10000);
            ListView rows = more.findViewById(R.id.moreNavigationTabListView);
            List<PreferenceTabItem> items = more.tabViewModel.getOverflowTabs().getValue();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).iconId == tabId) {
                    rows.performItemClick(rows.getChildAt(i), i, i);
                }
            }
        } else {
            from.findViewById(tabId).performClick();
        }
        return app.waitFor(tab, 10000);
    }
}
