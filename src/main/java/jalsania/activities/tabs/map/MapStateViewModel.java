/*
 * Holds which map mode is shown and whether the quick-filter buttons appear, exposing both as
 * LiveData for observers.
 */
package jalsania.activities.tabs.map;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalsania.android.core.util.Registry;

public class MapStateViewModel extends ViewModel {

    /**
     * Static, so the mode is shared by every instance and kept across view model lifetimes within
     * the process; a new instance starts its LiveData from it.
     */
    private static MapMode.MAP_STATE currentState = MapMode.MAP_STATE.TRACKERS;

    private MutableLiveData<MapMode.MAP_STATE> currentStateLiveData = new MutableLiveData<>(currentState);
    private MutableLiveData<MapMode.MAP_STATE> previousStateLiveData = new MutableLiveData<>(MapMode.MAP_STATE.TRACKERS);

    private MutableLiveData<Boolean> _areQuickFilterButtonsShown = new MutableLiveData<>(true);

    public void setCurrentState(MapMode.MAP_STATE currentState) {
        // Records the outgoing mode first; setting the same mode still emits, which refreshState
        // relies on to re-notify observers.
        previousStateLiveData.setValue(MapStateViewModel.currentState);

        MapStateViewModel.currentState = currentState;
        currentStateLiveData.setValue(currentState);
    }

    public MapMode.MAP_STATE getCurrentState() {
        return currentState;
    }

    public LiveData<MapMode.MAP_STATE> getCurrentStateLiveData() {
        return currentStateLiveData;
    }

    public LiveData<MapMode.MAP_STATE> getPreviousStateLiveData() {
        return previousStateLiveData;
    }

    public boolean isEqualToCurrentState(MapMode.MAP_STATE state) {
        // Throws NullPointerException when state is null.
        return state.equals(currentState);
    }

    void refreshState() {
        setCurrentState(currentState);
    }

    public void updateQuickFilterVisibility(Boolean shouldShownIfPossible) {
        // A driver always gets false; others get the passed value, which may be null.
        boolean userIsDriver = Registry.getUserService().getUser().isDriver();

        if (userIsDriver) {
            // Don't show the quick filter regardless of the fragment state if the user is a driver
            _areQuickFilterButtonsShown.setValue(false);
        } else {
            _areQuickFilterButtonsShown.setValue(shouldShownIfPossible);
        }
    }

    public LiveData<Boolean> areQuickFilterButtonsShown() {
        return _areQuickFilterButtonsShown;
    }
}
