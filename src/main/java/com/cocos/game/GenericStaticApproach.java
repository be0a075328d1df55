/*
 * Static bridge that gives the game's JavaScript layer access to native Android services:
 * downloads, launching and sharing with other apps, clipboard, device and display details,
 * identifiers and orientation. Methods either return a value directly or push a result later
 * through sendToJs, which escapes a prefixed message such as "adid:..." and evaluates
 * window.callNative with it on the game thread. init has to run first, because almost every method
 * reads the activity or context field it sets. Downloads go through the FileDownloaderManager
 * singleton and report back as "downloaderProgress:" messages carrying a JSON object.
 */
package com.cocos.game;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.CocosWebViewHelper;

import config.ResourceIds;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericStaticApproach {
    /**
     * Set by init; used to start activities, reach the package manager and window, and run work on
     * the UI thread.
     */
    public static CocosActivity activity;
    public static Context context;
    /**
     * getDeepLinkInfo reads the data URI from this, so it has to be assigned before that call.
     */
    public static Intent intent;
    private static int REQUEST_CODE_IMAGE_PICK = 101;

    public static void init(CocosActivity cocosActivity, Context appContext) {
        context = appContext;
        activity = cocosActivity;
        checkEnvironment();
    }

    public static String getLocalGame() {
        return "enjoyPlusPlus";
    }

    /**
     * The argument is a JSON string, not a URL: it must hold "url" and "dest", and "openProgress"
     * is read again on each progress event.
     */
    public static void downloadFile(String url) throws JSONException {
        JSONObject object = null;
        try {
            object = new JSONObject(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        File destFile = new File(object.getString("dest"));
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/octet-stream");
        final JSONObject o = object;
        // One reply object is reused by every callback, so keys pile up; e.g. the completion
        // message reads {"url":...,"progress":100,"onComplete":true} when progress was enabled.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", object.getString("url"));
        } catch (JSONException e2) {
            throw new RuntimeException(e2);
        }
        FileDownloaderManager fileDownloaderManager = FileDownloaderManager.getInstance();
        fileDownloaderManager.download(object.getString("url"), destFile, headers, new FileDownloaderManager.DownloadListener() {
            @Override // com.cocos.game.FileDownloaderManager.DownloadListener
            public void onProgress(int progress) throws JSONException {
                // A missing "openProgress" key makes getBoolean throw JSONException, which
                // postProgress turns into a RuntimeException on the main thread.
                if (!o.getBoolean("openProgress")) {
                    return;
                }
                try {
                    jsonObject.put("progress", progress);
                    GenericStaticApproach.sendToJs("downloaderProgress:" + jsonObject.toString());
                } catch (JSONException e3) {
                    throw new RuntimeException(e3);
                }
            }

            @Override // com.cocos.game.FileDownloaderManager.DownloadListener
            public void onComplete() {
                try {
                    jsonObject.put("onComplete", true);
                    GenericStaticApproach.sendToJs("downloaderProgress:" + jsonObject.toString());
                } catch (JSONException e3) {
                    throw new RuntimeException(e3);
                }
            }

            @Override // com.cocos.game.FileDownloaderManager.DownloadListener
            public void onError(String errorMessage) {
                try {
                    jsonObject.put("onError", errorMessage);
                    GenericStaticApproach.sendToJs("downloaderProgress:" + jsonObject.toString());
                } catch (JSONException e3) {
                    throw new RuntimeException(e3);
                }
            }
        });
    }

    /**
     * Pass the plain URL that was under "url" in downloadFile's JSON, since tasks are keyed by it.
     */
    public static void cancelDownload(String downloadUrl) {
        FileDownloaderManager fileDownloaderManager = FileDownloaderManager.getInstance();
        fileDownloaderManager.cancel(downloadUrl);
    }

    /**
     * packageName is used as the intent action and appName as its data URI; false is returned only
     * when no activity handles the intent.
     */
    public static boolean jumpToAnyApps(String packageName, String appName) {
        try {
            Intent it = new Intent(packageName, Uri.parse(appName));
            context.startActivity(it);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; false means no installed app can handle it.
     */
    public static boolean jumpToOtherApps(String url) {
        try {
            Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
            context.startActivity(it);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static String getDeepLinkInfo() {
        Uri uri = intent.getData();
        return uri != null ? uri.toString() : "";
    }

    /**
     * Only whether getPackageInfo throws NameNotFoundException matters; the returned info is
     * discarded.
     */
    public static boolean appIsInstalled(String appName) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(appName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String appVersion() {
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Game value 0 requests Android orientation 1 (portrait) and 1 requests 0 (landscape); any
     * other value is ignored. The change runs on the UI thread.
     */
    public static void changeOrientation(int orientation) {
        activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (orientation == 0) {
                    GenericStaticApproach.activity.setRequestedOrientation(1);
                } else if (orientation == 1) {
                    GenericStaticApproach.activity.setRequestedOrientation(0);
                }
            }
        });
    }

    public static void checkEnvironment() {
    }

    /**
     * title becomes the chooser heading and description the shared plain text; 80001 is passed on
     * as the request code.
     */
    public static void systemShareText(String title, String description) {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.TEXT", description);
        shareIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(shareIntent, title);
        activity.startActivityForResult(chooser, 80001);
    }

    /**
     * Only stores the mode in CocosWebViewHelper's static field.
     */
    public static void setWebViewCacheMode(int useCacheMode) {
        CocosWebViewHelper.useCacheMode = useCacheMode;
    }

    public static void showBackBtn(boolean show) {
        CocosWebViewHelper.showBackBtn(show);
    }

    public static void shareLink(String message) {
        ShareBase shareBase = new ShareBase();
        shareBase.shareLink(message, context);
    }

    public static void shareWebViewImage() {
        ShareBase shareBase = new ShareBase();
        shareBase.shareCaptureWebViewCompat();
    }

    /**
     * Returns the region part of the configuration locale, e.g. "US" for en_US, or an empty string
     * when the locale has no region.
     */
    public static String getCountryZipCode() {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Always returns a JSON object string. With no clip it is {"text":""}; otherwise only the
     * first item is read, adding "text" and "uri" when present, and an item intent overwrites the
     * "uri" taken from the item's URI. A first item with none of the three gives {}.
     */
    public static String readClipboardContent() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
        JSONObject headers = new JSONObject();
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            try {
                headers.put("text", "");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() <= 0) {
                try {
                    headers.put("text", "");
                } catch (JSONException e2) {
                    throw new RuntimeException(e2);
                }
            } else {
                ClipData.Item item = clip.getItemAt(0);
                CharSequence text = item.getText();
                if (text != null) {
                    try {
                        headers.put("text", text.toString());
                    } catch (JSONException e3) {
                        throw new RuntimeException(e3);
                    }
                }
                Uri uri = item.getUri();
                if (uri != null) {
                    try {
                        headers.put("uri", uri.toString());
                    } catch (JSONException e4) {
                        throw new RuntimeException(e4);
                    }
                }
                Intent itt = item.getIntent();
                if (itt != null) {
                    try {
                        headers.put("uri", itt.toString());
                    } catch (JSONException e5) {
                        throw new RuntimeException(e5);
                    }
                }
            }
        }
        return headers.toString();
    }

    /**
     * Does nothing when the package has no launch intent, for example when it is not installed.
     */
    public static void openOtherApp(String packname) {
        Intent mainActivityIntent = activity.getPackageManager().getLaunchIntentForPackage(packname);
        if (mainActivityIntent != null) {
            activity.startActivity(mainActivityIntent);
        }
    }

    public static void uploadImage() {
        ImageSelect.select();
    }

    /**
     * Saves on the calling thread under the current time in milliseconds plus ".jpg", then shows
     * result1 as a long toast when a URI came back or result2 as a short toast when it did not.
     */
    public static void saveImage(String base64, String result1, String result2) {
        final Uri uri = Base64ImageSaveHelper.saveBase64ImageToGallery(context, base64, System.currentTimeMillis() + ".jpg");
        final String sub1 = result1;
        final String sub2 = result2;
        activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (uri != null) {
                    Toast.makeText(GenericStaticApproach.context, sub1, 1).show();
                } else {
                    Toast.makeText(GenericStaticApproach.context, sub2, 0).show();
                }
            }
        });
    }

    public static void setUserMsg(String firebaseuid, String inviteCode) {
        OneSignalManager.fetchFcmTokenWithRetry(context, firebaseuid, inviteCode);
    }

    /**
     * Reads the "android_id" setting through Settings.System; a null value is sent as the text
     * "null" because of string concatenation.
     */
    public static void getAndroidId() {
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        sendToJs("androidId:" + androidId);
    }

    /**
     * The executor runs this single lookup and is shut down right after queuing it; any exception
     * still sends an empty "adid:" reply.
     */
    public static void initAdid() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    String adid = AdidHelper.getAdid(GenericStaticApproach.context);
                    GenericStaticApproach.sendToJs("adid:" + adid);
                } catch (Exception e) {
                    GenericStaticApproach.sendToJs("adid:");
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Returns false below API 28; on newer devices it must be called after the window is attached,
     * since getRootWindowInsets is null before that.
     */
    public static boolean isNotchScreen() {
        return Build.VERSION.SDK_INT >= 28 && activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
    }

    public static void firebaseLogin(final String jsonString, String inviteCode) {
    }

    public static void firebaseLogout() {
    }

    public static void getWidevineID() {
        // The worker clears this once the DRM call returns or throws; the timeout sends its empty
        // reply only while it is still set.
        final AtomicBoolean isLoading = new AtomicBoolean(true);
        final Thread task = new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                GenericStaticApproach.fetchWidevineId(isLoading);
            }
        });
        task.start();
        Handler handler = new Handler(Looper.getMainLooper());
        // Give up after 5 seconds if the DRM query has not finished
        handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                GenericStaticApproach.onWidevineTimeout(isLoading, task);
            }
        }, 5000);
    }

    private static void fetchWidevineId(AtomicBoolean isLoading) {
        // WIDEVINE_UUID is built from its two 64-bit halves and passed to the MediaDrm
        // constructor.
        UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
        try {
            MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] deviceUniqueId = mediaDrm.getPropertyByteArray("deviceUniqueId");
            // Cleared before formatting so the pending timeout stays silent once the property has
            // been read.
            isLoading.set(false);
            if (deviceUniqueId == null) {
                sendToJs("widevineId:");
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : deviceUniqueId) {
                // Each byte becomes two lowercase hex digits; %02x formats a Byte as unsigned, so
                // -1 gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b));
            }
            sendToJs("widevineId:" + sb);
        } catch (Exception e) {
            isLoading.set(false);
            sendToJs("widevineId:");
        }
    }

    /**
     * Runs on the main thread 5 seconds after the query started; interrupts the worker and replies
     * empty only if it has not finished.
     */
    private static void onWidevineTimeout(AtomicBoolean isLoading, Thread task) {
        if (isLoading.get()) {
            task.interrupt();
            sendToJs("widevineId:");
        }
    }

    public static void sendToJs(final String message) {
        // Escape for use inside a single-quoted JS string literal
        final String escaped = message.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // The eval runs later on the game thread, not on the caller's thread.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callNative('" + escaped + "')");
            }
        });
    }

    public static void getGoogleToken() {
        Intent goToGoogleLogin = new Intent(activity, GoogleLoginActivity.class);
        activity.startActivity(goToGoogleLogin);
    }

    public static boolean supportDownloadFile() {
        return true;
    }

    public static boolean supportTgLogin() {
        return true;
    }

    /**
     * Fetches a fresh key iterator on each pass and removes its first key until none remain,
     * emptying the same JSONObject in place.
     */
    public static void con_clear_json(JSONObject headers) {
        while (headers.keys().hasNext()) {
            headers.remove(headers.keys().next());
        }
    }

    /**
     * Looks up this app's own PackageInfo and returns its packageName, or "" after logging any
     * failure.
     */
    public static synchronized String getPackageName() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 when the platform defines no status_bar_height dimension, which getIdentifier
     * reports as 0.
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Scans the appConfig XML resource for a string element whose name attribute is "channel" and
     * returns its text, or "" when none exists or parsing fails; the parser is closed in every
     * case. Event 1 is END_DOCUMENT and 2 is START_TAG.
     */
    public static String getChannel() {
        XmlResourceParser xmlResourceParser = activity.getResources().getXml(ResourceIds.appConfig);
        try {
            int eventType = xmlResourceParser.getEventType();
            while (eventType != 1) {
                if (eventType == 2 && "string".equals(xmlResourceParser.getName())) {
                    String attributeValue = xmlResourceParser.getAttributeValue(null, "name");
                    // nextText is read for every string element before its name is compared,
                    // leaving the parser on the end tag, from which next continues.
                    String channelname = xmlResourceParser.nextText();
                    if ("channel".equals(attributeValue)) {
                        return channelname;
                    }
                }
                eventType = xmlResourceParser.next();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            xmlResourceParser.close();
        }
    }

    /**
     * Builds one JSON object from locale, build properties, screen size and density, GPU strings
     * and CheckEmulator results; e.g. "pixels" is "1080x2340" on such a screen. A JSONException is
     * rethrown unchecked.
     */
    public static String getSystemUtil() {
        JSONObject obj = new JSONObject();
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            GPUInfoUtil.GPUInfo gpuInfo = GPUInfoUtil.fetch();
            String gpuReport = "GPU Vendor: " + gpuInfo.vendor + "\nGPU Renderer: " + gpuInfo.renderer + "\nGL Version: " + gpuInfo.version;
            obj.put("language", Locale.getDefault().getLanguage());
            obj.put("systemVersion", Build.VERSION.RELEASE);
            obj.put("systemModel", Build.MODEL);
            obj.put("deviceBrand", Build.BRAND);
            obj.put("fingerprint", Build.FINGERPRINT);
            obj.put("display", Build.DISPLAY);
            obj.put("manufacturer", Build.MANUFACTURER);
            obj.put("hardware", Build.HARDWARE);
            obj.put("device", Build.DEVICE);
            obj.put("product", Build.PRODUCT);
            obj.put("pixels", metrics.widthPixels + "x" + metrics.heightPixels);
            obj.put("dpi", metrics.densityDpi);
            obj.put("gpuInfo", gpuReport);
            obj.put("board", Build.BOARD);
            obj.put("hasSIM", CheckEmulator.hasSIM());
            obj.put("hasBaseband", CheckEmulator.hasBaseband());
            obj.put("hasEmulatorFiles", CheckEmulator.checkEmulatorFiles());
            obj.put("hasSensor", !CheckEmulator.noSensor());
            obj.put("hasVirtualServices", CheckEmulator.virtualServices());
            obj.put("cpuInfo", CheckEmulator.checkCpuInfo());
            return obj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns {"height":h,"width":w} in pixels from the default display's metrics.
     */
    public static String getScreenWidthAndHeight() {
        JSONObject o = new JSONObject();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            o.put("height", metrics.heightPixels);
            o.put("width", metrics.widthPixels);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }
}
