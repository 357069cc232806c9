// Stand-in for Google Play services Maps' com.google.android.gms.maps.StreetViewPanorama: keeps the
// position it is shown (there is no imagery to show).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {
    private LatLng position;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
