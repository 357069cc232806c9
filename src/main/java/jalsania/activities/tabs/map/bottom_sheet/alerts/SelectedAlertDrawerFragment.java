/*
 * Shows the details of one selected alert in a bottom-sheet drawer laid over the host activity's
 * Google map. The view model comes from onCreate. onCreateView binds the views and then registers
 * LiveData observers and click listeners. onViewCreated reads the alert from the navigation
 * arguments, stores it in the view model and, when the alert has a media id, asks for camera
 * media. The observers then fill in the text, the icon, the map marker and the inside and outside
 * camera panels. The back button marks the previous back stack entry, collapses the host drawer
 * and navigates up.
 */
package jalsania.activities.tabs.map.bottom_sheet.alerts;

import jalsania.activities.GoogleMapTabActivity;
import jalsania.activities.tabs.alerts.AlertsViewModel;
import jalsania.database.entities.alerts.Alert;
import jalsania.util.MapUtil;
import jalsania.util.StatusIconUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectedAlertDrawerFragment extends Fragment {
    /**
     * Used in the shown code only as a SavedStateHandle key by the back button, not as a
     * navigation argument name.
     */
    public final static String selectedAlertsNavArgKey = "SelectedAlertsDrawerFragment";

    private AlertsViewModel alertsViewModel;

    private TextView menuTitleTrackerNameTextView;
    private TextView timeTextView;
    private TextView addressTextView;
    private TextView dateSectionTitleTextView;
    private ImageView alertIconImageView;
    private TextView alertTypeTitleTextView;
    private ImageButton backButton;
    private TextView descriptionTextView;
    private ConstraintLayout cameraLayoutSection;
    private TextView disabledInsideCamText;
    private ImageButton insideVideoPlayButton;
    private ImageView insideCameraThumbnailImageView;
    private ImageButton insideCameraShareButton;
    private ImageView outsideCameraThumbnailImageView;
    private TextView disabledOutsideCamText;
    private ImageButton outsideVideoPlayButton;
    private ImageButton outsideCameraShareButton;

    //let's define Date Format
    SimpleDateFormat DayFormatter = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Both formatters use the default locale and time zone to turn the alert's epoch millis into
     * text: the day as zero-padded month/day with a four-digit year, and the time on a 12-hour
     * clock with an unpadded hour and an AM/PM marker.
     */
    SimpleDateFormat TimeFormatter = new SimpleDateFormat("h:mm aa");
    private NavController navController;

    public static SelectedAlertDrawerFragment newInstance() {
        return new SelectedAlertDrawerFragment();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast assumes the host is GoogleMapTabActivity. The redraw is posted on a Handler
        // bound to the current (main) looper, so it runs 500 ms after this callback returns rather
        // than inside it.
        MapUtil.updateMapPadding(getActivity(), ((GoogleMapTabActivity) getActivity()).map, true);
        new Handler().postDelayed(() -> alertsViewModel.redrawSelectedAlert(), 500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment's own ViewModelStore, so it survives
        // configuration changes of this fragment.
        alertsViewModel = ViewModelProviders.of(this).get(AlertsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_selected_alert_drawer, container, false);
        // Bindings must come first, because setObservers attaches listeners to the bound views and
        // its observers write into them.
        setBindings(v);
        setObservers();
        return v;
    }

    private void setBindings(View v) {
        menuTitleTrackerNameTextView = v.findViewById(R.id.alerts_tracker_name);
        backButton = v.findViewById(R.id.alerts_bottom_sheet_close_button);

        dateSectionTitleTextView = v.findViewById(R.id.selected_alert_section_title_text_view);
        alertTypeTitleTextView = v.findViewById(R.id.selected_alerts_type_title);
        timeTextView = v.findViewById(R.id.selected_alerts_time);
        descriptionTextView = v.findViewById(R.id.selected_alerts_description);
        addressTextView = v.findViewById(R.id.selected_alerts_address);
        alertIconImageView = v.findViewById(R.id.selected_alert_type_icon);

        cameraLayoutSection = v.findViewById(R.id.inside_and_outside_camera_section);

        // Inside Camera
        insideCameraThumbnailImageView = v.findViewById(R.id.inside_camera_image_view);
        insideVideoPlayButton = v.findViewById(R.id.inside_play_button);
        disabledInsideCamText = v.findViewById(R.id.disabled_inside_cam_text);
        insideCameraShareButton = v.findViewById(R.id.inside_camera_share_button);

        // Outside Camera
        outsideCameraThumbnailImageView = v.findViewById(R.id.outside_camera_image_view);
        outsideVideoPlayButton = v.findViewById(R.id.outside_play_button);
        disabledOutsideCamText = v.findViewById(R.id.disabled_outside_cam_text);
        outsideCameraShareButton = v.findViewById(R.id.outside_camera_share_button);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // fromBundle throws if the argument is missing or null, so selectedAlert is non-null from
        // here on.
        Alert selectedAlert = SelectedAlertDrawerFragmentArgs.fromBundle(getArguments()).getSelectedAlert();
        // The selected-alert observer was already registered in onCreateView against the view
        // lifecycle, so it receives this value once that lifecycle starts.
        alertsViewModel.setSelectedAlert(selectedAlert);

        menuTitleTrackerNameTextView.setText(selectedAlert.getDriverName());

        // A null or empty media id hides the whole camera section and skips the fetch. Otherwise
        // fetchMedia is expected to feed the thumbnail and video URL LiveData observed below.
        boolean shouldHideCameraLayout = selectedAlert.getMediaId() == null || selectedAlert.getMediaId().isEmpty();
        if (shouldHideCameraLayout) {
            cameraLayoutSection.setVisibility(View.GONE);
        } else {
            cameraLayoutSection.setVisibility(View.VISIBLE);
            alertsViewModel.fetchMedia(selectedAlert.getMediaId());
        }
    }

    private void setObservers() {
        // The controller is resolved once here and is reused by the back button handler.
        navController = NavHostFragment.findNavController(SelectedAlertDrawerFragment.this);

        backButton.setOnClickListener(view -> {
            // This writes true under selectedAlertsNavArgKey into the previous entry's saved state
            // before navigating up, so the value is already there when that entry resumes (the
            // alerts tab's list observes it as a Boolean).
            navController.getPreviousBackStackEntry().getSavedStateHandle().set(selectedAlertsNavArgKey, true);
            ((GoogleMapTabActivity) requireActivity()).hostDrawerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            navController.navigateUp();
        });

        // The address comes from the first available source: the alert's stored address, then
        // reverse geocoding when both coordinates are non-null and non-zero, then fallback text.
        // For example, latitude 0 with longitude 12 skips geocoding and shows the fallback.
        Observer<Alert> selectedAlertObserver = alert -> {
            GoogleMap map = ((GoogleMapTabActivity) getActivity()).map;
            // If the host map is not ready, the whole update is skipped, including the text
            // fields.
            if (map == null) return;

            if (alert != null) {
                if (alert.getAddress() != null) {
                    addressTextView.setText(alert.getAddress());
                } else if (alert.getLongitude() != null && alert.getLatitude() != null &&
                        alert.getLatitude() != 0 && alert.getLongitude() != 0) {
                    String addressString = reverseGeocodePosition(requireContext(), new LatLng(alert.getLatitude(), alert.getLongitude()));
                    if (addressString != null) {
                        addressTextView.setText(addressString);
                    } else {
                        addressTextView.setText("No address for position");
                    }
                } else {
                    addressTextView.setText("No address for position");
                }

                dateSectionTitleTextView.setText(DayFormatter.format(new Date(alert.getDate())));
                timeTextView.setText(TimeFormatter.format(new Date(alert.getDate())));
                descriptionTextView.setText(alert.getLongDescription());

                alertTypeTitleTextView.setText(alert.getShortDescription());
                // When the short and long descriptions are identical, only the title shows the
                // text.
                if (alert.getShortDescription().equals(alert.getLongDescription())) {
                    descriptionTextView.setVisibility(View.GONE);
                } else {
                    descriptionTextView.setVisibility(View.VISIBLE);
                }

                Drawable drawable = StatusIconUtil.getDrawableWithAlertCode(requireActivity(), alert.getAlertCode());
                alertIconImageView.setImageDrawable(drawable);

                // The map is cleared before the coordinate check. An alert without a usable
                // position therefore leaves the map empty and the camera unmoved, while the text
                // fields above are already set.
                map.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                if (alert.getLongitude() == null || alert.getLatitude() == null ||
                        alert.getLongitude() == 0 || alert.getLatitude() == 0)
                    return;
                markerOptions.position(new LatLng(alert.getLatitude(), alert.getLongitude()));
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(StatusIconUtil.getResourceBitMapWithAlertCode(requireActivity(), alert.getAlertCode())));
                // The marker carries the alert as its tag, so code that handles marker events can
                // read it back with getTag.
                map.addMarker(markerOptions).setTag(alert);

                // The camera animates to the alert at zoom level 15.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(alert.getLatitude(), alert.getLongitude()), 15f));
            } else {
                // A null alert only clears the map; the text views keep whatever they last showed.
                map.clear();
            }
        };
        alertsViewModel.getSelectedAlert().observe(getViewLifecycleOwner(), selectedAlertObserver);

        // A non-null bitmap shows the snapshot and the share button. Tapping the snapshot opens
        // the view model's inside snapshot URL, read at click time, as an image. A null bitmap
        // blanks the image and shows the disabled text instead.
        Observer<Bitmap> insideThumbnailObserver = bitmap -> {
            if (bitmap != null) {
                insideCameraShareButton.setVisibility(View.VISIBLE);
                insideCameraThumbnailImageView.setImageBitmap(bitmap);
                disabledInsideCamText.setVisibility(View.GONE);
                insideCameraThumbnailImageView.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(alertsViewModel.insideCamThumbnailUrl), "image/*");
                    startActivity(intent);
                });
            } else {
                insideCameraThumbnailImageView.setImageResource(android.R.color.transparent);
                disabledInsideCamText.setVisibility(View.VISIBLE);
                insideCameraShareButton.setVisibility(View.GONE);
            }
        };
        alertsViewModel.getSelectedVideoInsideThumbnail().observe(getViewLifecycleOwner(), insideThumbnailObserver);

        // When a video URL exists, the thumbnail tap is removed so that playback goes through the
        // play button. If the thumbnail observer fires after this one, it sets the tap listener
        // again.
        Observer<String> insideVideoUrlObserver = videoUrl -> {
            if (videoUrl != null) {
                insideVideoPlayButton.setVisibility(View.VISIBLE);
                insideCameraThumbnailImageView.setOnClickListener(null);
            } else {
                insideVideoPlayButton.setVisibility(View.GONE);
            }
        };
        alertsViewModel.getInsideVideoUrl().observe(getViewLifecycleOwner(), insideVideoUrlObserver);

        insideVideoPlayButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URL is read at click time. The button is visible only after the observer has
            // seen a non-null URL.
            intent.setDataAndType(Uri.parse(alertsViewModel.getInsideVideoUrlNoLiveData()), "video/*");
            getActivity().startActivity(intent);
        });

        // Sharing prefers the video URL over the snapshot URL and sends it as plain text through a
        // chooser. If both are null, the click does nothing.
        insideCameraShareButton.setOnClickListener(view -> {
            if (alertsViewModel.getInsideVideoUrlNoLiveData() != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, alertsViewModel.getInsideVideoUrlNoLiveData());
                getActivity().startActivity(Intent.createChooser(intent, "Share Video"));
            } else if (alertsViewModel.insideCamThumbnailUrl != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, alertsViewModel.insideCamThumbnailUrl);
                getActivity().startActivity(Intent.createChooser(intent, "Share Snapshot"));
            }
        });

        // Mirrors the inside-camera thumbnail logic, using the outside views and the
        // outsideCamThumbnailUrl field.
        Observer<Bitmap> outsideThumbnailObserver = bitmap -> {
            if (bitmap != null) {
                outsideCameraShareButton.setVisibility(View.VISIBLE);
                outsideCameraThumbnailImageView.setImageBitmap(bitmap);
                disabledOutsideCamText.setVisibility(View.GONE);
                outsideCameraThumbnailImageView.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(alertsViewModel.outsideCamThumbnailUrl), "image/*");
                    startActivity(intent);
                });
            } else {
                outsideCameraThumbnailImageView.setImageResource(android.R.color.transparent);
                disabledOutsideCamText.setVisibility(View.VISIBLE);
                outsideCameraShareButton.setVisibility(View.GONE);
            }
        };
        alertsViewModel.getSelectedVideoOutsideThumbnail().observe(getViewLifecycleOwner(), outsideThumbnailObserver);

        // Mirrors the inside video URL observer for the outside camera.
        Observer<String> outsideVideoUrlObserver = videoUrl -> {
            if (videoUrl != null) {
                outsideVideoPlayButton.setVisibility(View.VISIBLE);
                outsideCameraThumbnailImageView.setOnClickListener(null);
            } else {
                outsideVideoPlayButton.setVisibility(View.GONE);
            }
        };
        alertsViewModel.getOutsideVideoUrl().observe(getViewLifecycleOwner(), outsideVideoUrlObserver);

        outsideVideoPlayButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(alertsViewModel.getOutsideVideoUrlNoLiveData()), "video/*");
            getActivity().startActivity(intent);
        });


        // Mirrors the inside share logic, again preferring the outside video URL over the outside
        // snapshot URL.
        outsideCameraShareButton.setOnClickListener(view -> {
            if (alertsViewModel.getOutsideVideoUrlNoLiveData() != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, alertsViewModel.getOutsideVideoUrlNoLiveData());
                getActivity().startActivity(Intent.createChooser(intent, "Share Video"));
            } else if (alertsViewModel.outsideCamThumbnailUrl != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, alertsViewModel.outsideCamThumbnailUrl);
                getActivity().startActivity(Intent.createChooser(intent, "Share Snapshot"));
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and uses the US locale. It requests up to 10
     * results but returns only the first line of the first address. Any exception, including an
     * empty or null result list failing at get(0), is printed and turned into null, which the
     * caller shows as the fallback text.
     */
    private String reverseGeocodePosition(Context context, LatLng position) {
        Geocoder geocoder = new Geocoder(context, Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(
                    position.latitude,
                    position.longitude,
                    10);
            return addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
