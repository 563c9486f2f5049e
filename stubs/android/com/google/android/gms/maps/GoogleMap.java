// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps library).
// Nothing is rendered: the map keeps the markers, circles, camera, style, settings and listeners
// set on it, so code and tests can read them back.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings(this);
    private final ArrayList<Marker> mMarkers = new ArrayList<>();
    private final ArrayList<Circle> mCircles = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private MapStyleOptions mMapStyle;
    private boolean mMyLocationEnabled;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private View mMyLocationButton;

    private final Runnable mMapLoaded = new Runnable() {
        @Override
        public void run() {
            OnMapLoadedCallback callback = mOnMapLoadedCallback;
            mOnMapLoadedCallback = null;
            if (callback != null) {
                callback.onMapLoaded();
            }
        }
    };

    GoogleMap() {
    }

    public void clear() {
        mMarkers.clear();
        mCircles.clear();
    }

    /** Returns false, keeping the previous style, when the JSON is not a style array. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mMapStyle = style;
        return true;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Only the flag is stored and the button is updated; unlike the real map, which throws
     * SecurityException when this is enabled without location permission, no permission check is
     * made here.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateMyLocationButton();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    /** The map counts as loaded at once; the callback runs once, on the main thread. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (callback != null) {
            mHandler.post(mMapLoaded);
        }
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.applyTo(mCameraPosition);
    }

    /**
     * Unlike the real map, which animates over time, the camera jumps to the new position at once.
     */
    public void animateCamera(CameraUpdate update) {
        mCameraPosition = update.applyTo(mCameraPosition);
    }

    /**
     * Unlike the real map, the camera moves at once and durationMs is ignored; onFinish is always
     * posted to the main thread, and onCancel is never called, even when a later camera move would
     * interrupt a real animation.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        mCameraPosition = update.applyTo(mCameraPosition);
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }




    void setMyLocationButton(View button) {
        mMyLocationButton = button;
        mMyLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMyLocationButtonClickListener != null) {
                    mOnMyLocationButtonClickListener.onMyLocationButtonClick();
                }
            }
        });
        updateMyLocationButton();
    }

    /** The button shows only with the my-location layer on and the button enabled. */
    void updateMyLocationButton() {
        if (mMyLocationButton != null) {
            mMyLocationButton.setVisibility(mMyLocationEnabled && mUiSettings.isMyLocationButtonEnabled()
                    ? View.VISIBLE : View.GONE);
        }
    }
}
