/*
 * Hosts the work order creation screen with the home button hidden. It forwards any driver and
 * address found in the launching intent to a new CreateWorkOrderFragment.
 */
package com.jalsania.android.core.views.workorders;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.util.StreetAddress;
import com.jalsania.android.core.views.SingleFragmentHomeActivity;

public class CreateWorkOrderActivity extends SingleFragmentHomeActivity {

  @Override
  protected Fragment createFragment() {

    setShowHomeButton(false);

    setNavigationBarTitle("New Work Order");

    Intent intent = getIntent();

    //get any passed in driver and address
    AppDriver targetDriver = intent.getParcelableExtra(CreateWorkOrderFragment.EXTRA_TARGET_DRIVER);
    // Either extra may be absent. In that case null is forwarded, and the fragment leaves the
    // matching spinner or fields unset.
    StreetAddress targetAddress = intent.getParcelableExtra(CreateWorkOrderFragment.EXTRA_TARGET_ADDRESS);

    return CreateWorkOrderFragment.newInstance(targetDriver, targetAddress);
  }
}
