/*
 * Robolectric tests of the download bridge against a MockWebServer on this machine. Each test
 * starts the server and AppActivity, aims downloads at one cache file, and reads the
 * downloaderProgress messages the app sends to the game. They cover a full download with progress,
 * an outcome-only download, an HTTP error, refusal of a repeated URL while its download runs,
 * cancelDownload, and a download started with no listener.
 */
package com.cocos.game;

import static com.cocos.game.BridgeTest.awaitSent;
import static com.cocos.game.BridgeTest.lastSent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// downloadFile and cancelDownload against a server on this machine.
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * A fresh server for each test; it answers requests with the enqueued responses in order.
     */
    private final MockWebServer server = new MockWebServer();
    private File dest;

    @Before
    public void start() throws Exception {
        server.start();
        CocosJavascriptJavaBridge.evaluated.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Every download in a test writes to this one file.
        dest = new File(activity.getCacheDir(), "level.bin");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String download(String path, boolean openProgress) throws Exception {
        String url = server.url(path).toString();
        // downloadFile takes one JSON text with url, dest and openProgress, the way the game's
        // script passes it.
        GenericStaticApproach.downloadFile(new JSONObject().put("url", url).put("dest", dest.getPath()).put("openProgress", openProgress).toString());
        return url;
    }

    private static JSONObject progress() throws Exception {
        return new JSONObject(lastSent("downloaderProgress:").replace("\\\\", "\\"));
    }

    @Test
    public void downloadFileWritesTheFileAndReportsProgress() throws Exception {
        byte[] body = new byte[50000];
        Arrays.fill(body, (byte) 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        String url = download("/level.bin", true);
        // Matches the URL as it appears in the sent text, with each / written as two backslashes
        // and a slash, followed by progress 100 and onComplete true.
        awaitSent("downloaderProgress:{\"url\":\"" + url.replace("/", "\\\\/") + "\",\"progress\":100,\"onComplete\":true");
        JSONObject done = progress();
        assertEquals(url, done.getString("url"));
        assertTrue(done.getBoolean("onComplete"));
        assertEquals(100, done.getInt("progress"));
        // More than one message shows that intermediate progress was sent before the outcome.
        assertTrue(awaitSent("").size() > 1);
        assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
        assertEquals("application/octet-stream", server.takeRequest().getHeader("Accept"));
    }

    @Test
    public void downloadFileSendsOnlyTheOutcomeWithoutOpenProgressAndReportsHttpErrors() throws Exception {
        server.enqueue(new MockResponse().setBody("level"));
        download("/level.bin", false);
        JSONObject done = progress();
        assertTrue(done.getBoolean("onComplete"));
        assertFalse(done.has("progress"));
        // Without openProgress, the only message is the outcome, and it has no progress field.
        assertEquals(1, awaitSent("").size());

        CocosJavascriptJavaBridge.evaluated.clear();
        server.enqueue(new MockResponse().setResponseCode(404));
        download("/missing.bin", false);
        // A 404 ends as an onError text naming the status code.
        assertEquals("HTTP Error: 404", progress().getString("onError"));
    }

    @Test
    public void aRepeatedDownloadIsRefusedAndCancelDownloadStopsIt() throws Exception {
        // Holding the headers back three seconds keeps the first download running while the repeat
        // and the cancel arrive.
        server.enqueue(new MockResponse().setBody("slow").setHeadersDelay(3, TimeUnit.SECONDS));
        String url = download("/slow.bin", false);
        download("/slow.bin", false);
        // While the first download of a URL is tracked, a second one for the same URL is refused.
        assertEquals("task repeat", progress().getString("onError"));
        GenericStaticApproach.cancelDownload(url);
        // Clearing drops the refusal message, so progress() reads the answer to the cancel.
        CocosJavascriptJavaBridge.evaluated.clear();
        assertEquals("download canceled", progress().getString("onError"));
    }

    @Test
    public void aDownloadWithoutAListenerEndsQuietly() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions on worker threads are recorded instead of lost, so the test can assert that
        // none happened.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Reads FileDownloaderManager's private downloadTasks map, because with no listener the
        // only sign that a download has ended is its URL leaving that map.
        Field field = FileDownloaderManager.class.getDeclaredField("downloadTasks");
        field.setAccessible(true);
        Map<?, ?> tasks = (Map<?, ?>) field.get(FileDownloaderManager.getInstance());
        server.enqueue(new MockResponse().setBody("level"));
        server.enqueue(new MockResponse().setResponseCode(404));
        for (String path : new String[]{"/level.bin", "/missing.bin"}) {
            String url = server.url(path).toString();
            FileDownloaderManager.getInstance().download(url, dest, null, null);
            // Waits up to 100 times 50 ms, about five seconds, for the task to be removed.
            for (int i = 0; i < 100 && tasks.containsKey(url); i++) {
                Thread.sleep(50);
            }
        }
        // Removes the recording handler before the asserts, so it does not outlive this test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        ShadowLooper.idleMainLooper();
        assertTrue(crashes.isEmpty());
        // The 404 must leave the file as the first download wrote it.
        assertEquals("level", new String(Files.readAllBytes(dest.toPath())));
    }
}
