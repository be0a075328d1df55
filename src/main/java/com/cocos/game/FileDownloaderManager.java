/*
 * Runs HTTP downloads to local files, one background thread per request, and reports progress,
 * completion and errors to a listener on the Android main thread. A process-wide singleton holds
 * one shared OkHttp client and a map of in-flight calls keyed by URL. That map refuses a second
 * download of a URL until the first ends, and it lets cancel and cancelAll find calls by URL. Each
 * worker streams the body to disk in 8 KB chunks, computes a percentage when the length is known,
 * then closes its streams and removes its own map entry.
 */
package com.cocos.game;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class FileDownloaderManager {
    /**
     * Created lazily in getInstance and only touched under the class lock.
     */
    private static FileDownloaderManager instance;
    /**
     * Shared by every download; a connect over 15 seconds or a read stalled over 30 seconds makes
     * the call fail with an IOException.
     */
    private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Callbacks are posted through this so listeners always run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * URL to active call; written by worker threads and read by cancel and cancelAll from other
     * threads, hence the concurrent map.
     */
    private Map<String, Call> downloadTasks = new ConcurrentHashMap();

    public interface DownloadListener {
        void onComplete();

        void onError(String message);

        /**
         * May throw JSONException; postProgress wraps it in a RuntimeException on the main thread.
         */
        void onProgress(int progress) throws JSONException;
    }

    private FileDownloaderManager() {
    }

    /**
     * The static synchronized modifier and the inner block lock the same class object, so the
     * nested lock is reentrant and exactly one instance is created.
     */
    public static synchronized FileDownloaderManager getInstance() {
        FileDownloaderManager fileDownloaderManager;
        synchronized (FileDownloaderManager.class) {
            if (instance == null) {
                instance = new FileDownloaderManager();
            }
            fileDownloaderManager = instance;
        }
        return fileDownloaderManager;
    }

    public void download(String url, File destFile, Map<String, String> headers, final DownloadListener listener) {
        // Duplicates are judged by URL alone: a second request for the same URL gets "task repeat"
        // even when its destination file differs.
        if (this.downloadTasks.containsKey(url)) {
            if (listener != null) {
                postError(listener, "task repeat");
                return;
            }
            return;
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
        Request request = requestBuilder.build();
        final Call call = this.client.newCall(request);
        // Registered before the thread starts so cancel can find the call at once.
        this.downloadTasks.put(url, call);
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                InputStream in = null;
                FileOutputStream out = null;
                Response response = null;
                try {
                    try {
                        response = call.execute();
                        if (response.isSuccessful()) {
                            // contentLength is -1 when the server sends no length; the totalBytes
                            // > 0 test below then skips progress events entirely.
                            long totalBytes = response.body().contentLength();
                            in = response.body().byteStream();
                            out = new FileOutputStream(destFile);
                            byte[] buffer = new byte[8192];
                            long downloadedBytes = 0;
                            while (true) {
                                int len = in.read(buffer);
                                if (len == -1) {
                                    break;
                                }
                                out.write(buffer, 0, len);
                                downloadedBytes += len;
                                if (listener != null && totalBytes > 0) {
                                    // Multiplying before dividing keeps precision in long
                                    // arithmetic; e.g. 4096 of 10000 bytes gives 409600 / 10000 =
                                    // 40. An event is posted after every chunk, so the same
                                    // percentage is often sent several times.
                                    int progress = (int) ((100 * downloadedBytes) / totalBytes);
                                    FileDownloaderManager.this.postProgress(listener, progress);
                                }
                            }
                            out.flush();
                            // Completion is posted only after the whole body has been written and
                            // flushed.
                            FileDownloaderManager.this.postComplete(listener);
                        } else {
                            FileDownloaderManager.this.postError(listener, "HTTP Error: " + response.code());
                        }
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                            if (response != null) {
                                response.close();
                            }
                        } catch (IOException e) {
                        }
                    } catch (IOException e2) {
                        // cancel makes the blocked execute or read throw an IOException;
                        // isCanceled tells that case apart from a network failure for the message.
                        FileDownloaderManager.this.postError(listener, call.isCanceled() ? "download canceled" : e2.getMessage());
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                            if (response != null) {
                                response.close();
                            }
                        } catch (IOException e3) {
                        }
                    }
                    // The two-argument remove drops the entry only if it still maps to this call,
                    // so a newer task for the same URL started after a cancel stays registered.
                    FileDownloaderManager.this.downloadTasks.remove(url, call);
                } catch (Throwable th) {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (response != null) {
                            response.close();
                        }
                    } catch (IOException e4) {
                    }
                    FileDownloaderManager.this.downloadTasks.remove(url, call);
                    throw th;
                }
            }
        }).start();
    }

    /**
     * The entry is removed immediately so the URL can be downloaded again; the worker then fails
     * on its next read and reports "download canceled".
     */
    public void cancel(String url) {
        Call call = this.downloadTasks.get(url);
        if (call != null && !call.isCanceled()) {
            call.cancel();
            this.downloadTasks.remove(url);
        }
    }

    /**
     * Cancels every tracked call and empties the map; each worker then reports its own
     * cancellation error.
     */
    public void cancelAll() {
        for (Call call : this.downloadTasks.values()) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        this.downloadTasks.clear();
    }

    /**
     * Unlike postError and postComplete this has no null check; the download loop checks the
     * listener before calling it.
     */
    public void postProgress(final DownloadListener listener, final int progress) {
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    listener.onProgress(progress);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void postError(final DownloadListener listener, final String errorMessage) {
        if (listener == null) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                listener.onError(errorMessage);
            }
        });
    }

    public void postComplete(final DownloadListener listener) {
        if (listener == null) {
            return;
        }
        this.mainHandler.post(listener::onComplete);
    }
}
