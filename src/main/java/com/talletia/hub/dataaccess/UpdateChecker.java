/*
 * Asks a remote update service whether a newer release of the running app exists and, for
 * checkUpdate, asks a second service to shorten the download link it gets back. Both public entry
 * points build a JSON array describing the app with buildRequestJson, send it through
 * postUpdateQuery, and turn the reply into an UpdateInfo with parseUpdateInfo. checkUpdate sends
 * version code 0, while fetchUpdateInfo sends the installed code. Network and JSON failures are
 * printed and swallowed, so callers see null fields or default objects rather than exceptions.
 */
package com.talletia.hub.dataaccess;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker
{
  // The update check and the shortener are the settings talletia.update.url and talletia.shorturl.url
  private static String updateApiUrl = System.getProperty("talletia.update.url", "https://cloud.vendor.example:10003/appupgrade/multiupdate");

  /**
   * Like updateApiUrl, this is read once when the class is initialised, so setting the property
   * later does not change the endpoint.
   */
  private static String shortUrlApiUrl = System.getProperty("talletia.shorturl.url", "https://cloud.vendor.example/mp/long2short.do");

  /**
   * Uses the forced zero version code, and calls the shortener only when parsing left a non-null
   * url; shortUrl then holds the shortened link or null.
   */
  public static UpdateInfo checkUpdate()
  {
    String str1 = buildRequestJson(true);
    String str2 = postUpdateQuery(str1);
    UpdateInfo localUpdateInfo = null;
    if (str2 != null)
    {
      localUpdateInfo = parseUpdateInfo(str2);
      if (localUpdateInfo.url != null)
      {
        String str3 = localUpdateInfo.url;
        localUpdateInfo.shortUrl = shortenUrl(str3);
      }
    }
    else
    {
      // A failed or non-200 query returns a freshly constructed UpdateInfo instead of null, so
      // callers can read its fields without a null check.
      localUpdateInfo = new UpdateInfo();
    }
    return localUpdateInfo;
  }

  /**
   * Posts the long URL as a form field and returns the url from the JSON reply, or null on a
   * non-200 status, an unreadable body, a reply code other than 200, or any exception.
   */
  private static String shortenUrl(String paramString)
  {
    HttpURLConnection localHttpURLConnection = null;
    String str1 = null;
    try
    {
      URL localURL = new URL(shortUrlApiUrl);
      localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
      localHttpURLConnection.setDoOutput(true);
      localHttpURLConnection.setDoInput(true);
      localHttpURLConnection.setUseCaches(false);
      localHttpURLConnection.setRequestMethod("POST");
      localHttpURLConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
      localHttpURLConnection.setConnectTimeout(20000);
      localHttpURLConnection.setReadTimeout(20000);
      PrintWriter localPrintWriter = new PrintWriter(localHttpURLConnection.getOutputStream());
      String str2 = "&longurl=" + URLEncoder.encode(paramString);
      localPrintWriter.print(str2);
      localPrintWriter.flush();
      localPrintWriter.close();
      localHttpURLConnection.connect();
      int i = localHttpURLConnection.getResponseCode();
      if (i == 200)
      {
        String str3 = readResponse(localHttpURLConnection);
        str1 = parseShortUrl(str3);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      localHttpURLConnection.disconnect();
    }
    return str1;
  }

  /**
   * Copies the body one byte at a time until read returns -1, then decodes the whole buffer as
   * UTF-8 at once, so multibyte characters are never split; any exception yields null.
   */
  private static String readResponse(HttpURLConnection paramHttpURLConnection)
  {
    String localObject = null;
    try
    {
      InputStream localInputStream = paramHttpURLConnection.getInputStream();
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      while (true)
      {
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

  // A version code of 0 makes the server report the current release as an update
  private static String buildRequestJson(boolean paramBoolean)
  {
    JSONArray localJSONArray = new JSONArray();
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("appName", "MiFriends");
      if (!paramBoolean)
        localJSONObject.put("versionCode", getVersionCode());
      else
        localJSONObject.put("versionCode", 0);
      localJSONObject.put("versionName", getVersionName());
      // The country comes from a boolean resource, so only CN or GENERIC is ever sent.
      if (ZteApp.getInstance().getApplicationContext().getResources().getBoolean(R.bool.in_china))
        localJSONObject.put("country", "CN");
      else
        localJSONObject.put("country", "GENERIC");
      localJSONObject.put("operator", "GENERIC");
      localJSONObject.put("device", "GENERIC");
      // getLanguage gives only the language code, such as en, without the region.
      localJSONObject.put("client_locale", Locale.getDefault().getLanguage());
      localJSONObject.put("customName1", "appType");
      localJSONObject.put("customValue1", "withIcon");
      localJSONObject.put("customName2", "signType");
      localJSONObject.put("customValue2", "uniSigned");
      // The object joins the array only after every put succeeds; an earlier JSONException leaves
      // the array empty and the method returns [].
      localJSONArray.put(localJSONObject);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localJSONArray.toString();
  }

  /**
   * Sends the installed version code so the server can compare it with its latest release; unlike
   * checkUpdate, it never requests a short URL.
   */
  public static UpdateInfo fetchUpdateInfo()
  {
    String str1 = buildRequestJson(false);
    String str2 = postUpdateQuery(str1);
    // The request and the reply, which may be null, are both written to standard output.
    System.out.println("dbg UpdateVersion myJsonReqStr = " + str1);
    System.out.println("dbg UpdateVersion myJsonRespStr = " + str2);
    UpdateInfo localUpdateInfo = null;
    if (str2 != null)
      localUpdateInfo = parseUpdateInfo(str2);
    else
      localUpdateInfo = new UpdateInfo();
    return localUpdateInfo;
  }

  /**
   * Trace: {"code":200,"url":"u"} gives u, and {"code":500} gives null; a missing code or url
   * field throws JSONException, which is printed and also gives null.
   */
  private static String parseShortUrl(String paramString)
  {
    String str1 = null;
    if (paramString != null)
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        int i = localJSONObject.getInt("code");
        if (i == 200)
        {
          String str2 = localJSONObject.getString("url");
          str1 = str2;
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    return str1;
  }

  /**
   * Returns 0 when the package lookup fails, the same value checkUpdate sends on purpose.
   */
  private static int getVersionCode()
  {
    int i = 0;
    try
    {
      PackageManager localPackageManager = ZteApp.getInstance().getPackageManager();
      String str = ZteApp.getInstance().getPackageName();
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo(str, 64);
      i = localPackageInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return i;
  }

  // The last element of the response array decides the result
  private static UpdateInfo parseUpdateInfo(String paramString)
  {
    UpdateInfo localUpdateInfo = new UpdateInfo();
    JSONObject localJSONObject = null;
    try
    {
      // With [{"hasUpdate":true,...},{"hasUpdate":false}] the loop keeps only the second object,
      // so no update is reported; an empty array leaves the object null and returns the defaults.
      JSONArray localJSONArray = new JSONArray(paramString);
      for (int i = 0; i < localJSONArray.length(); i++)
        localJSONObject = localJSONArray.getJSONObject(i);
      if ((localJSONObject == null) || (!localJSONObject.getBoolean("hasUpdate")))
        return localUpdateInfo;
      // If the download key or summary is missing, getString throws partway through; url may
      // already be set while hasUpdate stays unset, and checkUpdate then still shortens that url.
      String str1 = localJSONObject.getString("ZTE_AutoUpdate_Url");
      localUpdateInfo.url = str1;
      String str2 = localJSONObject.getString("summary");
      localUpdateInfo.summary = str2;
      localUpdateInfo.hasUpdate = true;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localUpdateInfo;
  }

  /**
   * Falls back to 0.0.0 only when the package lookup throws.
   */
  private static String getVersionName()
  {
    String str = "0.0.0";
    try
    {
      PackageManager localPackageManager = ZteApp.getInstance().getPackageManager();
      String str1 = ZteApp.getInstance().getPackageName();
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo(str1, 64);
      str = localPackageInfo.versionName;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return str;
  }

  // Only serialized strings are read; class descriptors are refused
  private static Object readStringObject(InputStream paramInputStream)
    throws IOException, ClassNotFoundException
  {
    // Overriding resolveClass and resolveProxyClass makes readObject throw InvalidClassException
    // for any stream entry that needs a class descriptor, such as arrays, enums or ordinary
    // objects; a String is written without one, so it still reads.
    ObjectInputStream localObjectInputStream = new ObjectInputStream(paramInputStream)
    {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass paramObjectStreamClass)
        throws IOException, ClassNotFoundException
      {
        throw new InvalidClassException(paramObjectStreamClass.getName(), "Unexpected class in update response");
      }

      @Override
      protected Class<?> resolveProxyClass(String[] paramArrayOfString)
        throws IOException, ClassNotFoundException
      {
        throw new InvalidClassException("Unexpected proxy class in update response");
      }
    };
    return localObjectInputStream.readObject();
  }

  // The request and the response travel as serialized Java objects
  private static String postUpdateQuery(String paramString)
  {
    // Returns the JSON text carried in the serialized reply, or null on a non-200 status, any I/O
    // or deserialization error, or a refused class.
    HttpURLConnection localHttpURLConnection = null;
    String str = null;
    try
    {
      URL localURL = new URL(updateApiUrl);
      localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
      localHttpURLConnection.setDoOutput(true);
      localHttpURLConnection.setDoInput(true);
      localHttpURLConnection.setUseCaches(false);
      localHttpURLConnection.setRequestProperty("Content-type", "application/json");
      localHttpURLConnection.setRequestMethod("POST");
      // The connect timeout is 5000 ms, shorter than the shortener's 20000 ms.
      localHttpURLConnection.setConnectTimeout(5000);
      localHttpURLConnection.connect();
      // writeObject wraps the JSON text in a Java serialization stream, so the bytes sent are a
      // stream header followed by the encoded string, not the JSON text alone.
      ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localHttpURLConnection.getOutputStream());
      localObjectOutputStream.writeObject(paramString);
      localObjectOutputStream.flush();
      localObjectOutputStream.close();
      int i = localHttpURLConnection.getResponseCode();
      if (i == 200)
      {
        InputStream localInputStream = localHttpURLConnection.getInputStream();
        // toString on the returned String yields the same text, which parseUpdateInfo then expects
        // to be a JSON array.
        str = readStringObject(localInputStream).toString();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      localHttpURLConnection.disconnect();
    }
    return str;
  }
}
