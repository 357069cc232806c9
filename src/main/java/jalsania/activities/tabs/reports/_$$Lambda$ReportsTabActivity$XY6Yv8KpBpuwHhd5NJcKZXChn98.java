/*
 * An androidx Observer that stores a ReportsTabActivity and thirteen views when it is built, then
 * on each onChanged call hands them back to that activity's _lambda$onCreate$5$ReportsTabActivity
 * method, together with the new value cast to GlobalFilterPreset.
 */
package jalsania.activities.tabs.reports;

import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final /* synthetic */ class _$$Lambda$ReportsTabActivity$XY6Yv8KpBpuwHhd5NJcKZXChn98 implements Observer {
    public final /* synthetic */ ReportsTabActivity f$0;
    public final /* synthetic */ TextView f$1;
    public final /* synthetic */ TextView f$2;
    public final /* synthetic */ TextView f$3;
    public final /* synthetic */ FrameLayout f$4;
    public final /* synthetic */ ImageView f$5;
    public final /* synthetic */ TextView f$6;
    public final /* synthetic */ FrameLayout f$7;
    public final /* synthetic */ ImageView f$8;
    public final /* synthetic */ TextView f$9;
    public final /* synthetic */ FrameLayout f$10;
    public final /* synthetic */ ImageView f$11;
    public final /* synthetic */ TextView f$12;
    public final /* synthetic */ FloatingActionButton f$13;

    /**
     * Each argument lands in the field with the same index. onChanged forwards f$1 to f$13 in that
     * order, so the activity method's parameter order must match this list.
     */
    public /* synthetic */ _$$Lambda$ReportsTabActivity$XY6Yv8KpBpuwHhd5NJcKZXChn98(ReportsTabActivity reportsTabActivity, TextView textView, TextView textView2, TextView textView3, FrameLayout frameLayout, ImageView imageView, TextView textView4, FrameLayout frameLayout2, ImageView imageView2, TextView textView5, FrameLayout frameLayout3, ImageView imageView3, TextView textView6, FloatingActionButton floatingActionButton) {
        this.f$0 = reportsTabActivity;
        this.f$1 = textView;
        this.f$2 = textView2;
        this.f$3 = textView3;
        this.f$4 = frameLayout;
        this.f$5 = imageView;
        this.f$6 = textView4;
        this.f$7 = frameLayout2;
        this.f$8 = imageView2;
        this.f$9 = textView5;
        this.f$10 = frameLayout3;
        this.f$11 = imageView3;
        this.f$12 = textView6;
        this.f$13 = floatingActionButton;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a GlobalFilterPreset throws ClassCastException here. A null value
        // passes the cast and reaches the activity method as null.
        this.f$0._lambda$onCreate$5$ReportsTabActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, (GlobalFilterPreset) obj);
    }
}
