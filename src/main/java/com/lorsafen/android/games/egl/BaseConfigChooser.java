/*
 * Picks an EGL configuration in two stages: EGL filters the display's configs against the
 * attribute list given at construction, then a subclass ranks the matches in chooseFromConfigs.
 * chooseConfig throws IllegalArgumentException when nothing matches or when the subclass returns
 * null.
 */
package com.lorsafen.android.games.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class BaseConfigChooser
       implements
          EglConfigChooser
{
   protected int[] configSpec;

   public BaseConfigChooser(int[] configSpec)
   {
      this.configSpec = configSpec;
   }

   @Override
   public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
   {
      int[]      numConfig = new int[1];
      EGLConfig  config = null;

      // The first query passes a null array and size 0 only to learn how many configs match, so
      // the second call can fill an array of exactly that size.
      egl.eglChooseConfig( display, configSpec, null, 0, numConfig );

      if ( numConfig[0] > 0 )
      {
         int    configCount = numConfig[0];
         EGLConfig[] configs = new EGLConfig[configCount];

         egl.eglChooseConfig( display, configSpec, configs, configCount, numConfig );
         config = chooseFromConfigs( egl, display, configs );

         if ( null != config ) return config;
         else throw new IllegalArgumentException( "No config chosen" );
      }
      else throw new IllegalArgumentException( "No configs match configSpec" );
   }

   public abstract EGLConfig chooseFromConfigs(
         EGL10 egl, EGLDisplay display, EGLConfig[] configs );
}
