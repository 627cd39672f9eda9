/*
 * Owns one EGL display, config, context and window surface and drives them through a fixed order.
 * initialize picks a config and creates a context, createSurface binds a window surface to that
 * context and returns its GL, swapBuffers presents frames, and destroySurface or destroy tear
 * things down. A non-null egl field marks the helper as initialized. Any RuntimeException inside
 * initialize, createSurface or swapBuffers releases every resource before rethrowing, so
 * initialize must be called again after such a failure.
 */
package com.lorsafen.android.games.egl;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public final class EglHelper
{
   /** Own reference to the EGL10 interface  */
   private EGL10 egl = null;
   /** Reference to the Display instance */
   private EGLDisplay display = null;
   /** Currently active surface */
   private EGLSurface surface = null;
   /** Reference to the config instance */
   private EGLConfig config = null;
   /** The current rendering context */
   private EGLContext context = null;

   /** Called in order to free all resources allocated by the class */
   private void releaseResources()
   {
      // The surface goes first because destroySurface unbinds the context before destroying it.
      // The context is destroyed next and the display terminated last, and each field is nulled so
      // a repeated call does nothing further.
      destroySurface();

      if ( null != context )
      {
         egl.eglDestroyContext( display, context );
         context = null;
      }

      if ( null != display )
      {
         egl.eglTerminate( display );
         display = null;
      }

      config = null;
      egl = null;
   }

   public final GL createSurface( SurfaceHolder surf )
   {
      if ( null != egl )
      {
         // Any earlier surface is unbound and destroyed first, so calling this again with a new
         // holder replaces the old surface.
         destroySurface();

         try
         {
            // creating main window surface
            surface = egl.eglCreateWindowSurface(
                              display, config, surf, null );

            // Both EGL_NO_SURFACE and null count as failure, and eglGetError is read right away so
            // the code reflects this creation call.
            if ( EGL10.EGL_NO_SURFACE != surface && null != surface )
            {
               // using created surface as a target for OpenGL ES
               if ( egl.eglMakeCurrent( display, surface, surface, context ) )
               {
                  return context.getGL();
               }
               else
               {  // context is lost, indicating application context reset
                  // A lost context becomes EglContextLostException so callers can tell it apart
                  // from other EGL failures, which become EglException carrying the code. Either
                  // way the catch below releases everything.
                  int code = egl.eglGetError();

                  if ( EGL11.EGL_CONTEXT_LOST == code )
                  {
                     throw new EglContextLostException(
                                          "eglMakeCurrent() notify for context lost" );
                  }
                  else
                  {  // unexpected error, manual rescue is needed
                     throw new EglException(
                                    code, "Can't make context current", (byte) 0 );
                  }
               }
            }
            else
            {
               throw new EglException(
                                egl.eglGetError(), "Can't create window surface", (byte) 0 );
            }
         }
         catch ( RuntimeException x )
         {
            releaseResources();
            throw x;
         }
      }
      else throw new IllegalStateException( "EGL Helper is not initialized" );
   }

   public final void initialize( EglConfigChooser configChooser )
   {
      try
      {
         if ( null == egl )
         {
            egl = (EGL10) EGLContext.getEGL();
            //
            display = egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );

            if ( EGL10.EGL_NO_DISPLAY != display && null != display )
            {
               int[] version = new int[2];

               if ( egl.eglInitialize( display, version ) )
               {
                  // The chooser throws IllegalArgumentException when no config fits, and the catch
                  // turns that into a full release.
                  config = configChooser.chooseConfig( egl, display );

                  // EGL_CONTEXT_CLIENT_VERSION is the standard EGL attribute for the client API
                  // version. The list requests an ES 2 context when the chooser reports GLES2 and
                  // ES 1 otherwise, and ends with EGL_NONE.
                  int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
                  int[] contextParams = new int[] { 
                        EGL_CONTEXT_CLIENT_VERSION,
                        configChooser.isGles2()
                              ? 2
                              : 1,
                        EGL10.EGL_NONE };

                  // creating our context
                  context = egl.eglCreateContext(
                                    display, config, EGL10.EGL_NO_CONTEXT, contextParams );

                  if ( EGL10.EGL_NO_CONTEXT == context || null == context )
                  {
                     throw new EglException(
                                      egl.eglGetError(), "EGL context creation failed", (byte) 0 );
                  }
               }
               else throw new EglException(
                                     egl.eglGetError(), "EGL Initialization failed", (byte) 0 );
            }
            else
            {  // can't be used as display
               throw new EglException(
                                "eglGetDisplay() : Can't get default display" );
            }
         }
         else throw new IllegalStateException( "EGL Helper already initialized" );
      }
      catch ( RuntimeException x )
      {
         // This catch also covers the already-initialized check, so a second initialize call
         // releases the existing display and context before the IllegalStateException propagates.
         releaseResources();
         throw x;
      }
   }

   /** Tells if the helper is initialized and can be used. */
   public final boolean isInitialized()
   {
      return null != egl;
   }

   public final boolean hasSurface() { return null != surface; }

   public final void destroy()
   {
      // Throws when not initialized, whereas releaseResources tolerates null fields.
      if ( null != egl )
      {
         releaseResources();
      }
      else throw new IllegalStateException( "EGL Helper is not initialized" );
   }

   public final void destroySurface()
   {
      if ( null != surface )
      {
         // Unbinding with EGL_NO_CONTEXT first ensures the surface is no longer current when
         // eglDestroySurface runs.
         if ( EGL10.EGL_NO_SURFACE != surface )
         {
            egl.eglMakeCurrent( display, EGL10.EGL_NO_SURFACE,
                                EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
            egl.eglDestroySurface( display, surface );
         }
         surface = null;
      }
   }

   public final void swapBuffers()
   {
      if ( null != egl )
      {
         if ( null != surface )
         {
            try
            {
               // A false return is split as in createSurface, into context loss versus any other
               // EGL error, and both release all resources through the catch.
               if ( !egl.eglSwapBuffers( display, surface ) )
               {
                  int code = egl.eglGetError();

                  if ( EGL11.EGL_CONTEXT_LOST == code )
                  {
                     throw new EglContextLostException(
                                          "eglSwapBuffers() notify for context lost" );
                  }
                  else
                  {  // unexpected behavior, manual rescue is needed
                     throw new EglException(
                                    code, "Unexpected EGL error for eglSwapBuffer()", (byte) 0 );
                  }
               }
            }
            catch ( RuntimeException x )
            {
              releaseResources();
              throw x;
            }
         }
         else throw new IllegalStateException( "No current surface" );
      }
      else throw new IllegalStateException( "EGL Helper is not initilaized" );
   }

   @Override
   protected final void finalize() throws Throwable
   {
      // Releases EGL objects if the helper is collected without a call to destroy; when every
      // field is already null this does nothing.
      releaseResources();
      super.finalize();
   }
}
