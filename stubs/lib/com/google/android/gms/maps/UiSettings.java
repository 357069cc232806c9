// Stand-in for Google Play services Maps' com.google.android.gms.maps.UiSettings: keeps the flags
// (the plain map view has no compass, toolbar or rotation to switch).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compass = true;
    private boolean mapToolbar = true;
    private boolean rotateGestures = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
}
