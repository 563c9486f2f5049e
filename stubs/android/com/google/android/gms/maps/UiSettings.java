// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps library).
package com.google.android.gms.maps;

/**
 * These flags are only stored, unlike the real map, which shows or hides its toolbar, indoor
 * picker and compass; only the my-location flag changes a view.
 */
public final class UiSettings {

    private final GoogleMap mMap;
    private boolean mMapToolbarEnabled = true;
    private boolean mIndoorLevelPickerEnabled = true;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mCompassEnabled = true;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mMapToolbarEnabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        mIndoorLevelPickerEnabled = enabled;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return mIndoorLevelPickerEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mMap.updateMyLocationButton();
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return mCompassEnabled;
    }
}
