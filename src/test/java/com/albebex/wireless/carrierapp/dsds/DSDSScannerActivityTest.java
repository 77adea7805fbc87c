/*
 * Checks DSDSScannerActivity against the camera and scanning classes on the test classpath.
 * CameraCore.picture names the image file whose pixels the camera frames carry, and
 * ProcessCameraProvider.INSTANCE.cameraRepository shows which owner bound which use cases. Tests
 * grant or deny CAMERA, build the activity, then poll with settle until the camera is bound or the
 * activity finishes. QR images are generated with ZXing into temporary PNG files.
 */
package com.albebex.wireless.carrierapp.dsds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import app.carrier.ScanResultListener;
import camera.AnalysisUseCase;
import camera.CameraCore;
import camera.PreviewUseCase;
import codes.CodeSource;
import common.PrimaryCodeData;
import helpers.TargetHolder;
import scanning.ScannedCode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DSDSScannerActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    @After
    public void tearDown() {
        // picture is static, so it is cleared to keep a later test from seeing this test's QR
        // code.
        CameraCore.picture = null;
    }

    @Test
    public void asksForTheCameraAndStartsItOnlyWhenGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        DSDSScannerActivity activity = Robolectric.buildActivity(DSDSScannerActivity.class).setup().get();

        PreviewView preview = activity.findViewById(0x7f08007e);
        assertSame(preview, activity.binding.previewView);
        // With the permission denied, creation requests CAMERA under request code 101.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(CAMERA, request.requestedPermissions[0]);

        // None of these may start the camera: a denied result (-1), a granted result under code
        // 102, and an empty results array under 101.
        activity.onRequestPermissionsResult(101, new String[]{CAMERA}, new int[]{-1});
        activity.onRequestPermissionsResult(102, new String[]{CAMERA}, new int[]{0});
        activity.onRequestPermissionsResult(101, new String[]{CAMERA}, new int[0]);
        // A condition that never holds makes settle simply wait 300 ms, giving a wrongly started
        // camera time to bind.
        settle(() -> false, 300);
        assertNotSame(activity, ProcessCameraProvider.INSTANCE.cameraRepository.owner);

        // Only code 101 with a granted result (0) binds the camera; settle returns as soon as the
        // owner is this activity.
        activity.onRequestPermissionsResult(101, new String[]{CAMERA}, new int[]{0});
        assertTrue(settle(() -> ProcessCameraProvider.INSTANCE.cameraRepository.owner == activity, 5000));
    }

    @Test
    public void bindsPreviewAndAnalysisAndReturnsTheFirstQrCodeSeen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // A blank picture first, so the analyzer's early frames hold no code.
        CameraCore.picture = picture(null);
        ActivityController<DSDSScannerActivity> controller = Robolectric.buildActivity(DSDSScannerActivity.class).setup();
        DSDSScannerActivity activity = controller.get();
        assertTrue(settle(() -> ProcessCameraProvider.INSTANCE.cameraRepository.owner == activity, 5000));

        // Bound use cases come in order: preview first, analysis second.
        PreviewUseCase preview = (PreviewUseCase) ProcessCameraProvider.INSTANCE.cameraRepository.bound.get(0);
        AnalysisUseCase analysis = (AnalysisUseCase) ProcessCameraProvider.INSTANCE.cameraRepository.bound.get(1);
        // The preview draws into the binding's PreviewView, and the analyzer targets this activity
        // and runs on its executor.
        assertSame(activity.binding.previewView.getSurfaceProvider(), preview.surfaceProvider);
        assertSame(activity, ((TargetHolder) analysis.analyzer.owner).target);
        assertSame(activity.executor, analysis.analyzerSlot.executor);

        // Frames of a blank picture keep the scanner open.
        settle(() -> false, 400);
        assertFalse(activity.isFinishing());

        // Swapping the static picture mid-run makes later frames carry the QR code. The first
        // decoded code finishes the activity with RESULT_OK and the text in extra_scanner_code.
        CameraCore.picture = picture("LPA:1$smdp.example$ACT-123");
        assertTrue(settle(activity::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LPA:1$smdp.example$ACT-123", shadowOf(activity).getResultIntent().getStringExtra("extra_scanner_code"));
    }

    @Test
    public void onlyTheFirstScanIsHandedBack() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        DSDSScannerActivity activity = Robolectric.buildActivity(DSDSScannerActivity.class).setup().get();
        // The listener is built directly around a CodeAnalyzer whose TargetHolder holds the
        // activity, so no camera is involved.
        ScanResultListener listener = new ScanResultListener(new analysis.CodeAnalyzer(new TargetHolder(9, activity)));

        // An empty result list is ignored and the activity stays open.
        listener.onScanResult(Collections.emptyList());
        assertFalse(activity.isFinishing());
        listener.onScanResult(Collections.singletonList(new ScannedCode(new CodeSource(0, new PrimaryCodeData("first")))));
        // This second result arrives after the first set the result intent; the extra still
        // reading first shows later scans are dropped.
        listener.onScanResult(Collections.singletonList(new ScannedCode(new CodeSource(0, new PrimaryCodeData("second")))));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("first", result.getStringExtra("extra_scanner_code"));
    }

    @Test
    public void scanButtonFillsTheActivationCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        CameraCore.picture = picture("LPA:1$smdp.example$ACT-9");
        DSDSCarrierActivity dsds = Robolectric.buildActivity(DSDSCarrierActivity.class).setup().get();
        dsds.findViewById(0x7f080077).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dsds).getNextStartedActivityForResult();
        // The carrier activity launches the scanner under request code 100.
        assertEquals(100, started.requestCode);
        // The scanner is built from the very intent the carrier activity started. Its result code
        // and intent are then passed back, joining both activities as the system would.
        DSDSScannerActivity scanner = Robolectric.buildActivity(DSDSScannerActivity.class, started.intent).setup().get();
        assertTrue(settle(scanner::isFinishing, 5000));
        shadowOf(dsds).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("LPA:1$smdp.example$ACT-9", ((android.widget.EditText) dsds.findViewById(0x7f0800cb)).getText().toString());
    }

    /**
     * Polls every 20 ms until the condition holds or timeoutMs passes, idling the main looper each
     * round. It returns false on timeout, and an interrupt only restores the flag without ending
     * the loop.
     */
    private static boolean settle(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    // A white picture, with the QR code of text in it when text is given.
    private static File picture(String text) throws Exception {
        // Worked example: new BitMatrix(240) is a 240 by 240 matrix with every bit clear, so every
        // pixel is painted white. QRCodeWriter fills a matrix of the same size whose set bits are
        // painted black.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // Each picture gets its own temp file, deleted when the JVM exits.
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }
}
