package com.talletia.hub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talletia.framework.ZteTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(ZteTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * An image is downloaded once into the disk cache and handed to the caller; the next load
     * decodes it from disk into the memory cache, which serves it after that.
     */
    @Test
    public void downloadsOnceIntoTheDiskCacheThenServesFromMemory() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // 4 wide and 3 high, so the width and height checks below can tell the two apart.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port; the URL reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted, so the test can show the image was fetched only once.
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/avatar.png";
            AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
            ImageLoader.displayImage(7, null, url, (id, view, bitmap, path) -> loaded.set(bitmap));
            // Waits up to 100 × 50 ms = 5 s. The main looper is idled so a callback posted there
            // can run.
            for (int i = 0; i < 100 && loaded.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(4, loaded.get().getWidth());
            assertNotNull(ImageLoader.getCachedPath(url));
            // Decoding from disk shows the download was written to the disk cache.
            assertEquals(3, DiskCache.decodeBitmapFile(url, false).getHeight());
            Bitmap cached = ImageLoader.loadBitmap(url, false);
            // The same instance twice means the second load came from the memory cache.
            assertSame(cached, ImageLoader.loadBitmap(url, false));
            assertEquals(1, requests.get());
        } finally {
            // Stopped even if an assertion fails; 0 means it does not wait for open exchanges.
            server.stop(0);
        }
    }
}
