// Stand-in for com.google.android.gms.maps.model.Circle (Google Play services maps library).
package com.google.android.gms.maps.model;

/**
 * Values are fixed when the circle is made; unlike the real Circle there are no setters and no
 * remove(), so only GoogleMap.clear drops a circle.
 */
public final class Circle {

    private final LatLng mCenter;
    private final double mRadius;
    private final int mStrokeColor;
    private final float mStrokeWidth;
    private final int mFillColor;

    /** Stand-in only: GoogleMap.addCircle makes the circle from its options. */
    public Circle(CircleOptions options) {
        mCenter = options.getCenter();
        mRadius = options.getRadius();
        mStrokeColor = options.getStrokeColor();
        mStrokeWidth = options.getStrokeWidth();
        mFillColor = options.getFillColor();
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getFillColor() {
        return mFillColor;
    }
}
