package com.jalsania.android.core.views.map.RouteReplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalsania.android.core.models.routereplay.Data;
import com.jalsania.android.core.models.routereplay.RouteReplay;
import com.jalsania.android.core.models.routereplay.Segment;
import com.jalsania.android.core.util.StringUtil;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;

/**
 * Pages of the route replay bottom sheet. With an overview, page 0 sums up the whole route and
 * page p shows segment p - 1; without one, page p shows segment p. Each page has left and right
 * arrows that call the given listeners; the activity draws the map for the selected page.
 */
public class RouteReplayAdapter extends PagerAdapter {
    private final RouteReplayActivity activity;
    private final RouteReplay routeReplay;
    private final IButtonClickListeners buttonClickListeners;
    private final boolean isShowOverview;

    /**
     * The map and the overview-changed flag are not needed to build pages: the activity redraws
     * the map itself when a page is selected.
     */
    public RouteReplayAdapter(RouteReplayActivity activity, RouteReplay routeReplay, GoogleMap map,
                              IButtonClickListeners buttonClickListeners, boolean isShowOverview,
                              boolean isMiniAndTrackerOverviewChanged) {
        this.activity = activity;
        this.routeReplay = routeReplay;
        this.buttonClickListeners = buttonClickListeners;
        this.isShowOverview = isShowOverview;
    }

    @Override
    public int getCount() {
        if (routeReplay == null || routeReplay.getData() == null || routeReplay.getData().getSegments() == null)
            return 0;
        return routeReplay.getData().getSegments().size() + (isShowOverview ? 1 : 0);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.route_replay_pager_item, container, false);
        ImageView left = page.findViewById(R.id.iv_route_replay_left);
        ImageView right = page.findViewById(R.id.iv_route_replay_right);
        TextView title = page.findViewById(R.id.tv_route_replay_page_title);
        TextView details = page.findViewById(R.id.tv_route_replay_page_details);

        // The first page has no left arrow and the last page no right arrow.
        left.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        right.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListeners.leftEvent();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListeners.rightEvent();
            }
        });

        Data data = routeReplay.getData();
        if (isShowOverview && position == 0) {
            title.setText(StringUtil.isNullOrEmpty(data.getGrade()) ? "Overview" : "Overview - Grade " + data.getGrade());
            details.setText(countsText(data.getTopSpeed(), data.getSpeedingCount(), data.getBrakeCount(), data.getAccelerationCount()));
        } else {
            Segment segment = data.getSegments().get(isShowOverview ? position - 1 : position);
            title.setText(StringUtil.trimToEmpty(segment.getStartAddress()) + " - " + StringUtil.trimToEmpty(segment.getEndAddress()));
            details.setText(segment.getDistance() + " miles, " + countsText(segment.getTopSpeed(), segment.getSpeedingCount(), segment.getBrakeCount(), segment.getAccelerationCount()));
        }
        container.addView(page);
        return page;
    }

    private String countsText(Integer topSpeed, Integer speeding, Integer brakes, Integer accelerations) {
        return "Top speed " + (topSpeed == null ? 0 : topSpeed) + " mph, Speeding " + (speeding == null ? 0 : speeding)
                + ", Hard braking " + (brakes == null ? 0 : brakes) + ", Rapid acceleration " + (accelerations == null ? 0 : accelerations);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
