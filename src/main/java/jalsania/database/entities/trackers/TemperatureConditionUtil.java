package jalsania.database.entities.trackers;

/**
 * How a temperature reading compares with the tracker's minimum and maximum.
 */
public class TemperatureConditionUtil {

    public enum TemperatureCondition {
        Normal,
        Cold,
        Hot
    }
}
