// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.MapStyleOptions (keeps the style JSON).
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
