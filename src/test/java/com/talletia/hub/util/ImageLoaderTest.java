/*
 * Tests the image loader against a local HTTP server that serves a PNG made in the test and counts
 * the requests it gets, so a network fetch can be told apart from a cache hit. Each test starts
 * the server on a free loopback port, starts its loads, then waits by sleeping and draining the
 * Robolectric main looper so that work posted there, such as the callback, can run. The server is
 * stopped in a finally block whatever the outcome. The first test follows one image through
 * download, disk cache and memory cache. The second starts four loads at once, one of which fails
 * with 404, and checks the download queue.
 */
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

/**
 * Native graphics mode makes Bitmap.compress write a real PNG and makes decoding read real
 * dimensions back; the width and height asserts below depend on it.
 */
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
        // Width 4 and height 3 differ, so the later width and height checks could not pass if the
        // two were swapped.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the URL is built;
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The length is the PNG's exact byte count, so the response is sent with a fixed
            // length rather than chunked.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/avatar.png";
            AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
            // No view is passed; the callback only records the bitmap, so the test reads the
            // result from the reference.
            ImageLoader.displayImage(7, null, url, (id, view, bitmap, path) -> loaded.set(bitmap));
            // The wait is at most 100 rounds of 50 ms, about five seconds; it stops as soon as the
            // callback has set the bitmap.
            for (int i = 0; i < 100 && loaded.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(4, loaded.get().getWidth());
            assertNotNull(ImageLoader.getCachedPath(url));
            // Decoding straight from the disk cache and finding height 3 shows the file on disk is
            // the same 4 by 3 image.
            assertEquals(3, DiskCache.decodeBitmapFile(url, false).getHeight());
            Bitmap cached = ImageLoader.loadBitmap(url, false);
            // Getting the same instance twice shows the second load came from memory and not from
            // a fresh decode.
            assertSame(cached, ImageLoader.loadBitmap(url, false));
            // One request across the download, the disk decode and both memory loads shows that
            // only the first load reached the server.
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Four images at once: three download and one waits. When the first is done the waiting one
     * starts, not a second copy of one that is still running (here one that fails, so its copy
     * would ask the server again).
     */
    @Test
    public void aFinishedDownloadStartsTheWaitingImageNotARunningOne() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The counters live in a concurrent map because the server's handler thread updates them
        // while the test thread reads them.
        java.util.Map<String, AtomicInteger> requests = new java.util.concurrent.ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            boolean missing = path.contains("missing");
            // A length of -1 tells HttpServer there is no body, so the 404 for a missing path
            // writes an empty array.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(missing ? new byte[0] : png.toByteArray());
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wait/";
            java.util.Set<Integer> loaded = java.util.concurrent.ConcurrentHashMap.newKeySet();
            ImageLoadCallback callback = (id, view, bitmap, path) -> loaded.add(id);
            // The view ids put the failing image first among the pending keys and the waiting one last.
            ImageLoader.displayImage(4, base + "first.png", callback);
            ImageLoader.displayImage(1, base + "missing.png", callback);
            ImageLoader.displayImage(2, base + "third.png", callback);
            ImageLoader.displayImage(3, base + "waiting.png", callback);
            // The wait ends when three callbacks have arrived and the queue is empty; the failing
            // load never calls back, so waiting for four would always time out.
            for (int i = 0; i < 100 && !(loaded.size() == 3 && ImageLoader.downloadQueue.isEmpty()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Id 1 is absent because a failed download delivers no callback; the other three each
            // arrive once.
            assertEquals(java.util.Set.of(2, 3, 4), loaded);
            // One request for the failing path shows its download ran once; a second copy of it
            // started from the queue would ask the server again.
            assertEquals(1, requests.get("/wait/missing.png").get());
        } finally {
            server.stop(0);
        }
    }
}
