/*
 * Animates the pick-picture group from task progress. Alpha reaches 1 at about progress 0.56, and
 * scale rises to 1.3 by 0.8, then settles to 1. The x scale is multiplied by a negative cosine, so
 * the group starts mirrored and turns face-on; forward false runs the curve backwards.
 */
package com.lorsafen.android.games.donedrinking.characters;

import android.util.FloatMath;
import com.lorsafen.android.games.animation.NotifyingTask;

final class PickPictureTween  extends NotifyingTask
{
  final PickPictureScene owner;
  
  boolean forward = true;
  
  public PickPictureTween(PickPictureScene owner)
  {
    super(500);
    this.owner = owner;
  }
  
  @Override
  public void onProgress(float progress)
  {
    if (!forward)
    {
      progress = 1.0f-progress;
    }
    
    float scale;
    
    // Example: progress 0.25 gives ot 0.6875 and scale about 0.686, and -cos gives about -0.707,
    // so the x scale is about -0.485, mirrored.
    float ot = progress/0.8f;
    ot = 1.0f-ot; 
    if (progress < 0.8f)
    {
      scale = (1.0f - ot*ot)*1.3f; 
    }
    else
    {
      float op = (progress-0.8f)/0.2f;
      scale = (1.0f - op*op)*0.3f + 1.0f;
    }
    
    owner.picture.setAlpha(Math.min(1.0f, progress*1.8f));
    owner.picture.setScale(-FloatMath.cos(progress*3.1415f)*scale, scale);
  }
  
}
