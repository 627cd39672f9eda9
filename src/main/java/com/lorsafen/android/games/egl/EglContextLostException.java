package com.lorsafen.android.games.egl;

/**
 * Signals that the EGL context has been lost due to a power management event
 */
public final class EglContextLostException
      extends
         RuntimeException
{
   /**
    * When EglHelper throws this, it has already released all its EGL resources.
    */
   public EglContextLostException( String message )
   {
      super( message );
   }
}
