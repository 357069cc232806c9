/*
 * Lists the user's fleets under an All Groups entry. Tapping one stores its id and name in
 * LocalData, marks the filters as applied and pops back to the previous screen. onCreateView first
 * finds the list view, then getData loads the fleets and the cached alert list, setList tallies
 * alerts per fleet, and setAdapter binds the fleets. setAdapter must run last because it needs
 * both mLvGroups and fleets.
 */
package com.jalsania.android.core.views.alerts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertGroupsFilterFragment extends BaseFragment {
    private ListView mLvGroups;
    Context mContext;
    View v;
    List<Fleet> fleets;
    private ArrayList<Alert> mAlertArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_alertgroupsfilter, null, false);
        setViews();
        setToolbar();
        getData();
        setList();
        setAdapter();
        return v;
    }
    private void setToolbar() {
        ViewUtil.setType(Constants.FRAGMENT);
    }

    /**
     * Tallies alerts per fleet id in a local map. The first alert of a fleet stores 0 and each
     * later one adds 1, so three alerts for fleet 7 leave 7 mapped to 2. A null alert list leaves
     * the map empty.
     */
    private void setList() {
        HashMap<Long,Long> groupList = new HashMap<>();

        if (mAlertArrayList != null) {
            for (int i = 0; i < mAlertArrayList.size(); i++) {
                if (groupList.containsKey(mAlertArrayList.get(i).getFleetid())) {
                    Long tempCount = groupList.get(mAlertArrayList.get(i).getFleetid());
                    groupList.remove(mAlertArrayList.get(i).getFleetid());
                    groupList.put(mAlertArrayList.get(i).getFleetid(), tempCount + 1);
                } else {
                    groupList.put(mAlertArrayList.get(i).getFleetid(), 0L);
                }
            }
        }
    }

    /**
     * Inserts the All Groups entry, with a null fleet id, at index 0 of the list returned by the
     * user service, so row positions match list indexes.
     */
    private void getData() {
        fleets = new ArrayList<>();
        fleets = Registry.getUserService().getFleets();
        Fleet fleet = new Fleet(null,"All Groups");
        fleets.add(0, fleet);
        mAlertArrayList = LocalData.getmAlertArrayList();
    }

    private void setAdapter() {
        AlertGroupsAdapter adapter = new AlertGroupsAdapter(mContext, fleets);
        mLvGroups.setAdapter(adapter);
        mLvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing All Groups stores a null fleet id, which the alert type screen's null
                // check treats as no single-fleet filter.
                LocalData.setFleetid(fleets.get(position).getFleetId());
                LocalData.setIsAlertFiltersApplied(true);
                LocalData.setFleetname(fleets.get(position).getFleetName());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void setViews() {
        mLvGroups = v.findViewById(R.id.lv_groups);
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    /**
     * ArrayAdapter built with no backing items, so getCount is overridden to use mFleetsList and
     * getView reads each row straight from that list.
     */
    private class AlertGroupsAdapter extends ArrayAdapter<Fleet> {

        Context mContext;
        List<Fleet> mFleetsList;

        public AlertGroupsAdapter(Context mContext, List<Fleet> lisFleet) {
            super(mContext, 0);
            this.mContext = mContext;
            this.mFleetsList = lisFleet;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the alert type row layout and hides its count view, so a group row shows
                // only the fleet name.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_alerttype, parent, false);
            }
            TextView alertname = convertView.findViewById(R.id.tv_alertname);
            TextView count = convertView.findViewById(R.id.row_count);
            alertname.setText(mFleetsList.get(position).getFleetName());
            count.setVisibility(View.GONE);
            return convertView;
        }
        @Override
        public int getCount() {
            return mFleetsList.size();
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taking focus lets the root view receive key events; acting only on ACTION_UP pops the
        // back stack once per back press.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public String makeGAScreenViewName() {
        return "Alerts Group Filters";
    }
}
