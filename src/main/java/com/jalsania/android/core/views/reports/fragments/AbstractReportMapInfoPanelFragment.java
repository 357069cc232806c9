package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.views.reports.OnLatLngsFetchedListener;
import com.jalsania.android.core.views.reports.ReportMapInfo;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for report map info fragment
 */
public abstract class AbstractReportMapInfoPanelFragment<ReportType extends Serializable> extends Fragment implements ReportMapInfo {

	/**
	 * Set from the fragment arguments in onCreate; its runtime type is whatever the caller passed
	 * to newInstance.
	 */
	protected ReportType mReport;
	private Context mContext;
	/**
	 * Set from the fragment arguments in onCreate to the type passed to newInstance. The street
	 * view click handler forwards it as "reportType".
	 */
	private int mReportType;

	/**
	 * This method will be implemented by report info fragment, initialise views in info panel
	 *
	 * @param anchor view anchor to the layout
	 */
	protected abstract void onInfoPanelCreated(View anchor);

	/**
	 * This method will be implemented by report info fragment, it should return resource id of layout used as report map info panel
	 *
	 * @return report map info panel layout file resource id
	 */
	protected abstract int getInfoPanelResId();

	/**
	 * @return an array list of LatLng that indicates the points of map route
	 * @throws UserMessageException An exception that's safe to display to user
	 */
	protected abstract List<LatLng> fetchLatLngs() throws UserMessageException;

	/**
	 * This method will be implemented by report info fragment, it defines operations when latitude and longitude field has been updated
	 *
	 * @param latLngs list of latitude and longitude coordinates
	 */
	protected abstract void onLatLonsFetched(List<LatLng> latLngs);

	/**
	 * Maps type 0 to 4 onto trip, safety, stop, idle and usage-hour panels. Any other value yields
	 * a plain Fragment that still carries the arguments but shows no panel.
	 */
	public static Fragment newInstance(int type, Serializable report) {
		Fragment fragment;
		Bundle args = new Bundle();
		args.putInt("com.jalsania.android.core.views.reports.ReportMapInfo.ReportType", type);
		// All panel types share this one key, and onCreate reads the report back from it.
		args.putSerializable("com.jalsania.android.core.views.reports.ReportMapInfo.AvancedTripReport", report);
		switch (type) {
			case REPORT_TYPE_MILES:
				fragment = new ReportMapInfoPanelTripFragment();
				break;
			case REPORT_TYPE_SAFETY:
				fragment = new ReportMapInfoPanelSafetyFragment();
				break;
			case REPORT_TYPE_STOPS:
				fragment = new ReportMapInfoPanelStopFragment();
				break;
			case REPORT_TYPE_IDLING:
				fragment = new ReportMapInfoPanelIdleFragment();
				break;
			case REPORT_TYPE_USAGE_HOURS:
				fragment = new ReportMapInfoPanelUsageHourFragment();
				break;
			default:
				fragment = new Fragment();
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The unchecked cast relies on newInstance having stored a report that matches the
		// subclass's ReportType.
		mReport = (ReportType) getArguments().getSerializable("com.jalsania.android.core.views.reports.ReportMapInfo.AvancedTripReport");
		mReportType = getArguments().getInt("com.jalsania.android.core.views.reports.ReportMapInfo.ReportType");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getInfoPanelResId(), container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInfoPanelCreated(view);
		// Runs after onInfoPanelCreated, so the subclass's views exist before onLatLonsFetched can
		// touch them.
		new FetchLatLngsTask().execute();
	}

	protected void populateStreetViewImageViewAsync(final ImageView imageView, final Double latitude, final Double longitude) {
		new DownloadStreetViewImageTask() {
			@Override protected void onPostStreetViewImageDownload(Drawable drawable) {
				imageView.setImageDrawable(drawable);
				// Fades the image in once it is set, using the fade animation resource.
				imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						Intent intent = new Intent(mContext, StreeViewFragment.class);
						intent.putExtra("lat", latitude);
						intent.putExtra("lng", longitude);
						intent.putExtra("reportType", mReportType);
						startActivity(intent);
					}
				});
            }
        }.execute(latitude, longitude);
    }

    /**
     * Formats coordinates to six decimals with a dot separator. For example, 43.6532, -79.3832
     * becomes "cbll=43.653200,-79.383200".
     */
    private Intent makeStreetViewIntent(Double pLatitude, Double pLongitude) {
        final String uriFormat = "google.streetview:cbll=%.6f,%.6f";
        final String packageName = "com.google.android.apps.maps";
        Uri uri = Uri.parse(String.format(Locale.US, uriFormat, pLatitude, pLongitude));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        return intent;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext stays null until attach. The download task and the click listener both
        // dereference it.
        mContext = activity;
    }

    private class FetchLatLngsTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private static final String KEY_FETCH_ERROR_MSG = "FETCH_ERROR_MSG";
        private static final String KEY_FETCH_LAT_LNGS = "FETCH_LAT_LNGS";

		@Override protected void onPreExecute() { super.onPreExecute(); }

		/**
		 * Only UserMessageException is caught, so the result map holds exactly one of the two
		 * keys. Any other exception propagates out of the task.
		 */
		@Override protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = new HashMap<>();

            try {
                List<LatLng> latLngs = fetchLatLngs();
                resultMap.put(KEY_FETCH_LAT_LNGS, latLngs);
            } catch (UserMessageException e) {
                resultMap.put(KEY_FETCH_ERROR_MSG, e.getMessage());
            }
            return resultMap;
        }

        @Override protected void onPostExecute(Map<String, Object> resultMap) {
            super.onPostExecute(resultMap);

            Activity activity = getActivity();
            // The task can finish after the fragment has detached or the activity is closing. In
            // that case no alert or callback is delivered.
            if (activity == null || activity.isFinishing()) return;

            // The error key takes precedence. Its message is shown as-is because
            // UserMessageException is meant for display.
            if (resultMap.containsKey(KEY_FETCH_ERROR_MSG)) {
                AlertUtil.showAlert(getActivity(), getString(R.string.attention), (String) resultMap.get(KEY_FETCH_ERROR_MSG));
            } else {
                // This is whatever fetchLatLngs returned, which may be null or empty.
                List<LatLng> latLngs = (List<LatLng>) resultMap.get(KEY_FETCH_LAT_LNGS);
                onLatLonsFetched(latLngs);

                // pass it over up to activity level so other applicable handler may also be called there
                ((OnLatLngsFetchedListener) getActivity()).OnLatLngsFetched(latLngs);
            }
        }
    }

    private abstract class DownloadStreetViewImageTask extends AsyncTask<Double, Void, Drawable> {

        private static final String URL_FORMAT = "https://maps.googleapis.com/maps/api/streetview?size=600x200&location=%.6f,%.6f&key=%s";

        @Override protected Drawable doInBackground(Double... params) {
            Double latitude = params[0];
            Double longitude = params[1];
            // Locale.UK keeps the decimal separator a dot, so the location parameter reads like
            // "43.653200,-79.383200".
            String imageUrl = String.format(Locale.UK, URL_FORMAT, latitude, longitude, mContext.getString(R.string.street_view_api_key));
            try {
                return Registry.getReportService().drawableFromUrl(mContext, imageUrl);
            } catch (IOException e) {
                // the url carries the api key, so only the location is logged
                Log.e(this.getClass().getSimpleName(), "Download image for location " + latitude + "," + longitude + " failed: " + e.getMessage(), e);
            }
            // A null result means the download failed, and onPostExecute then leaves the image
            // view untouched.
            return null;
        }

        @Override protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);

            Activity activity = getActivity();
            // The subclass callback fires only for a live activity and a non-null image.
            if (activity != null && !activity.isFinishing() && drawable != null) {
                onPostStreetViewImageDownload(drawable);
            }
        }

        protected abstract void onPostStreetViewImageDownload(Drawable drawable);
    }
}
