/*
 * Hosts ReassignWorkOrderFragment under a fixed title with the home button hidden; the fragment
 * returns the chosen driver as this activity's result.
 */
package com.jalsania.android.core.views.workorders;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class ReassignWorkOrderActivity extends SingleFragmentHomeActivity {

  @Override
  protected Fragment createFragment() {

    setShowHomeButton(false);

    setNavigationBarTitle("Reassign Work Order");

    return new ReassignWorkOrderFragment();
  }
}
