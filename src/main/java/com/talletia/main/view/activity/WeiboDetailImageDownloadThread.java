/*
 * Downloads a status's image over HTTP into a local file on a background thread, then notifies the
 * detail activity with the index given at construction.
 */
package com.talletia.main.view.activity;

import com.talletia.main.model.StatusData;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class WeiboDetailImageDownloadThread extends Thread {
  final ZteWeiboDetailActivity activity;
  
  private final StatusData status;
  private final String filePath;
  private final int index;

  WeiboDetailImageDownloadThread(ZteWeiboDetailActivity activity,
      StatusData status, String filePath, int index) {
    this.activity = activity;
    this.status = status;
    this.filePath = filePath;
    this.index = index;
  }
  
  @Override
  public final void run() {
    try {
      URL u = new URL(status.imageUrl);
      HttpURLConnection conn = (HttpURLConnection) u.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream in = conn.getInputStream();
      FileOutputStream out = new FileOutputStream(this.filePath);
      int count = 0;
      // Copies in 1 KB chunks; read returns -1 at the end of the stream, and only the bytes
      // actually read are written.
      byte[] buf = new byte[1024];
      while ((count = in.read(buf)) != -1) {
        out.write(buf, 0, count);
      }
      // The activity is notified only after the whole image has been written to the file.
      ZteWeiboDetailActivity.sendMessage(activity, index);
      
      in.close();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
