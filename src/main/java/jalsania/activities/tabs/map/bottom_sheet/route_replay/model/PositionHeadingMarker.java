/*
 * Marks a POSITION or STOP event, turning its type, speed, heading and start and end times into a
 * description and an icon. STOP events get a stop-duration text and the stopped icon. Moving
 * points get one of eight compass arrows picked from the heading string, and stationary ones a
 * brief-stop or idling icon.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay.model;

import com.jalsania.android.core.models.routereplay.Event;
import com.evneza.R;

import java.util.concurrent.TimeUnit;

public class PositionHeadingMarker extends PositionMarker {
    private String heading;

    public PositionHeadingMarker(String trackerName, Event event, String heading) {
        super(trackerName, event);
        this.heading = heading;
    }

    public String getHeading() {
        return this.heading;
    }

    @Override
    public String getDescription() {
        if(event.getEventType().equals("STOP")){

            if ((event.getEndDateTime() == null) || (event.getStartDateTime() == null)) {
                return "Vehicle was stopped";
            } else {
                // For example, a stop from 1,000,000 to 5,500,000 ms gives 4,500,000 ms, shown as
                // "1h 15m ". Equal or reversed times fall back to the plain text, which also keeps
                // getDuration from receiving a negative value.
                long timeDiff = event.getEndDateTime() - event.getStartDateTime();
                if(timeDiff > 0)
                    return "Vehicle was stopped for " + getDuration(timeDiff);
                else
                    return "Vehicle was stopped";
            }
        }
        else return "Traveled " + this.event.getHeading() + " at " + this.event.getSpeed() + " mph";
    }

    /**
     * Splits off whole hours first and truncates the remainder to whole minutes. So 59,999 ms
     * gives "0m " and 7,500,000 ms gives "2h 5m ". The hours part is left out below one hour, and
     * the text always ends with a space.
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

    @Override
    public int getMarkerAsset() {
        if(event.getEventType().equals("STOP")){
            return R.drawable.ic_vehicle_stopped;
        }else if (event.getSpeed() != null && event.getSpeed().intValue() != 0) {
            if(heading == null){
                return R.drawable.brief_stop;
            }else{
                switch (heading) {
                    case "N":
                        return R.drawable.ic_rr_arrow_north;
                    case "NE":
                        return R.drawable.ic_rr_arrow_north_east;
                    case "E":
                        return R.drawable.ic_rr_arrow_east;
                    case "SE":
                        return R.drawable.ic_rr_arrow_south_east;
                    case "S":
                        return R.drawable.ic_rr_arrow_south;
                    case "SW":
                        return R.drawable.ic_rr_arrow_south_west;
                    case "W":
                        return R.drawable.ic_rr_arrow_west;
                    case "NW":
                        return R.drawable.ic_rr_arrow_north_west;
                    default:
                        return R.drawable.brief_stop;
                }
            }

        }else {
            // With zero or missing speed, POSITION events show the brief-stop icon and any other
            // non-STOP type the idling icon.
            if(event.getEventType().equals("POSITION")) {
                return R.drawable.brief_stop;
            }else {
                return R.drawable.ic_vehicle_idling;
            }
        }
    }

    @Override
    public EventMarkerType getEventType() {
        // Only STOP maps to its own type; every other event type, including POSITION, reports
        // POSITION.
        if(event.getEventType().equals("STOP")){
            return EventMarkerType.STOP;
        }
        else return EventMarkerType.POSITION;
    }

}
