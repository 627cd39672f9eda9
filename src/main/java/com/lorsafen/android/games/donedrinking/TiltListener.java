/*
 * Feeds accelerometer readings into a DrinkingLevel's tilt field, which onUpdate adds to the
 * actor's lean input.
 */
package com.lorsafen.android.games.donedrinking;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class TiltListener implements SensorEventListener {
  final DrinkingLevel owner;

  TiltListener(DrinkingLevel owner) {
    this.owner = owner;
  }


  /**
   * Accuracy changes are ignored.
   * 
   * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware
   *      .Sensor, int)
   */
  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /** Record tilt on changes. */
  @Override
  public final void onSensorChanged(SensorEvent event) {
    // values[1] is the y-axis acceleration in m/s², so 4.0 gives a tilt of 1.0.
    owner.tilt = +0.25f * event.values[1];
  }

}
