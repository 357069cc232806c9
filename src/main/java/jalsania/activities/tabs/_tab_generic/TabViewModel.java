/*
 * Thin ViewModel over the shared TabRepository: every method forwards to the single repository
 * instance, so all TabViewModel instances read and write the same tab lists. The LiveData hold no
 * value until loadFromPreferences or updateTabs has run once.
 */
package jalsania.activities.tabs._tab_generic;

import jalsania.model.PreferenceTabItem;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class TabViewModel extends ViewModel {

    private TabRepository tabRepositoryInstance = TabRepository.getInstance();

    MutableLiveData<ArrayList<PreferenceTabItem>> getTopFourTabs() {
        return tabRepositoryInstance.getTopFourTabs();
    }

    public MutableLiveData<ArrayList<PreferenceTabItem>> getOverflowTabs() {
        return tabRepositoryInstance.getOverflowTabs();
    }

    public MutableLiveData<ArrayList<PreferenceTabItem>> getAllTabs() {
        return tabRepositoryInstance.getAllTabs();
    }

    public void updateTabs(Context context, ArrayList<PreferenceTabItem> allTabs) {
        tabRepositoryInstance.updateTabs(context, allTabs);
    }

    /**
     *  Loads the tabs from the user's preferences on the phone.
     */
    void loadFromPreferences(Context context) {
        tabRepositoryInstance.loadTabsFromPreferences(context);
    }
}
