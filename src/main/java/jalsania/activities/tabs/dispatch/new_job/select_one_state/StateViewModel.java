/*
 * Keeps the state picker's adapter, chosen state and save callback alive across fragment
 * recreation; the adapter is created once here.
 */
package jalsania.activities.tabs.dispatch.new_job.select_one_state;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class StateViewModel extends AndroidViewModel {
    public String selectedState;
    public StateAdapter stateAdapter;
    public SaveStateListener listener;

    private Application app;

    public StateViewModel(@NonNull Application application) {
        super(application);

        this.app = application;
        stateAdapter = new StateAdapter();
    }
}
