/*
 * A fragment with no logic of its own: it inflates the setup tab layout without attaching it to
 * the container and returns it as its view.
 */
package jalsania.activities.tabs.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evneza.R;

public class SetupTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a_new_fragment_setup_tab, container, false);
    }
}
