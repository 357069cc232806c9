/*
 * Adapts the alert-type count list inside an AlertTypesAndCountModel to rows of row_alerttype. The
 * constructor prepares that list in place on the caller's model: it copies display names from the
 * AlertTypesModel onto entries with a matching code, sums every count into allAlertTypesCount and
 * sorts the entries by name. getView and getCount then read the same list by position.
 */
package com.jalsania.android.core.views.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evneza.R;

import java.util.Collections;
import java.util.Comparator;

public class AlertTypeAdapter extends ArrayAdapter<AlertsEntityModel> {

    AlertTypesModel mAlertTypes;
    Context mContext;
    AlertTypesAndCountModel mAlertTypesAndCount;

    /**
     * Cleared on the first getView call, which is the one call that writes the "All" label and the
     * total.
     */
    Boolean firstTime = true;
    String allAlertTypes = "All";
    int allAlertTypesCount = 0;


    public AlertTypeAdapter(Context context, AlertTypesAndCountModel mAlertTypesAndCount, AlertTypesModel mAlertTypes) {
        // Resource 0 and no backing list are given to super; rows come from the overridden getView
        // and the size from the overridden getCount.
        super(context, 0);
        mContext = context;
        this.mAlertTypesAndCount = mAlertTypesAndCount;
        this.mAlertTypes = mAlertTypes;

        // Nested scan: n counted entries and m types give n×m code comparisons, and if a code
        // appears more than once among the types the last match wins. getAlertcode must be
        // non-null.
        for (int i = 0; i < mAlertTypesAndCount.getData().getAlertListWithAlertCount().size(); i++) {
            for (int j = 0; j < mAlertTypes.getData().size(); j++) {
                if (mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(i).getAlertcode().equals(mAlertTypes.getData().get(j).getAlertCode())) {
                    mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(i).setAlertName(mAlertTypes.getData().get(j).getAlertName());
                }
            }
        }

        // get All alert types count
        for (int i = 0; i < mAlertTypesAndCount.getData().getAlertListWithAlertCount().size(); i++) {
            // count is a boxed Integer, so an entry with no count throws on unboxing here; counts
            // 3, 5 and 2 give a total of 10.
            allAlertTypesCount += mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(i).getCount();
        }

        // Sort array Data here
        Collections.sort(mAlertTypesAndCount.getData().getAlertListWithAlertCount(), new Comparator<AlertTypesAndCount>() {
            // Compares lowercased names and puts unnamed entries after all named ones, so [null,
            // "b", "A"] becomes ["A", "b", null].
            public int compare(AlertTypesAndCount s1, AlertTypesAndCount s2) {
                if (s1.getAlertName() != null && s2.getAlertName() != null) {
                    return s1.getAlertName().toLowerCase().compareTo(s2.getAlertName().toLowerCase());
                } else if (s1.getAlertName() == null && s2.getAlertName() == null) {
                    return 0;
                } else {
                    return s1.getAlertName() == null ? 1 : -1;
                }
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_alerttype, parent, false);
        }

        TextView alerName = (TextView) convertView.findViewById(R.id.tv_alertname);
        TextView countNo = (TextView) convertView.findViewById(R.id.row_count);

        // One global alert type
        if (firstTime) {
            firstTime = false;
            alerName.setText(allAlertTypes);
            countNo.setText(String.valueOf(allAlertTypesCount));
        }

        // Shows the raw alert code when the constructor found no type name for it.
        String alertTypeName = mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(position).getAlertName();

        if ((alertTypeName == null || alertTypeName.isEmpty())) {
            alerName.setText(mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(position).getAlertcode());
        } else {
            alerName.setText(alertTypeName);
        }

        countNo.setText(String.valueOf(mAlertTypesAndCount.getData().getAlertListWithAlertCount().get(position).getCount()));
        return convertView;
    }

    @Override
    public int getCount() {
        // Size of the sorted model list; no extra item is added for the "All" row.
        return mAlertTypesAndCount.getData().getAlertListWithAlertCount().size();
    }
}
