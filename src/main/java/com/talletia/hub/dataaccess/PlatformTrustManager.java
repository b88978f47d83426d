/*
 * Wraps the platform's default X.509 trust manager and forwards each certificate check and the
 * issuer query to it unchanged, so it accepts exactly the chains the system trust store accepts.
 */
package com.talletia.hub.dataaccess;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PlatformTrustManager
  implements X509TrustManager
{
  private final X509TrustManager platformManager;

  PlatformTrustManager(SnsLoginClient paramSnsLoginClient)
    throws GeneralSecurityException
  {
    TrustManagerFactory localTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory use the system's default trust store.
    localTrustManagerFactory.init((KeyStore)null);
    X509TrustManager localX509TrustManager = null;
    // Takes the first X509TrustManager the factory returns and ignores other TrustManager kinds.
    for (TrustManager localTrustManager : localTrustManagerFactory.getTrustManagers())
    {
      if (localTrustManager instanceof X509TrustManager)
      {
        localX509TrustManager = (X509TrustManager)localTrustManager;
        break;
      }
    }
    // Construction fails rather than leaving nothing to delegate to.
    if (localX509TrustManager == null)
      throw new GeneralSecurityException("No X509TrustManager available");
    this.platformManager = localX509TrustManager;
  }

  @Override
  public final void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
    throws CertificateException
  {
    // A rejected chain surfaces as the wrapped manager's CertificateException.
    this.platformManager.checkClientTrusted(paramArrayOfX509Certificate, paramString);
  }

  @Override
  public final void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString)
    throws CertificateException
  {
    this.platformManager.checkServerTrusted(paramArrayOfX509Certificate, paramString);
  }

  @Override
  public final X509Certificate[] getAcceptedIssuers()
  {
    return this.platformManager.getAcceptedIssuers();
  }
}
