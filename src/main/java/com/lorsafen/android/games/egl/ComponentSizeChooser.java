/*
 * Asks EGL for ES 1.x configs with at least the requested depth. Among those, it keeps the one
 * whose color channel sizes lie nearest the targets in the protected fields, provided depth and
 * stencil meet their minimums. One int buffer is reused for every attribute query.
 */
package com.lorsafen.android.games.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ComponentSizeChooser
      extends
         BaseConfigChooser
{
   /* fields */
   protected final boolean gles2;
   /**
    * Targets are protected and non-final so a subclass constructor can change them after super().
    * Rgb565ConfigChooser sets 5/6/5 this way, while the spec array handed to EGL still asks for 4
    * per channel.
    */
   protected int redSize = 4;
   protected int greenSize = 4;
   protected int blueSize = 4;
   protected int alphaSize = 0;
   protected int depthSize;
   protected int stencilSize;

   /* constructors */
   public ComponentSizeChooser(int depth)
   {
      // renderable type 1 stands for OpenGL ES 1.x
      super( new int[] { EGL10.EGL_RENDERABLE_TYPE, 1,
                         EGL10.EGL_RED_SIZE, 4,
                         EGL10.EGL_GREEN_SIZE, 4,
                         EGL10.EGL_BLUE_SIZE, 4,
                         EGL10.EGL_ALPHA_SIZE, 0,
                         EGL10.EGL_DEPTH_SIZE, depth,
                         EGL10.EGL_STENCIL_SIZE, 0,
                         EGL10.EGL_NONE } );

      depthSize = depth;
      stencilSize = 0;
      gles2 = false;
   }

   /* functions */
   private int getConfigAttrib(
         EGL10 egl, EGLDisplay display, EGLConfig config, int attr )
   {
      // An attribute that cannot be read counts as 0, so a failed depth query rejects the config
      // whenever depthSize is above 0.
      return egl.eglGetConfigAttrib( display, config, attr, attribBuffer )
                  ? attribBuffer[0]
                  : 0;
   }

   private int[] attribBuffer = new int[1];

   @Override
   public final EGLConfig chooseFromConfigs(
         EGL10 egl, EGLDisplay display, EGLConfig[] configs )
   {
      EGLConfig closestConfig = null;
      // The starting value caps the accepted distance: a config scoring 1000 or more is never
      // picked, and if no config qualifies the result is null.
      int closestDistance = 1000;

      for ( EGLConfig config : configs )
      {
         int d = getConfigAttrib( egl, display, config, EGL10.EGL_DEPTH_SIZE );
         int s = getConfigAttrib( egl, display, config, EGL10.EGL_STENCIL_SIZE );

         if ( d >= depthSize && s >= stencilSize )
         {
            int r = getConfigAttrib( egl, display, config, EGL10.EGL_RED_SIZE );
            int g = getConfigAttrib( egl, display, config, EGL10.EGL_GREEN_SIZE );
            int b = getConfigAttrib( egl, display, config, EGL10.EGL_BLUE_SIZE );
            int a = getConfigAttrib( egl, display, config, EGL10.EGL_ALPHA_SIZE );

            // Sum of absolute channel differences. For targets 5/6/5/0, an 8/8/8/8 config scores
            // 3+2+3+8 = 16 and a 5/6/5/0 config scores 0. The strict less-than below keeps the
            // first config on ties.
            int distance = Math.abs( r - redSize )
                         + Math.abs( g - greenSize )
                         + Math.abs( b - blueSize )
                         + Math.abs( a - alphaSize );

            if ( distance < closestDistance )
            {
               closestDistance = distance;
               closestConfig = config;
            }
         }
      }

      return closestConfig;
   }

   @Override
   public final boolean isGles2() { return gles2; }
}
