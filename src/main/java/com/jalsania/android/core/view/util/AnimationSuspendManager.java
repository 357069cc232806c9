package com.jalsania.android.core.view.util;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the report views whose animations are paused while a report is first drawn. While
 * suspended, any animation on them is stopped, including on views added meanwhile.
 */
public class AnimationSuspendManager {

    private final List<TextView> suspendables = new ArrayList<>();
    private boolean suspended = false;

    public AnimationSuspendManager addAnimSuspendable(TextView view) {
        suspendables.add(view);
        if (suspended) stopAnimation(view);
        return this;
    }

    public void suspendAnimations() {
        suspended = true;
        for (TextView view : suspendables) {
            stopAnimation(view);
        }
    }

    public void recoverANimations() {
        suspended = false;
    }

    private static void stopAnimation(TextView view) {
        if (view != null) {
            view.clearAnimation();
            view.animate().cancel();
        }
    }
}
