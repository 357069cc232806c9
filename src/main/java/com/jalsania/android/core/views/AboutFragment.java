/*
 * Inflates the about layout and fills its two text views: the app name from string resources, and
 * a version line built from SystemUtil's version name and the app version for the host activity.
 */
package com.jalsania.android.core.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.util.SystemUtil;
import com.evneza.R;

/**
 * Shows the app name and the installed version, e.g. "Version 4.2 (120)".
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView appNameText = view.findViewById(R.id.aboutAppNameText);
        appNameText.setText(R.string.app_name);

        TextView versionText = view.findViewById(R.id.aboutVersionText);
        // about_version takes two format arguments in this order: the version name first, then the
        // value getAppVersion returns for the current activity.
        versionText.setText(getString(R.string.about_version, SystemUtil.getVersionName(),
                SystemUtil.getAppVersion(getActivity())));

        return view;
    }
}
