// Stand-in for the AndEngine game engine, which no registry here serves: it keeps what the
// wallpapers give it so their code runs and its results can be read, and renders nothing.
package org.andengine.input.sensor.acceleration;

/** One accelerometer reading: X, Y and Z in m/s^2, and its accuracy. */
public class AccelerationData {
    private final float[] mValues;
    private int mAccuracy;

    public AccelerationData(float[] pValues, int pAccuracy) {
        mValues = pValues.clone();
        mAccuracy = pAccuracy;
    }

    public float getX() {
        return mValues[0];
    }

    public float getY() {
        return mValues[1];
    }

    public void setAccuracy(int pAccuracy) {
        mAccuracy = pAccuracy;
    }
}
