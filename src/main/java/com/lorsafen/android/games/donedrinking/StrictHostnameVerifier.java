/*
 * Passes each hostname check to the default verifier of HttpsURLConnection, which it looks up
 * again on every call.
 */
package com.lorsafen.android.games.donedrinking;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class StrictHostnameVerifier implements HostnameVerifier {

   @Override
   public final boolean verify(String host, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
   }
}
