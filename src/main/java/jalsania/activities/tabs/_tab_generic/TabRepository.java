/*
 * Keeps the ordered tab list that preferences store and splits it into the first four tabs and the
 * rest, exposing all three lists as LiveData held by one shared instance. loadTabsFromPreferences
 * reads the stored list and, only when its key order differs from the current one, hands it to
 * updateTabs. updateTabs renumbers orderIndex, publishes the full list, writes it back to
 * preferences and then publishes the two slices. Every accessor and update reads the fields
 * through INSTANCE, so getInstance must have run before any of them is called.
 */
package jalsania.activities.tabs._tab_generic;

import jalsania.model.PreferenceTabItem;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.util.SharedPrefManager;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class TabRepository {
    /**
     * Full tab list in display order; it holds no value until the first updateTabs.
     */
    private MutableLiveData<ArrayList<PreferenceTabItem>> mPreferenceTabs = new MutableLiveData<>();
    private MutableLiveData<ArrayList<PreferenceTabItem>> mTopFourTabs = new MutableLiveData<>();
    private MutableLiveData<ArrayList<PreferenceTabItem>> mOverflowTabs = new MutableLiveData<>();
    private static TabRepository INSTANCE = null;

    //singleton method
    public static TabRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TabRepository();
        }
        return INSTANCE;
    }

    MutableLiveData<ArrayList<PreferenceTabItem>> getTopFourTabs() {
        return INSTANCE.mTopFourTabs;
    }

    MutableLiveData<ArrayList<PreferenceTabItem>> getOverflowTabs() {
        return INSTANCE.mOverflowTabs;
    }

    MutableLiveData<ArrayList<PreferenceTabItem>> getAllTabs() {
        return INSTANCE.mPreferenceTabs;
    }

    void loadTabsFromPreferences(Context context) {
        ArrayList<PreferenceTabItem> newTabs = new SharedPrefManager(context).loadAllTabsFromPreferences();
        // A null current list counts as a different order, so the first load always publishes.
        if (!isOrderTheSame(INSTANCE.mPreferenceTabs.getValue(), newTabs)) {
            INSTANCE.updateTabs(context, newTabs);
        }
    }

    // compares whether or not two tab lists are the same order or not
    private Boolean isOrderTheSame(ArrayList<PreferenceTabItem> oldItems, ArrayList<PreferenceTabItem> newItems) {
        Boolean isOrderTheSame = false;
        if (oldItems != null && newItems != null) {
            if (oldItems.size() == newItems.size()) {
                for (int i = 0; i < oldItems.size(); i++) {
                    // Keys are compared position by position, and the first mismatch returns false
                    // at once.
                    if (oldItems.get(i).key != newItems.get(i).key) {
                        return isOrderTheSame;
                    }
                }
                isOrderTheSame = true;
            }
        }
        return isOrderTheSame;
    }

    void updateTabs(Context context, ArrayList<PreferenceTabItem> allTabs) {
        allTabs = updateOrderIndex(allTabs);
        // LiveData.setValue must be called on the main thread, so updateTabs must run there.
        INSTANCE.mPreferenceTabs.setValue(allTabs);
        INSTANCE.save(context, allTabs);

        ArrayList<PreferenceTabItem> topFour = new ArrayList<>();
        ArrayList<PreferenceTabItem> overflow = new ArrayList<>();
        for (int i = 0; i < allTabs.size(); i++) {
            // Example: six tabs put indices 0 to 3 in topFour and 4 and 5 in overflow; with four
            // tabs or fewer the overflow list is empty.
            if (i < 4) {
                topFour.add(allTabs.get(i));
            } else {
                overflow.add(allTabs.get(i));
            }
        }

        INSTANCE.mTopFourTabs.setValue(topFour);
        INSTANCE.mOverflowTabs.setValue(overflow);
    }

    private ArrayList<PreferenceTabItem> updateOrderIndex(ArrayList<PreferenceTabItem> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            // Mutates the items in place, so the caller's list ends up renumbered too.
            arrayList.get(i).orderIndex = i;
        }
        return arrayList;
    }

    public void save(Context context, ArrayList<PreferenceTabItem> arrayList) {
        // A null list returns without writing anything to preferences.
        if (arrayList == null)
            return;

        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).orderIndex = i;
        }

        new SharedPrefManager(context).saveTabOrderToPreferences(arrayList);
    }
}
