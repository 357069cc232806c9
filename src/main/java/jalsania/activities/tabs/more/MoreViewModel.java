/*
 * Holds the More screen's list mode, which starts as NAVIGATION, together with an analytics
 * logger. MoreTabActivity and MoreTabFragment share both through activity scope.
 */
package jalsania.activities.tabs.more;

import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * View model associated with {@link MoreTabFragment}
 */
public class MoreViewModel extends AndroidViewModel {

    /**
     * Initialized before the constructor body runs, so the setCurrentMode call there has a
     * LiveData to write to.
     */
    private MutableLiveData<LIST_MODE> current_mode = new MutableLiveData<LIST_MODE>();
    public JalsaniaGAEventLogger logger;

    public enum LIST_MODE{
        NAVIGATION,
        EDIT
    }

    public MoreViewModel(@NonNull Application application) {
        super(application);
        setCurrentMode(LIST_MODE.NAVIGATION);
        logger = new JalsaniaGAEventLogger(application);
    }


    public MutableLiveData<LIST_MODE> getCurrentMode() {
        return current_mode;
    }

    /**
     * setValue notifies active observers synchronously and must be called on the main thread.
     */
    public void setCurrentMode(LIST_MODE mode) {
        this.current_mode.setValue(mode);
    }


}
