/*
 * Serves AbstractReportDetailsListItem rows through SingleCustomViewArrayAdapter and adds only a
 * constructor that passes the context on.
 */
package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;

import com.jalsania.android.core.view.util.SingleCustomViewArrayAdapter;

public class ReportDetailsArrayAdapter extends SingleCustomViewArrayAdapter<AbstractReportDetailsListItem> {

    public ReportDetailsArrayAdapter(Context context) {
        super(context);
    }

}
