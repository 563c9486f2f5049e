// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps library).
// It holds where the camera goes; GoogleMap applies it at once, without animation.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition mPosition;
    private final LatLng mTarget;
    private final float mZoom;

    /** Either a whole position, or a target with a zoom (NaN keeps the current zoom). */
    CameraUpdate(CameraPosition position, LatLng target, float zoom) {
        mPosition = position;
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (mPosition != null) {
            return mPosition;
        }
        float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
        return new CameraPosition(mTarget, zoom, current.tilt, current.bearing);
    }
}
