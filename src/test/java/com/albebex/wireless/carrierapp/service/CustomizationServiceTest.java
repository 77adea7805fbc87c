/*
 * Runs CustomizationService for carrier 313/340 with a GID1. The service obtains
 * customization_mccmnc_313340.xml, picks the block whose gid1 matches, and applies it. If the
 * config server is up, the file comes through the signed asset zip served in setUp, at version 5;
 * otherwise the shipped file is used. Applying a block writes partner settings and bookmarks to
 * partner.db and copies the bookmarks into the browser's provider. It also sets package enabled
 * states, installs a wallpaper fetched from the server, broadcasts to the installer and writes
 * enable_dsds to sim_config.pref. Message 65 is posted at the end. enable_dsds is written only
 * when the device reports the eUICC feature.
 */
package com.albebex.wireless.carrierapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import androidx.work.Data;

import app.carrier.util.PreferenceHelper;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CustomizationServiceTest {
    @Rule
    public TemporaryFolder serverFiles = new TemporaryFolder();
    final DishCarrierApp app = (DishCarrierApp) RuntimeEnvironment.getApplication();
    final PackageManager pm = app.getPackageManager();
    HttpServer server;

    /**
     * The CD block comes first with a different homepage, which proves the AB block is chosen by
     * GID1 and not by position. The two-item bookmark_list is one title/URL pair inside the
     * Carrier folder. com.example.absent is never installed.
     */
    static final String CUSTOMIZATION = "<carrier_customization_list>"
            + "<carrier_customization gid1=\"CD\"><string name=\"browser_homepage\">https://other.example</string></carrier_customization>"
            + "<carrier_customization gid1=\"AB\">"
            + "<string name=\"browser_homepage\">https://home.example</string>"
            + "<string name=\"browser_disable_incognitomode\">true</string>"
            + "<browser_bookmarks><string name=\"folder_name\">Carrier</string>"
            + "<string-array name=\"bookmark_list\" num=\"2\"><item value=\"Help\"/><item value=\"https://help.example\"/></string-array>"
            + "</browser_bookmarks>"
            + "<application_enablement><string name=\"com.example.on\">enabled</string><string name=\"com.example.off\">disabled</string>"
            + "<string name=\"com.example.absent\">disabled</string></application_enablement>"
            + "<string name=\"brand_wallpaper\">brand</string>"
            + "<boolean name=\"enable_installer\" value=\"true\"/>"
            + "<boolean name=\"enable_dsds\" value=\"true\"/>"
            + "</carrier_customization></carrier_customization_list>";

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start(serverFiles.getRoot(), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("carrierapp.config.server", base);
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(TestPhone.certificate().getEncoded())};
        PreferenceHelper.putInt(1, app, "versionCode");
        // Serves config version 5 with a signed zip holding only the customization file, reusing
        // the asset worker test's helpers.
        AssetFilesMonitorWorkerTest.serve(serverFiles.getRoot(), base, AssetFilesMonitorWorkerTest.config(5), true,
                Map.of("confs/customization_mccmnc_313340.xml", CUSTOMIZATION));
        File wallpapers = serverFiles.newFolder("3CA", "resources", "wallpapers");
        // The wallpaper the block names brand is served as a 64x48 PNG under
        // 3CA/resources/wallpapers.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(wallpapers, "brand.png"));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("carrierapp.config.server");
    }

    /**
     * Registers a package with the package manager shadow and sets its enabled state. This gives
     * the service something to change.
     */
    void install(String packageName, int enabledState) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(info);
        pm.setApplicationEnabledSetting(packageName, enabledState, 0);
    }

    /**
     * Builds the work input with sub id 3, the carrier identifiers and event_id 64. GID1 may be
     * null.
     */
    static Data carrier(String gid1) {
        return new Data.Builder().putInt("extra_sub_id", 3).putString("extra_carrier_identifier_mcc", "313")
                .putString("extra_carrier_identifier_mnc", "340").putString("extra_carrier_identifier_gid1", gid1)
                .putInt("event_id", 64).build();
    }

    /**
     * Joins each row's columns with spaces and ends each row with "; ". Null columns print as
     * "null" through StringBuilder.append.
     */
    static String rows(SQLiteDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    out.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? " " : "; ");
                }
            }
        }
        return out.toString();
    }

    @Test
    public void downloadsAndAppliesTheCarriersCustomizationAndPosts65() throws Exception {
        // Backs the browser's bookmark provider authority with a test table, so the copied
        // bookmarks can be queried.
        SQLiteDatabase chrome = Robolectric.setupContentProvider(TestPhone.TableProvider.class, "com.android.chrome.ChromeBrowserProvider").db;
        // Grants the permission that changing another package's enabled state needs.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_COMPONENT_ENABLED_STATE);
        // Each package starts in the state opposite to the one its block asks for, so a flipped
        // state proves the service applied it.
        install("com.example.on", PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        install("com.example.off", PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        ShadowBuild.setModel("Pixel 6");
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC, true);

        TestPhone.runWork(CustomizationService.class, carrier("ab"));

        assertEquals(5, PreferenceHelper.getInt(app, "assetsFileVersion"));
        SQLiteDatabase partner = SQLiteDatabase.openDatabase(app.getDatabasePath("partner.db").getPath(), null, 0);
        assertEquals("browser_homepage https://home.example; browser_disable_incognitomode true; ",
                rows(partner, "SELECT name, value FROM settings"));
        // In partner.db the folder is row 1, with type 2 and parent 0. The bookmark is row 2, with
        // type 1 and parent 1.
        assertEquals("1 Carrier null 0 2; 2 Help https://help.example 1 1; ", rows(partner, "SELECT _id, title, url, parent, type FROM bookmarks"));
        // The folder goes under Chrome's parent 3, the bookmarks into the folder.
        assertEquals("1 Carrier null 1 3; 2 Help https://help.example null 1; ", rows(chrome, "SELECT _id, title, url, isFolder, parentId FROM bookmarks"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting("com.example.on"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting("com.example.off"));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The served 64x48 image is set as the system wallpaper at a width of 272.
        assertEquals(272, wallpaper.getWidth());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "com.albebex.wireless.installer.INITIATE_INSTALLER".equals(intent.getAction()) && "com.albebex.wireless.installer".equals(intent.getPackage())));
        assertTrue(app.getSharedPreferences("sim_config.pref", 0).getBoolean("enable_dsds", false));
        assertTrue(app.handler.hasMessages(65));
    }

    @Test
    public void withoutServerTheShippedFileAppliesAndDsdsNeedsAnEuicc() throws Exception {
        // With no server, the shipped customization file applies, and that file also turns on
        // enable_dsds.
        server.stop(0);
        ShadowBuild.setModel("Pixel 6");

        TestPhone.runWork(CustomizationService.class, carrier("ab"));

        // With only the model set and no eUICC feature, the key is not written at all, yet message
        // 65 is still posted.
        assertFalse(app.getSharedPreferences("sim_config.pref", 0).contains("enable_dsds"));
        assertTrue(app.handler.hasMessages(65));
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC, true);
        TestPhone.runWork(CustomizationService.class, carrier("ab"));
        assertTrue(app.getSharedPreferences("sim_config.pref", 0).getBoolean("enable_dsds", false));
    }
}
