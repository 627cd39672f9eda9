/*
 * Feeds accelerometer readings into the main menu's tilt fields, which MainMenuScene's per-frame
 * wheel physics reads; each axis is scaled down, and the X axis is also offset and negated.
 */
package com.lorsafen.android.games.donedrinking;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class AccelerometerListener implements SensorEventListener {
   final MainMenuScene owner;
   
   AccelerometerListener(MainMenuScene owner) {
      this.owner = owner;
   }
   
   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
      //don't care about this
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      owner.tiltY = event.values[1] * 0.05f;
      //a minimum impulse is always applied
      float x = event.values[0] * 0.07f;
      // With the 0.3 offset, a flat reading of x = 0 still gives tiltX = -0.3, so the wheels
      // always get some push.
      owner.tiltX = -(x + 0.3f);
      owner.tiltZ = event.values[2] * 0.05f;
   }
}
