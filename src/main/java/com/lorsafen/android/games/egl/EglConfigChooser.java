package com.lorsafen.android.games.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Simplified EGL configuration chooser interface.
 */
public interface EglConfigChooser
{
   /**
    * The result also fixes the context client version: EglHelper requests version 2 only when
    * isGles2() is true, otherwise version 1.
    */
   public
   /**
    * Finds a suitable configuration.
    *
    * @return a configuration
    * @throws IllegalArgumentException if no suitable configuration has been found
    */
   EGLConfig chooseConfig( EGL10 egl, EGLDisplay display );

   /**
    * Tells if the chosen configuration can be used with OpenGL ES 2
    */
   public boolean isGles2();

}
