package com.jalsania.android.core.views;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base Activity for this application.
 */
public class BaseActivity extends AppCompatActivity {

    private static boolean sCrashHandlerInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installCrashHandler();
    }

    private static synchronized void installCrashHandler() {
        if (sCrashHandlerInstalled) {
            return;
        }
        sCrashHandlerInstalled = true;

        // The handler installed before this one is captured so that crashes still reach it.
        final Thread.UncaughtExceptionHandler oldHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        // The handler is installed once per process and holds no activity,
        // so the trace is logged once.
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("Error", "e");

                Log.e("Error", Log.getStackTraceString(throwable));

                if (oldHandler != null) {

                    oldHandler.uncaughtException(thread, throwable); //Delegates to the previous handler
                } else {
                    // When there is no previous handler, the process exits with status 2.
                    System.exit(2);
                }

            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
