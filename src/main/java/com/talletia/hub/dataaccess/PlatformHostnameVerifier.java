package com.talletia.hub.dataaccess;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the verifier that was the default when this class loaded. Installing an instance as
 * the new default therefore does not make it call itself.
 */
final class PlatformHostnameVerifier
  implements HostnameVerifier
{
  // Captured when the class is first loaded, before an instance is installed as the default
  private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

  PlatformHostnameVerifier(SnsLoginClient paramSnsLoginClient)
  {
  }

  @Override
  public final boolean verify(String paramString, SSLSession paramSSLSession)
  {
    return platformVerifier.verify(paramString, paramSSLSession);
  }
}
