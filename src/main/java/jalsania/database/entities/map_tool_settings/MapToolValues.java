package jalsania.database.entities.map_tool_settings;

/**
 * The choices offered by the map tools sheet. A map type is stored by its stringValue, which is
 * also its constant name so that valueOf reads it back.
 */
public class MapToolValues {

    public enum MapType {
        Streets("Streets"),
        Satellite("Satellite"),
        Hybrid("Hybrid"),
        Terrain("Terrain");

        public String stringValue;

        MapType(String stringValue) {
            this.stringValue = stringValue;
        }
    }

    /**
     * Default camera zoom, as a map zoom level.
     */
    public enum ZoomLevel {
        Close(15f),
        Medium(12f),
        Far(9f);

        public float floatValue;

        ZoomLevel(float floatValue) {
            this.floatValue = floatValue;
        }
    }
}
