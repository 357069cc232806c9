package jalsania;

import android.app.Application;

import com.jalsania.android.core.util.Registry;
import com.orm.SugarContext;

/**
 * The app's start: sets up Sugar ORM and the Registry's services before any screen runs.
 */
public class JalsaniaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(this);
        Registry.initialize(this);
    }
}
