/*
 * Hosts WorkOrdersFragment. It opens the fragment on one work order when the intent carries a
 * nonzero id, and otherwise on the list, restored from any settings holder that was passed.
 */
package com.jalsania.android.core.views.workorders;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.views.SingleFragmentActivity;

public class WorkOrdersActivity extends SingleFragmentActivity {

  private static final String GA_SCREEN_NAME = "Work Orders";

  @Override
  protected Fragment createFragment() {

    Intent intent = getIntent();

    // 0 doubles as the "absent" value, so an id of 0 always falls through to the list view.
    long workOrderId = intent.getLongExtra(WorkOrdersFragment.EXTRA_WORK_ORDER_ID, 0);

    if (workOrderId != 0) {

      return WorkOrdersFragment.newInstance(workOrderId);
    }

    // May be null when the caller passed no settings.
    WorkOrdersListSettingsHolder listSettingsHolder = intent.getParcelableExtra(WorkOrdersFragment.KEY_WORK_ORDER_LIST_SETTINGS_HOLDER);

    return WorkOrdersFragment.newInstance(listSettingsHolder);
  }

  @Override
  public String makeGAScreenViewName() {

    //static screen name for analytics
    return GA_SCREEN_NAME;
  }
}
