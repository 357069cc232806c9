/*
 * Hosts a TrackerDetailsFragment on a black background under the title Tracker Details. It copies
 * the serializable TrackerObj extra from the launching intent into the fragment's arguments under
 * the same key.
 */
package com.jalsania.android.core.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evneza.R;

public class TrackerDetailsActivity extends SingleFragmentHomeActivity {

	private final String TITLE = "Tracker Details";
	
	@Override
	protected Fragment createFragment() {
		changeBackgroundColor(R.color.black);
		TrackerDetailsFragment df = new TrackerDetailsFragment();

		Intent prevIntent = getIntent();
		Bundle args = new Bundle();
		args.putSerializable("TrackerObj", prevIntent.getSerializableExtra("TrackerObj"));
		df.setArguments(args);
		
		setNavigationBarTitle(TITLE);
		
		return df;
	}
}
