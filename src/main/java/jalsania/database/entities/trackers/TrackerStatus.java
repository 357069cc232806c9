package jalsania.database.entities.trackers;

/**
 * The movement states a tracker can be in. stringValue is what the tracker table stores in its
 * status column, and what the tracker status filter offers and matches.
 */
public class TrackerStatus {

    public enum STATUS {
        MOVING("Moving"),
        IDLING("Idling"),
        STOPPED("Stopped"),
        OFFLINE_NOT_ACTIVE("Offline/Not Active");

        public String stringValue;

        STATUS(String str) {
            stringValue = str;
        }
    }
}
