package com.jalsania.android.core.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalsania.android.core.util.GATrackable;

/**
 * Base fragment with helpers for swapping fragments.
 */
public abstract class BaseFragment extends Fragment implements GATrackable {

    public BaseFragment() {
        super();
    }

    /**
     * `name` becomes the back-stack entry, so back restores the replaced fragment.
     */
    public void changeFragmentWithStack(int containerViewId, Fragment fragment, String name) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment
        // and add the transaction to the back stack so the user can navigate back
        ft.replace(containerViewId, fragment);
        ft.addToBackStack(name);

        // Commit the transaction
        ft.commit();
    }

    /**
     * Not added to the back stack, so back does not restore the replaced fragment.
     */
    public void changeFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment
        ft.replace(containerViewId, fragment);

        // Commit the transaction
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
