/*
 * Prepares a DishCarrierApp for worker tests that talk to a CarrierApiServer. It rebinds
 * WorkManager to this app, registers a known signing certificate, and encrypts a JSON config that
 * points at the server. The ConfigResources shadow returns that config for R.string.encrypted_cfg.
 * Messages reaching app.handler are copied into posted instead of being dispatched. Tests build
 * one per test, call run for each work request, and must call stop afterwards so the static config
 * and the WorkManager singleton don't leak into the next test.
 */
package com.albebex.wireless.carrierapp.dsds;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.telephony.euicc.EuiccManager;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import carrier.EncryptedConfig;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.R;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import server.CarrierApiServer;

/**
 * Starts the API stand-in, signs the app with a certificate made for the test and hands the app a
 * config for the stand-in, encrypted the way EncryptedConfig reads it. Messages posted to the app's
 * handler are recorded instead of handled.
 */
final class ApiTestSetup {
    /**
     * Fixed EID given to the shadow EuiccManager; worker tests compare the posted event's eid
     * against it.
     */
    static final String EID = "89049032004008882600000000012345";
    final DishCarrierApp app;
    final CarrierApiServer server;
    /**
     * Each entry is a Message.obtain copy, because the looper recycles the original after dispatch
     * and clears its fields.
     */
    final List<Message> posted = new CopyOnWriteArrayList<>();

    ApiTestSetup(DishCarrierApp app) throws Exception {
        this.app = app;
        // WorkManager is a process-wide singleton, and the app's onCreate keeps one that an earlier
        // test class left behind for its own app: its workers would get that app as their context.
        final WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        // Reinitializes only when there is no instance or it holds another Application object.
        // WorkManager.initialize throws if a default instance is already set, which is why
        // stopWorkManager runs first.
        if (workManager == null || workManager.getApplicationContext() != app) {
            stopWorkManager();
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        // These two strings reappear verbatim as CLIENT_ID and CLIENT_SECRET in the JSON below, so
        // keep them in step.
        server = new CarrierApiServer("carrier-app", "client-secret");
        final byte[] certificate = "certificate made for this test".getBytes(UTF_8);
        final PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The signature is replaced so the certificate bytes are known exactly; installPackage
        // then re-registers the package info carrying them.
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[] {new Signature(certificate)});
        shadowOf(app.getPackageManager()).installPackage(info);
        final String json = "{\"release\":{\"API_BASE_URL\":\"" + server.baseUrl() + "\",\"CLIENT_ID\":\"carrier-app\",\"CLIENT_SECRET\":\"client-secret\"}}";
        final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        // digest() resets sha256, so one instance serves both hashes. Worked example: the
        // certificate's SHA-256 is 32 bytes, giving 64 uppercase hex characters. Those characters
        // are hashed again, and the first 16 bytes of the second digest form the AES-128 key.
        final String hex = HexFormat.of().withUpperCase().formatHex(sha256.digest(certificate));
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // The IV is taken from an EncryptedConfig built for this app, so encryption and decryption
        // share it.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sha256.digest(hex.getBytes(UTF_8)), 16), "AES"),
                new IvParameterSpec(new EncryptedConfig(app).iv));
        // Kept in a static field because Robolectric creates the shadow instances, not this setup.
        ConfigResources.encryptedConfig = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(UTF_8)));
        shadowOf(app.getSystemService(EuiccManager.class)).setEid(EID);
        // With mCallback set, Handler.dispatchMessage offers each message to the callback first.
        // The lambda returns the result of add, which is true for a list, so handleMessage is
        // never reached.
        ReflectionHelpers.setField(app.handler, "mCallback", (Handler.Callback) message -> posted.add(Message.obtain(message)));
    }

    /**
     * The static config is cleared so a later test class without this setup reads the real
     * resource. WorkManager is dropped so the next app initializes its own.
     */
    void stop() {
        server.stop();
        ConfigResources.encryptedConfig = null;
        stopWorkManager();
    }

    // The next app's onCreate then initializes its own WorkManager.
    private static void stopWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
    }

    List<Integer> postedEvents() {
        // Returns the message codes in arrival order, duplicates included.
        return posted.stream().map(message -> message.what).toList();
    }

    String tracked(String key) {
        // Mode 0 is MODE_PRIVATE; a key never written gives null.
        return app.getSharedPreferences("sim_config_tracking.pref", 0).getString(key, null);
    }

    // Runs the work until it has finished or is enqueued again for a retry.
    WorkInfo run(OneTimeWorkRequest request) throws Exception {
        WorkManager.getInstance(app).enqueue(request);
        // Polls up to 500 times with 20 ms sleeps, roughly ten seconds plus looper time, before
        // failing.
        for (int i = 0; i < 500; i++) {
            // Idling the main looper lets WorkManager's main-thread callbacks and any handler
            // messages run between checks.
            ShadowLooper.idleMainLooper();
            final WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
            // ENQUEUED with a run attempt count above zero means the worker asked for a retry and
            // is waiting out its backoff. The method returns then instead of waiting for the
            // delay.
            if (info.getState().isFinished() || (info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() > 0)) {
                // A final idle flushes anything posted to the main thread as the work ended, so
                // posted is complete when the method returns.
                ShadowLooper.idleMainLooper();
                return info;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("work did not finish");
    }

    /** Gives the app's resources the test's encrypted config in place of the shipped placeholder. */
    @Implements(Resources.class)
    public static class ConfigResources extends ShadowResources {
        static String encryptedConfig;
        @RealObject
        Resources resources;

        @Implementation
        protected CharSequence getText(int id) {
            // A null encryptedConfig passes every id through, so only tests that built an
            // ApiTestSetup see the replaced config.
            if (id == R.string.encrypted_cfg && encryptedConfig != null) {
                return encryptedConfig;
            }
            // Every other id goes to the real Resources.getText through the @Direct reflector,
            // which bypasses this shadow and avoids calling it again.
            return reflector(TextReflector.class, resources).getText(id);
        }

        @ForType(Resources.class)
        interface TextReflector {
            @Direct
            CharSequence getText(int id);
        }
    }
}
