package com.jalsania.android.core.util.customswitch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch used in the app's layouts; behaves as the platform switch.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
