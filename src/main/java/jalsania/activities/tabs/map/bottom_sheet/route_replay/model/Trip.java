/*
 * Turns one replay Segment into the trip summary shown in route replay: formatted start date and
 * times, addresses, distance, top speed, alert counts and travel time. It also builds the ordered
 * list of map markers and their positions. Markers come from POSITION and STOP events and from
 * each event's batched-positions string, in event order. Missing addresses are filled by reverse
 * geocoding while the object is built. ComputedRoute later calls addAlerts, which swaps matching
 * markers for alert markers and re-sorts by time.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

import jalsania.database.entities.alerts.Alert;
import jalsania.util.StringUtil;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.jalsania.android.core.models.routereplay.Event;
import com.jalsania.android.core.models.routereplay.Segment;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class Trip {

    private ArrayList<EventMarker> eventMarkers = new ArrayList<>();
    public ArrayList<LatLng> allPositions = new ArrayList<>();
    private Context context;
    private String trackerName;
    public String startAddress;
    public String endAddress;
    public long startTime;
    public String startDate;
    public String startTimeOfDay;
    public String endTimeOfDay;
    public long endTime;
    public LatLng startPosition;
    public LatLng endPosition;
    public int topSpeed;
    public int milesDistanceTraveled;
    public int brakeAlerts;
    public int speedAlerts;
    public int quickAccelerationAlerts;
    public String travelDuration;
    public long travelDurationMinutes;

    Trip(Context context, String trackerName, Segment segment) {

        this.context = context;
        this.trackerName = trackerName;
        this.startAddress = segment.getStartAddress();
        this.endAddress = segment.getEndAddress();
        // Both formats use the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(segment.getStartDateTime());
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
        SimpleDateFormat stf = new SimpleDateFormat("h:mm a");
        this.startTime = segment.getStartDateTime();
        this.startDate      = sdf.format(calendar.getTime());
        this.startTimeOfDay = stf.format(calendar.getTime());
        calendar.setTimeInMillis(segment.getEndDateTime());
        this.endTimeOfDay = stf.format(calendar.getTime());
        this.endTime = segment.getEndDateTime();
        this.startPosition = new LatLng(segment.getStartLatitude(), segment.getStartLongitude());
        this.endPosition = new LatLng(segment.getEndLatitude(), segment.getEndLongitude());

        // Geocoding runs only when the segment gave no address and both coordinates are non-zero,
        // so a position with a zero coordinate keeps its null or empty address.
        if(this.startAddress == null || this.startAddress.isEmpty()) {
            if(this.startPosition != null && this.startPosition.latitude != 0d && this.startPosition.longitude != 0d) {
                this.startAddress =  reverseGeocodePosition(this.startPosition);
            }
        }
        if(this.endAddress == null || this.endAddress.isEmpty()) {
            if(this.endPosition != null && this.endPosition.latitude != 0d && this.endPosition.longitude != 0d) {
                this.endAddress   =  reverseGeocodePosition(this.endPosition);
            }
        }

        this.topSpeed = segment.getTopSpeed();
        this.milesDistanceTraveled = segment.getDistance();
        this.brakeAlerts = segment.getBrakeCount();
        this.speedAlerts = segment.getSpeedingCount();
        this.quickAccelerationAlerts = segment.getAccelerationCount();
        this.travelDuration = segment.getTravelDuration() + "m";
        this.travelDurationMinutes = segment.getTravelDuration();
        // A reported duration of 0 minutes is replaced by the timestamp difference. For example,
        // start 1,000,000 and end 6,400,000 ms give 5,400,000 ms, shown as "1h 30m ".
        // travelDurationMinutes stays 0, so ComputedRoute's total leaves this trip's time out.
        if(this.travelDuration.equals("0m")) { //fall back to the segment timestamps
            if(segment.getStartDateTime() != 0 && segment.getEndDateTime() != 0) {
                long timeDiff = segment.getEndDateTime() - segment.getStartDateTime();
                if(timeDiff > 0)
                    this.travelDuration = getDuration(timeDiff);
            }
        }

        for(Event event : segment.getEvents()) {

            // POSITION and STOP events each get one heading marker; an event whose latitude or
            // longitude is exactly 0 gets none.
            if(event.getEventType().equals("POSITION") && !Objects.equals(event.getLatitude(),0d) && !Objects.equals(event.getLongitude(),0d)) {
                PositionHeadingMarker marker = new PositionHeadingMarker(trackerName, event, event.getHeading());
                this.eventMarkers.add(marker);
                this.allPositions.add(marker.getPosition());
            }

            if(event.getEventType().equals("STOP") && !Objects.equals(event.getLatitude(),0d) && !Objects.equals(event.getLongitude(),0d)) {
                PositionHeadingMarker marker = new PositionHeadingMarker(trackerName, event, event.getHeading());
                this.eventMarkers.add(marker);
                this.allPositions.add(marker.getPosition());
            }

            // Batched positions are checked for every event type. The string holds ';'-separated
            // "time,lat,lon" entries. For example, "1000,40.5,-74.2;2000,40.6,-74.3" adds two
            // markers at times 1000 and 2000, both sharing this event for address and description.
            // Short entries yield null and are dropped, as are entries with a zero coordinate.
            String batchedPositionStr = event.getBatchedPositions();
            if (StringUtil.isNotNullOrEmpty(batchedPositionStr)) {
                String[] batchedArr = batchedPositionStr.split(";");
                for (String s : batchedArr) {
                    String[] batchedPosition = s.split(",");
                    BatchedPositionMarker marker = EventMarker.buildPositionMarker(trackerName, event, batchedPosition);
                    if(marker != null) {
                        if(!Objects.equals(marker.getPosition().latitude,0d) && !Objects.equals(marker.getPosition().longitude,0d)) {
                            this.eventMarkers.add(marker);
                            this.allPositions.add(marker.getPosition());
                        }
                    }
                }

            }

        }
    }

    /**
     * Synchronous Geocoder lookup in the US locale that takes the first line of the first result.
     * Any failure, including an empty result list, gives "No address found".
     */
    private String reverseGeocodePosition(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this.context, Locale.US);
        try {
            final List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 10);
            return addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "No address found";
    }

    /**
     * Same hour-and-minute formatting as PositionHeadingMarker.getDuration; for example, 5,400,000
     * ms gives "1h 30m ".
     */
    private static String getDuration(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        StringBuilder duration = new StringBuilder(64);
        if (hours >= 1) {
            duration.append(hours);
            duration.append("h ");
        }

        duration.append(minutes);
        duration.append("m ");

        return(duration.toString());
    }

    public List<EventMarker> getEventMarkers() {
        return this.eventMarkers;
    }

    /**
     * Each alert is compared against every marker. A marker whose position and time equal the
     * alert's is removed and replaced by an AlertMarker, so an alert matching several markers adds
     * one AlertMarker per match. The list is then sorted by time, and positions are rebuilt in
     * that order.
     */
    public void addAlerts(List<Alert> alerts) {
        ArrayList<LatLng> allPositions = new ArrayList<>();
        List<EventMarker> itemsToRemove = new ArrayList<>();
        List<AlertMarker> itemsToAdd = new ArrayList<>();

        for(Alert alert : alerts) {
            for(EventMarker eventMarker : eventMarkers) {
                if(alert.getLatitude() != null && alert.getLongitude() != null) {
                    // Coordinates are compared as exact doubles and times as Long values, so any
                    // rounding difference means no match.
                    if(alert.getLongitude() == eventMarker.getPosition().longitude &&
                            alert.getLatitude() == eventMarker.getPosition().latitude &&
                            alert.getDate().equals(eventMarker.getTimeMilliseconds())) {
                        itemsToRemove.add(eventMarker); //Remove the marker which is replaced with an AlertMarker
                        itemsToAdd.add(new AlertMarker(alert));
                    }
                }
            }
        }
        eventMarkers.removeAll(itemsToRemove);
        eventMarkers.addAll(itemsToAdd);

        Collections.sort(eventMarkers, (EventMarker item1, EventMarker item2) -> Long.compare(item1.getTimeMilliseconds(), item2.getTimeMilliseconds()));

        for(EventMarker marker : eventMarkers)
            allPositions.add(marker.getPosition());

        // The rebuilt list replaces the field, so allPositions now follows time order rather than
        // event order.
        this.allPositions = allPositions;

    }
}
