/*
 * Registers a signed-in social account with a remote login endpoint. login first installs a TLS
 * socket factory and hostname verifier, both backed by the platform defaults, as process-wide
 * HttpsURLConnection defaults. It then POSTs a form with the account fields, token, device id and
 * model. Only an HTTP 200 reply marks the account's session key as true in shared preferences; the
 * reply body is read but not used.
 */
package com.talletia.hub.dataaccess;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.domain.DomainItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public final class SnsLoginClient
{
  // The vendor's cloud is the setting talletia.cloud.url, so tests can point it at a local server
  private static String loginUrl = System.getProperty("talletia.cloud.url", "https://cloud.vendor.example/") + "authorise/snsaccount";

  // Reads the model name through the hidden android.os.SystemProperties API
  private static String getDeviceModel()
  {
    String str = null;
    try
    {
      // Reflection reaches the hidden API; any failure is printed and leaves the result null.
      Class localClass = Class.forName("android.os.SystemProperties");
      Object localObject = localClass.newInstance();
      Method localMethod = localClass.getDeclaredMethod("get", new Class[] { String.class, String.class });
      localMethod.setAccessible(true);
      str = (String)localMethod.invoke(localObject, new Object[] { "ro.product.model", "UnkownHandset" });
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str;
  }

  private static String enc(Object paramObject) throws java.io.UnsupportedEncodingException
  {
    // String.valueOf turns null into the text "null" before encoding; a nick of "a b&c" is sent as
    // "a+b%26c".
    return URLEncoder.encode(String.valueOf(paramObject), "UTF-8");
  }

  private static String readResponse(HttpURLConnection paramHttpsURLConnection)
  {
    String localObject = null;
    try
    {
      InputStream localInputStream = paramHttpsURLConnection.getInputStream();
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      while (true)
      {
        // Copies the body one byte at a time until read returns -1, then decodes it as UTF-8; any
        // I/O error yields null.
        int i = localInputStream.read();
        if (i == -1)
          break;
        localByteArrayOutputStream.write(i);
      }
      localInputStream.close();
      localObject = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localObject;
  }

  public final void login(DomainItem paramDomainItem)
  {
    HttpURLConnection localHttpsURLConnection = null;
    try
    {
      SSLContext localSSLContext = SSLContext.getInstance("TLS");
      X509TrustManager[] arrayOfX509TrustManager = { new PlatformTrustManager(this) };
      SecureRandom localSecureRandom = new SecureRandom();
      localSSLContext.init(null, arrayOfX509TrustManager, localSecureRandom);
      // These defaults apply to every HttpsURLConnection opened later in the process, not just
      // this request.
      HttpsURLConnection.setDefaultSSLSocketFactory(localSSLContext.getSocketFactory());
      HostnameVerifier localHostnameVerifier = new PlatformHostnameVerifier(this);
      HttpsURLConnection.setDefaultHostnameVerifier(localHostnameVerifier);
    }
    catch (Exception localException1)
    {
      // A setup failure is only printed, and the request still goes out with whatever defaults
      // were in place.
      localException1.printStackTrace();
    }
    try
    {
      URL localURL = new URL(loginUrl);
      localHttpsURLConnection = (HttpURLConnection)localURL.openConnection();
      localHttpsURLConnection.setDoOutput(true);
      localHttpsURLConnection.setDoInput(true);
      localHttpsURLConnection.setUseCaches(false);
      localHttpsURLConnection.setRequestMethod("POST");
      localHttpsURLConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
      localHttpsURLConnection.setConnectTimeout(20000);
      localHttpsURLConnection.setReadTimeout(20000);
      TelephonyManager localTelephonyManager = (TelephonyManager)ZteApp.getInstance().getSystemService("phone");
      // Without the phone-state permission this throws, and the outer catch prints it.
      String str1 = localTelephonyManager.getDeviceId();
      // A null model is replaced by a fixed fallback name.
      String str2 = getDeviceModel() == null ? "UnknowHandset" : getDeviceModel();
      // Each field except the fixed appid is URL-encoded with enc and joined as key=value pairs.
      String str3 = "cmd=login&snsid=" + enc(paramDomainItem.snsId) + "&type=" + enc(paramDomainItem.type) + "&nick=" + enc(paramDomainItem.nick) + "&name=" + enc(paramDomainItem.name) + "&acctkn=" + enc(paramDomainItem.accessToken) + "&tknexp=" + enc(paramDomainItem.tokenExpiry) + "&imei=" + enc(str1) + "&device=" + enc(str2) + "&appid=" + "MiFriends";
      PrintWriter localPrintWriter = new PrintWriter(localHttpsURLConnection.getOutputStream());
      localPrintWriter.print(str3);
      localPrintWriter.flush();
      localPrintWriter.close();
      localHttpsURLConnection.connect();
      int i = localHttpsURLConnection.getResponseCode();
      if (i == 200)
      {
        readResponse(localHttpsURLConnection);
        Context localContext = ZteApp.getInstance().getApplicationContext();
        String str4 = paramDomainItem.sessionKey;
        // Mode 0 keeps the preferences file private to the app, and commit writes synchronously.
        localContext.getSharedPreferences("zte_social_club_session", 0).edit().putBoolean(str4, true).commit();
      }
    }
    catch (Exception localException2)
    {
      // Network and encoding failures are only printed, so the caller gets no signal and the key
      // stays unset.
      localException2.printStackTrace();
    }
    finally
    {
      localHttpsURLConnection.disconnect();
    }
  }
}
