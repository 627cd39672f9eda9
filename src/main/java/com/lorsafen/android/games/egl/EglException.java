/*
 * Wraps EGL failures in an unchecked exception whose message adds a readable name for the EGL
 * error code to the caller's text. The public constructor that takes a code builds that message
 * once and passes it to a private constructor that stores both. The text-only constructor keeps
 * the message unchanged and stores code 0.
 */
package com.lorsafen.android.games.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;

/**
 * Exception that signals error during initialization or operation
 * of low-level EGL subsystem.
 */
public final class EglException
      extends
         RuntimeException
{
   private int errorCode;

   /** Internal constructor to avoid
    * multiple calls to {@link #buildMessage(int, String)}
    */
   private EglException( int code, String message )
   {
      super( message );
      errorCode = code;
   }

   /**
    * The byte argument is ignored; it only gives this constructor a signature distinct from the
    * private (int, String) one.
    */
   public EglException( int error, String msg, byte unused )
   {
      this( error, buildMessage( error, msg ) );
   }

   public EglException( String msg )
   {
      this( 0, msg );
   }

// ==============  PRIVATE STUFF  ========================================

   private static String buildMessage( int code, String msg )
   {
      String desc;

      // Known EGL 1.0 error codes, plus EGL 1.1 context loss, map to fixed descriptions. Anything
      // else is printed in hex with no prefix, so a code of 0x3100 would read as 3100.
      switch ( code )
      {
      case EGL10.EGL_NOT_INITIALIZED :
         desc = "EGL_NOT_INITIALIZED : EGL is not initialized"; break;
      case EGL10.EGL_BAD_ACCESS :
         desc = "EGL_BAD_ACCESS: Bad access to resource"; break;
      case EGL10.EGL_BAD_ALLOC :
         desc = "EGL_BAD_ALLOC : Fail alloc resource"; break;
      case EGL10.EGL_BAD_ATTRIBUTE :
         desc = "EGL_BAD_ATTRIBUTE : Invalid attribute"; break;
      case EGL10.EGL_BAD_CONTEXT :
         desc = "EGL_BAD_CONTEXT : Invalid EGL context argument"; break;
      case EGL10.EGL_BAD_CONFIG :
         desc = "EGL_BAD_CONFIG : Invalid EGL config argument"; break;
      case EGL10.EGL_BAD_CURRENT_SURFACE :
         desc = "EGL_BAD_CURRENT_SURFACE : Current surface no longer valid"; break;
      case EGL10.EGL_BAD_DISPLAY :
         desc = "EGL_BAD_DISPLAY : Invalid EGL display argument"; break;
      case EGL10.EGL_BAD_SURFACE :
         desc = "EGL_BAD_SURFACE : Invalid EGL surface argument"; break;
      case EGL10.EGL_BAD_MATCH :
         desc = "EGL_BAD_MATCH : Arguments are inconsistent"; break;
      case EGL10.EGL_BAD_PARAMETER :
         desc = "EGL_BAD_PARAMETER : One or more argument values are invalid"; break;
      case EGL10.EGL_BAD_NATIVE_PIXMAP :
         desc = "EGL_BAD_NATIVE_PIXMAP : Invalid native pixmap argument"; break;
      case EGL10.EGL_BAD_NATIVE_WINDOW :
         desc = "EGL_BAD_NATIVE_WINDOW : Invalid native window argument"; break;
      case EGL11.EGL_CONTEXT_LOST :
         desc = "EGL_CONTEXT_LOST : A power management event has occurred"; break;
      case EGL10.EGL_SUCCESS :
         desc = "EGL_SUCCESS : No error"; break;
      default :
         desc = "Non-standard (platform specific) EGL error: "
                  + Integer.toHexString( code );
      }

      // The result is msg followed by the description in parentheses, e.g. "EGL context creation
      // failed (EGL_BAD_ALLOC : Fail alloc resource)".
      return new StringBuilder()
                  .append( msg )
                  .append( " (" )
                  .append( desc )
                  .append( ")" )
                  .toString();
   }
}
