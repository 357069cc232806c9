// Stand-in for Google Play services Maps' com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
