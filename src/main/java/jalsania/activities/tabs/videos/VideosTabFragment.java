/*
 * Fragment that shows the videos tab by inflating its layout.
 */
package jalsania.activities.tabs.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evneza.R;

/**
 * The videos page.
 */

public class VideosTabFragment extends Fragment {

    private VideosViewModel videosViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment system; attaching here as well
        // would add it to the container twice.
        return inflater.inflate(R.layout.a_new_fragment_videos_tab, container, false);
    }

}
