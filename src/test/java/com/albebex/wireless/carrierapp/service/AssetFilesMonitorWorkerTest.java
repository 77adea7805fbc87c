/*
 * Runs AssetFilesMonitorWorker against a ConfigServer serving a temporary folder. The worker reads
 * secureConfs/config.json. When VERSION_CODE is newer than files/confs/version.txt, it downloads
 * the zip at URL, verifies it was signed by the certificate the app is given here, and unpacks it
 * under the files directory. setUp points the worker at the server through the
 * carrierapp.config.server system property, grants carrier privileges and sets the app's signature
 * to TestPhone's certificate. tearDown stops the server and clears the property. The tests check
 * the unpacked files, version.txt, the assetsFileVersion preference and the deletion of the
 * temporary zip.
 */
package com.albebex.wireless.carrierapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.PersistableBundle;
import android.service.carrier.CarrierIdentifier;
import android.telephony.TelephonyManager;

import androidx.work.Data;

import app.carrier.util.PreferenceHelper;
import app.carrier.util.ZipSignatureVerifier;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetFilesMonitorWorkerTest {
    @Rule
    public TemporaryFolder serverFiles = new TemporaryFolder();
    final DishCarrierApp app = (DishCarrierApp) RuntimeEnvironment.getApplication();
    /**
     * The worker unpacks into this folder. It must disappear entirely when a zip fails
     * verification.
     */
    final File confs = new File(app.getFilesDir(), "confs");
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        server = ConfigServer.start(serverFiles.getRoot(), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("carrierapp.config.server", base);
        // Carrier privileges are required. sameVersionBadJsonOrNoServerKeepTheFiles shows that
        // without them nothing is replaced.
        shadowOf(app.getSystemService(TelephonyManager.class)).setHasCarrierPrivileges(true);
        // Zips signed by TestPhone verify only because the app's own signature is set to the same
        // certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(TestPhone.certificate().getEncoded())};
        PreferenceHelper.putInt(1, app, "versionCode");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("carrierapp.config.server");
    }

    /** Puts the config JSON and, when given, the zip with these confs/ files on the server. */
    static File serve(File root, String base, String json, boolean sign, Map<String, String> zipEntries) throws Exception {
        File resources = new File(root, "3CA/resources");
        new File(resources, "secureConfs").mkdirs();
        // Each BASE in the JSON becomes the local server's address, so URL points at this server.
        Files.writeString(new File(resources, "secureConfs/config.json").toPath(), json.replace("BASE", base));
        // Returns the zip file so a test can alter it after serving. Returns null when no entries
        // are given, and then only the JSON is served.
        return zipEntries == null ? null : TestPhone.zip(new File(resources, "confs.zip"), sign, zipEntries);
    }

    /**
     * Builds config JSON with the given version and a URL for confs.zip, which serve resolves to
     * the local server.
     */
    static String config(int version) {
        return "{\"VERSION_CODE\": " + version + ", \"URL\": \"BASE/3CA/resources/confs.zip\"}";
    }

    @Test
    public void newerSignedConfigIsUnzippedAndRecorded() throws Exception {
        serve(serverFiles.getRoot(), base, config(5), true, Map.of("confs/apns-conf.xml", "<apns/>", "confs/customization_mccmnc_313340.xml", "<x/>"));

        TestPhone.runWork(AssetFilesMonitorWorker.class, Data.EMPTY);

        // The zip entry confs/apns-conf.xml lands in files/confs, so entries unpack relative to
        // the files directory.
        assertEquals("<apns/>", Files.readString(new File(confs, "apns-conf.xml").toPath()));
        assertEquals("5", Files.readString(new File(confs, "version.txt").toPath()));
        assertEquals(5, PreferenceHelper.getInt(app, "assetsFileVersion"));
        // The downloaded zip, kept as files/confs.zip, is deleted once it is unpacked.
        assertFalse(new File(app.getFilesDir(), "confs.zip").exists());
    }

    @Test
    public void sameVersionBadJsonOrNoServerKeepTheFiles() throws Exception {
        confs.mkdirs();
        Files.writeString(new File(confs, "version.txt").toPath(), "5");
        Map<String, String> entries = Map.of("confs/apns-conf.xml", "<apns/>");
        // Four runs must all leave version 5 in place. The first serves the same version. The
        // second serves JSON with no URL. The third runs without carrier privileges. The fourth
        // runs with no server.
        serve(serverFiles.getRoot(), base, config(5), true, entries);
        TestPhone.runWork(AssetFilesMonitorWorker.class, Data.EMPTY);
        serve(serverFiles.getRoot(), base, "{\"VERSION_CODE\": 6}", true, entries);
        TestPhone.runWork(AssetFilesMonitorWorker.class, Data.EMPTY);
        serve(serverFiles.getRoot(), base, config(6), true, entries);
        shadowOf(app.getSystemService(TelephonyManager.class)).setHasCarrierPrivileges(false);
        TestPhone.runWork(AssetFilesMonitorWorker.class, Data.EMPTY);
        shadowOf(app.getSystemService(TelephonyManager.class)).setHasCarrierPrivileges(true);
        server.stop(0);
        TestPhone.runWork(AssetFilesMonitorWorker.class, Data.EMPTY);

        assertEquals("5", Files.readString(new File(confs, "version.txt").toPath()));
        assertEquals(Integer.MAX_VALUE, PreferenceHelper.getInt(app, "assetsFileVersion"));
    }

    @Test
    public void unsignedOrTamperedZipLeavesNoConfigsAndTheShippedOnesServe() throws Exception {
        confs.mkdirs();
        Files.writeString(new File(confs, "version.txt").toPath(), "5");
        Files.writeString(new File(confs, "carrier_config_mccmnc_313340.xml").toPath(), "<carrier_config_list/>");
        // An unsigned zip with a newer version deletes the whole confs folder, including the
        // carrier config written above.
        serve(serverFiles.getRoot(), base, config(6), false, Map.of("confs/apns-conf.xml", "<apns/>"));
        TestPhone.runWork(AssetFilesMonitorWorker.class, Data.EMPTY);
        assertFalse(confs.exists());

        File zip = serve(serverFiles.getRoot(), base, config(7), true, Map.of("confs/apns-conf.xml", "<apns/>"));
        // Rewrites one entry inside the signed zip, so its content no longer matches the
        // signature.
        try (FileSystem fs = FileSystems.newFileSystem(zip.toPath())) {
            Files.writeString(fs.getPath("confs/apns-conf.xml"), "<apns><apn/></apns>");
        }
        TestPhone.runWork(AssetFilesMonitorWorker.class, Data.EMPTY);
        assertFalse(confs.exists());
        assertFalse(new File(app.getFilesDir(), "confs.zip").exists());
        // With no downloaded configs left, ConfigService falls back to the shipped config, which
        // enables VoLTE for 313/340.
        PersistableBundle config = Robolectric.setupService(ConfigService.class)
                .onLoadConfig(new CarrierIdentifier("313", "340", null, null, null, null));
        assertTrue(config.getBoolean("carrier_volte_available_bool"));
    }

    @Test(timeout = 20000)
    public void aCutOffEntryFailsToRead() throws Exception {
        File zip = new File(serverFiles.getRoot(), "cut.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            // 100000 seeded random bytes give one large entry that is the same on every run.
            byte[] text = new byte[100000];
            new Random(1).nextBytes(text);
            out.write(text);
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // Cutting the file in half removes the end of the entry's data and the archive's central
        // directory.
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        // readZipEntry reads the archive named by this static field.
        ZipSignatureVerifier.zipFile = zip;
        // A truncated entry must raise IOException. The 20 s timeout catches a read that hangs
        // instead.
        assertThrows(IOException.class, () -> ZipSignatureVerifier.readZipEntry("META-INF/MANIFEST.MF"));
    }
}
