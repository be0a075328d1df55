/*
 * Robolectric tests that start AppActivity with a deep-link intent and call
 * GenericStaticApproach's static bridge methods directly. They check direct return values, started
 * intents, toasts, permission requests, or the messages the app evaluated into the game. Answers
 * that come back asynchronously are read from CocosJavascriptJavaBridge.evaluated, which start
 * clears before each test. awaitSent and lastSent strip the window.callNative wrapper, so tests
 * compare bare tag:payload strings.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

// Each bridge job as the game calls it, on the app that AppActivity joins.
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The activity built in start; its shadow yields the intents started and permissions requested
     * through the bridge.
     */
    private AppActivity activity;

    @Before
    public void start() {
        CocosJavascriptJavaBridge.evaluated.clear();
        // The view intent supplies the URI that getDeepLinkInfo must return. setup runs onCreate,
        // so the bridge holds this activity before any test calls it.
        activity = Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=7"))).setup().get();
    }

    // What the app has sent to the game, waiting up to ten seconds for a message that starts with prefix.
    static List<String> awaitSent(String prefix) throws InterruptedException {
        List<String> sent = new ArrayList<>();
        // Stops as soon as any message starts with prefix, or after 200 passes of 50 ms. Each pass
        // rebuilds the list from the start, so the result holds every message sent so far; on a
        // timeout it returns whatever did arrive.
        for (int i = 0; i < 200 && sent.stream().noneMatch(m -> m.startsWith(prefix)); i++) {
            // Runs work queued on the main looper, so messages that work sends are recorded before
            // evaluated is read.
            ShadowLooper.idleMainLooper();
            sent.clear();
            for (String script : CocosJavascriptJavaBridge.evaluated) {
                // Strips the wrapper. For window.callNative('adid:x') the first 19 characters and
                // the closing '), two characters, are cut, leaving adid:x; any escaping inside
                // stays as sent.
                sent.add(script.substring("window.callNative('".length(), script.length() - 2));
            }
            Thread.sleep(50);
        }
        return sent;
    }

    /**
     * Returns the payload after prefix in the latest matching message, failing the test if none
     * arrived within the wait. For example, prefix adid: and message adid:abc give abc.
     */
    static String lastSent(String prefix) throws InterruptedException {
        List<String> sent = awaitSent(prefix);
        sent.removeIf(m -> !m.startsWith(prefix));
        assertFalse("nothing sent behind " + prefix, sent.isEmpty());
        return sent.get(sent.size() - 1).substring(prefix.length());
    }

    @Test
    public void answersFromTheInstalledApp() throws Exception {
        // These return directly with no message to the game; the deep link is the URI given to the
        // activity in start.
        assertEquals("1.0.0", GenericStaticApproach.appVersion());
        assertEquals("google", GenericStaticApproach.getChannel());
        assertEquals("game://invite?code=7", GenericStaticApproach.getDeepLinkInfo());
        JSONObject screen = new JSONObject(GenericStaticApproach.getScreenWidthAndHeight());
        // Only checks that both sides are positive, since the size comes from Robolectric's
        // emulated display.
        assertTrue(screen.getInt("width") > 0 && screen.getInt("height") > 0);
    }

    @Test
    public void sendToJsEscapesTheMessageForTheScript() throws Exception {
        // The Java string holds a quote, a backslash and a newline. Each must reach the script as
        // an escape, \' then \\ then \n, so the call stays one valid JS string literal.
        GenericStaticApproach.sendToJs("it's a\\b\nc");
        awaitSent("it");
        assertEquals("window.callNative('it\\'s a\\\\b\\nc')", CocosJavascriptJavaBridge.evaluated.get(0));
    }

    @Test
    public void shareLinkOpensTheShareSheet() {
        GenericStaticApproach.shareLink("join me");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT.
        assertEquals("join me", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWebViewImageSharesTheCapturedImage() {
        GenericStaticApproach.shareWebViewImage();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // Only the presence of the stream Uri is checked; ShareBase puts the new gallery entry's
        // Uri there.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveImageToastsWhetherTheImageWasSaved() {
        GenericStaticApproach.saveImage(Base64.encodeToString(jpeg(), Base64.DEFAULT), "saved", "failed");
        // Idling the main looper lets a toast posted there be shown before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // Text that is not valid Base64 must produce the failure text rather than an exception.
        GenericStaticApproach.saveImage("not base64!", "saved", "failed");
        ShadowLooper.idleMainLooper();
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initAdidSendsTheAdvertisingId() throws Exception {
        GenericStaticApproach.initAdid();
        // A UUID written with dashes is 36 characters long. The pattern checks only that length
        // and the characters used, not where the dashes fall.
        assertTrue(lastSent("adid:").matches("[0-9a-f-]{36}"));
    }

    @Test
    public void getSystemUtilReportsTheDeviceChecks() throws Exception {
        JSONObject system = new JSONObject(GenericStaticApproach.getSystemUtil());
        for (String key : new String[]{"gpuInfo", "hasSIM", "hasBaseband", "hasEmulatorFiles", "hasSensor", "hasVirtualServices", "cpuInfo"}) {
            assertTrue(key, system.has(key));
        }
        // Robolectric's sensor manager lists no sensors, so the report must say there are none.
        // The other keys are only checked for presence because their values depend on the host.
        assertFalse(system.getBoolean("hasSensor"));
    }

    @Test
    public void setUserMsgSendsThePushSubscription() throws Exception {
        GenericStaticApproach.setUserMsg("uid-1", "app-1");
        // Waits until a message carries a token with subscribed true, then keeps only the
        // oneSignal messages.
        List<String> sent = awaitSent("oneSignal:{\"subscribed\":true,\"token\"");
        sent.removeIf(m -> !m.startsWith("oneSignal:"));
        // Exactly two are expected: first the subscription-change message flagged isInit, then the
        // login answer with a non-empty token. Both must name the same subscription id.
        assertEquals(2, sent.size());
        JSONObject changed = new JSONObject(sent.get(0).substring("oneSignal:".length()));
        JSONObject login = new JSONObject(sent.get(1).substring("oneSignal:".length()));
        assertTrue(changed.getBoolean("isInit"));
        assertFalse(login.getBoolean("isInit"));
        assertFalse(login.getString("token").isEmpty());
        assertEquals(changed.getString("subscriptionId"), login.getString("subscriptionId"));
    }

    @Test
    public void getGoogleTokenSendsTheIdToken() throws Exception {
        Activity login = startGoogleLogin();
        assertFalse(lastSent("googleCall:").isEmpty());
        // The login activity must close itself once it has sent the token.
        assertTrue(login.isFinishing());
    }

    @Test
    public void getGoogleTokenEndsWithoutTokenWhenSignInFails() throws Exception {
        // Disabling the holder service hides the manifest meta-data, so CredentialManager finds no
        // provider and sign-in fails.
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, "androidx.credentials.playservices.CredentialProviderMetadataHolder"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Activity login = startGoogleLogin();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        // A failed sign-in sends nothing to the game, but the login activity still closes.
        assertTrue(CocosJavascriptJavaBridge.evaluated.isEmpty());
    }

    // The host has no system credential service, as before Android 14: CredentialManager asks the
    // provider that the manifest names, the sign-in stand-in.
    private Activity startGoogleLogin() {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        GenericStaticApproach.getGoogleToken();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleLoginActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the login activity is built by hand from
        // the recorded intent.
        return Robolectric.buildActivity(GoogleLoginActivity.class, intent).setup().get();
    }

    @Test
    public void uploadImageAsksPermissionThenSendsThePickedImage() throws Exception {
        GenericStaticApproach.uploadImage();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // Answering through the activity checks that AppActivity passes permission results on to
        // ImageSelect, which then opens the picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg());
        }
        // Feeds a file Uri back as the pick result, which reaches ImageSelect through
        // AppActivity.onActivityResult.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] sent = Base64.decode(lastSent("imageBase64:"), Base64.NO_WRAP);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the sent Base64 decodes back to a JPEG.
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
    }

    @Test
    public void getWidevineIdAnswersOnceWithinItsTimeout() throws Exception {
        GenericStaticApproach.getWidevineID();
        awaitSent("widevineId:");
        // Moves the main looper clock five seconds ahead so any timeout work runs. A second answer
        // would then show up as a second message.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        List<String> sent = awaitSent("widevineId:");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("widevineId:"));
    }

    /**
     * Returns a small 40x30 JPEG of one solid colour that BitmapFactory can decode.
     */
    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
