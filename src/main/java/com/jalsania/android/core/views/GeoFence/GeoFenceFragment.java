/*
 * Shows one geofence visit: text views give the time spent inside the fence and the entry and exit
 * times, while a child map fragment draws the fence. onCreateView must bind the views and read the
 * Datum from the geofence argument before setData or the map callback uses them. The map arrives
 * asynchronously through onMapReady, which stores mMap and calls makePoly. makePoly clears the map
 * and draws a polygon when the radius is null, or a circle otherwise, each with a name marker and
 * a camera move to the fence centre.
 */
package com.jalsania.android.core.views.GeoFence;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.DateConverter;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.Helper.Utils;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.BaseFragment;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;

/**
 *  This class is used to display the geofence activities on google map.
 */

public class GeoFenceFragment extends BaseFragment implements OnMapReadyCallback ,GATrackable{
    /**
     * Null until onMapReady runs, so makePoly may only run from there.
     */
    GoogleMap mMap;
    private TextView mFenceTime, mEnteredTime, mEnteredDate, mExitTime, mExitDate, mStatus;
    View v;
    Context mContext;
    Datum mGeoFenceModel;

    public GeoFenceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_geofence, null, false);
        // Order matters here: setViews binds the TextViews and getData loads mGeoFenceModel before
        // setData writes into them, while executeOnMap only schedules the map, so drawing happens
        // later.
        setToolbar();
        setViews();
        getData();
        executeOnMap(this);
        setData();
        return v;
    }

    /**
     * Sets the toolbar
     */
    private void setToolbar() {
        ViewUtil.getInstance().setType(Constants.FRAGMENT);
    }

    /**
     * Gets the data to be used
     */
    private void getData() {
        // Throws NullPointerException when no arguments bundle was set; a missing geofence entry
        // leaves the model null, and the later setData call then fails.
        mGeoFenceModel = (Datum) getArguments().getSerializable("geofence");
    }

    /**
     * Set view objects
     */
    private void setViews() {
        mFenceTime = (TextView) v.findViewById(R.id.tv_timeinfence);
        mEnteredTime = (TextView) v.findViewById(R.id.tv_enteredtime);
        mEnteredDate = (TextView) v.findViewById(R.id.tv_entereddate);
        mExitTime = (TextView) v.findViewById(R.id.tv_exittime);
        mExitDate = (TextView) v.findViewById(R.id.tv_exitdate);
        mStatus = (TextView) v.findViewById(R.id.tv_status);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                position(position).
                anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

        mMap.addMarker(markerOptions);
    }

    /**
     * Creates a custom marker view
     *
     * @param context activity used to inflate the marker layout
     * @param name    geofence name
     * @return {@link Bitmap}
     */
    public static Bitmap createCustomMarker(Activity context, String name) {
        // Inflated without a parent, then measured with UNSPECIFIED specs so the view takes its
        // own wrapped size, and laid out at that size because an unattached view needs bounds
        // before it can draw.
        View marker = context.getLayoutInflater().inflate(R.layout.marker_geofence, null);
        TextView nameTv = (TextView) marker.findViewById(R.id.tv_name);
        nameTv.setText(name);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());

        // The bitmap matches the measured size exactly, and ARGB_8888 keeps transparent parts of
        // the layout transparent on the map; a layout measuring 0 wide or high makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;


    }


    /**
     * Creates either a circle or polygon on map with the geofence data
     */
    private void makePoly() {
        // Clearing first removes the shapes of an earlier call, so only this fence is shown.
        mMap.clear();
        // A null radius marks a polygon fence; any other value is treated as a circle radius.
        if (this.mGeoFenceModel.getRadius() == null) {
            ArrayList<LatLng> arrayList = new ArrayList<>();
            for (int i = 0; i < this.mGeoFenceModel.getPoints().size(); i++) {
                LatLng latLng = new LatLng(mGeoFenceModel.getPoints().get(i).get(0), mGeoFenceModel.getPoints().get(i).get(1));
                arrayList.add(latLng);
            }
            // Anchor (0,0) pins the bitmap's top-left corner, not its centre, to the fence centre.
            Marker mFenceName = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mGeoFenceModel.getLat(), mGeoFenceModel.getLon()))
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), mGeoFenceModel.getName())))
                    .flat(true)
                    .anchor(0, 0)
            );
            mFenceName.setFlat(true);
            mFenceName.setDraggable(false);
            try {
                // Alpha prefix 80 (128 of 255) gives a half-transparent fill and 00 makes the
                // outline fully transparent, e.g. color FF0000 fills with #80FF0000. A
                // NumberFormatException is printed and the shape is skipped, while the marker and
                // camera move still apply.
                this.mMap.addPolygon(new PolygonOptions().addAll(arrayList)
                        .fillColor(Color.parseColor("#80" + this.mGeoFenceModel.getColor()))
                        .strokeColor(Color.parseColor("#00" + this.mGeoFenceModel.getColor())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Zoom 15 for polygons, one level wider than the 16 used for circles.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mGeoFenceModel.getLat(), mGeoFenceModel.getLon()), 15));
        } else {
            Marker mFenceName = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mGeoFenceModel.getLat(), mGeoFenceModel.getLon()))
                    .icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(getActivity(), mGeoFenceModel.getName())))
                    .anchor(0, 0)
                    .flat(true).draggable(false));
            mFenceName.setFlat(true);
            mFenceName.setDraggable(false);
            try {
                // The radius is multiplied by 1609.34 and used as the circle radius, which the
                // Maps API takes in metres; e.g. 0.5 becomes 804.67. The cast needs a Double, so
                // any other number type throws ClassCastException, which this catch does not
                // handle.
                mMap.addCircle(new CircleOptions().radius((Double) mGeoFenceModel.getRadius() * 1609.34).center(new LatLng(mGeoFenceModel.getLat()
                        , mGeoFenceModel.getLon()))
                        .fillColor(Color.parseColor("#80" + this.mGeoFenceModel.getColor()))
                        .strokeColor(Color.parseColor("#00" + this.mGeoFenceModel.getColor())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mGeoFenceModel.getLat(), mGeoFenceModel.getLon()), 16));

        }

    }

    /**
     * Sets the geofence data to views
     */
    private void setData() {
        // Null parts print as text: hours 2 and minutes 15 give 2h 15m, while missing values give
        // nullh nullm.
        mFenceTime.setText(mGeoFenceModel.getDurationHours() + "h " + mGeoFenceModel.getDurationMinutes() + "m");
        mEnteredTime.setText(Utils.formatDate(mGeoFenceModel.getEnterDateTime(), DateConverter.ROUTEREPLY_TIME));
        mEnteredDate.setText(Utils.formatDate(mGeoFenceModel.getEnterDateTime(), DateConverter.ROUTEREPLY_DATETIME));
        // An exit time of 0, which is also the value when the JSON has none, is shown as not yet
        // exited with an empty time.
        if (mGeoFenceModel.getExitDateTime() == 0) {
            mExitTime.setText("");
            mExitDate.setText("Not Yet Exited");
        } else {
            mExitTime.setText(Utils.formatDate(mGeoFenceModel.getExitDateTime(), DateConverter.ROUTEREPLY_TIME));
            mExitDate.setText(Utils.formatDate(mGeoFenceModel.getExitDateTime(), DateConverter.ROUTEREPLY_DATETIME));
        }
        mStatus.setText(mGeoFenceModel.getName());
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Centres first on the user's stored location and zoom; makePoly then clears the map and
        // moves the camera again to the fence, so this view lasts only until that call.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Registry.getUserService().getUserSelectedLatitude(), Registry.getUserService().getUserSelectedLongitude()), Registry.getUserService().getZoom()));
        UtilityFunctions.setMapType(mMap, null);
        makePoly();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events in the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a BACK key-up is reported as handled; key-down and all other keys return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    /**
     * Adds a fresh SupportMapFragment into the geofence_map container and registers the callback;
     * the commit is asynchronous, and getMapAsync delivers the map later on the main thread.
     */
    private void executeOnMap(OnMapReadyCallback callback) {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.geofence_map, mapFragment).commit();
        mapFragment.getMapAsync(callback);
    }

    @Override
    public String makeGAScreenViewName() {
        return "Geofence Map";
    }
}
