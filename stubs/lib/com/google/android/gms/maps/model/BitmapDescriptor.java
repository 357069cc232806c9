// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.BitmapDescriptor:
// remembers where the image comes from (a bitmap, a drawable resource or a default marker hue).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The image to draw, or null for a default marker (drawn as a dot of {@link #getHue()}). */
    public Bitmap getBitmap(Context context) {
        if (bitmap != null) return bitmap;
        if (resourceId != 0 && context != null) {
            return BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return null;
    }

    public float getHue() {
        return hue;
    }
}
