package com.jalsania.android.core.views;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalsania.android.core.util.GATrackable;
import com.evneza.R;

/**
 * Hosts a single fragment in R.id.fragment_container, which subclasses supply through
 * createFragment.
 */
abstract public class SingleFragmentActivity extends AppCompatActivity implements GATrackable {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        // After recreation the fragment manager has already restored the fragment. A new one is
        // created only on first launch; adding again would stack a duplicate.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
              .add(R.id.fragment_container, fragment)
              .commit();
        }

        installDefaultHandler();
    }

    private static boolean sHandlerInstalled;

    private static synchronized void installDefaultHandler() {
        if (sHandlerInstalled) {
            return;
        }
        sHandlerInstalled = true;

        // Installed as the process-wide default once per process. It logs the error, then
        // delegates to the previous handler, or exits with status 2 if there is none.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Captured when the handler object is built, before it is installed, so this holds the
            // prior default.
            final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();

                if (oldHandler != null) {
                    oldHandler.uncaughtException(thread, e);
                } else {
                    System.exit(2);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    /**
     * Returns the main view's fragment
     */
    public Fragment getSingleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Subclasses implement this method to create the fragment that
     * this activity is holding.
     * 
     * @return The fragment this activity is holding.
     */
    abstract protected Fragment createFragment();

    @Override
    public Activity getActivityForGA() {
        return this;
    }
}
