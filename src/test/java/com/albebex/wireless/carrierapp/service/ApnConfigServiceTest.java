/*
 * Runs ApnConfigService against a phone carriers table. The table is backed by a SQLite database
 * behind a Robolectric content provider registered under the telephony authority. Each test passes
 * MCC 313, MNC 340 and an optional GID1 as work input, then reads the table back sorted by apn.
 * The shipped APN list is merged in unless files/confs holds an apns-conf.xml whose version.txt is
 * newer than the stored versionCode. Rows the phone already has are updated, not added again.
 */
package com.albebex.wireless.carrierapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.Data;
import androidx.work.WorkInfo;

import app.carrier.util.PreferenceHelper;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApnConfigServiceTest {
    final DishCarrierApp app = (DishCarrierApp) RuntimeEnvironment.getApplication();
    SQLiteDatabase phoneApns;

    @Before
    public void setUp() {
        // The provider's db field is the table the service writes through the provider, so the
        // test can seed and query it with SQL.
        phoneApns = Robolectric.setupContentProvider(TestPhone.TableProvider.class, "telephony").db;
        // The app version that a downloaded version.txt is compared with. Version 2 wins over it,
        // and version 1 gives way to it.
        PreferenceHelper.putInt(1, app, "versionCode");
    }

    /**
     * Builds the work input. GID1 may be null, and event_id 97 is always included.
     */
    static Data carrier(String gid1) {
        return new Data.Builder().putString("extra_carrier_identifier_mcc", "313").putString("extra_carrier_identifier_mnc", "340")
                .putString("extra_carrier_identifier_gid1", gid1).putInt("event_id", 97).build();
    }

    /**
     * Formats each row as five columns joined by spaces. SQL NULLs come back from getString as
     * null and print as "null", as bearer_bitmask does in the expectations.
     */
    List<String> phoneApns() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = phoneApns.rawQuery("SELECT apn, type, name, numeric, bearer_bitmask FROM carriers ORDER BY apn", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
            }
        }
        return rows;
    }

    @Test
    public void addsTheShippedApnsThePhoneLacksAndPosts96() throws Exception {
        // A row the phone already has, with its type in upper case. The shipped list must not add
        // a lower-case duplicate of it.
        phoneApns.execSQL("INSERT INTO carriers (name, numeric, mcc, mnc, apn, type) VALUES ('Ims', '313340', '313', '340', 'ims', 'IMS')");

        WorkInfo work = TestPhone.runWork(ApnConfigService.class, carrier(null));

        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        // 13|14|20: bits 12, 13 and 19; the IMS type differs only in case and stays.
        assertEquals(List.of("ims IMS Ims 313340 null", "internet default,supl,mms Internet 313340 536576"), phoneApns());
        // Message 96 is left queued on the app handler.
        assertTrue(app.handler.hasMessages(96));
    }

    @Test
    public void newerDownloadedFileWinsMatchesCarrierAndGidAndUpdatesTypes() throws Exception {
        File confs = new File(app.getFilesDir(), "confs");
        confs.mkdirs();
        // Version 2 is newer than versionCode 1, so this downloaded file replaces the shipped
        // list.
        Files.writeString(new File(confs, "version.txt").toPath(), "2");
        // Six entries cover the matching rules. Web matches the phone's internet row. Mvno carries
        // GID1 AB, matching the carrier. Typeless has no type. Wap has types while the phone row
        // has none. Other's GID1 CD does not match. Foreign belongs to MCC 310 and MNC 260.
        Files.writeString(new File(confs, "apns-conf.xml").toPath(), "<apns>"
                + "<apn carrier=\"Web\" mcc=\"313\" mnc=\"340\" apn=\"internet\" type=\"default,dun\"/>"
                + "<apn carrier=\"Mvno\" mcc=\"313\" mnc=\"340\" apn=\"mvno\" type=\"default\" mvno_type=\"gid\" mvno_match_data=\"AB\"/>"
                + "<apn carrier=\"Typeless\" mcc=\"313\" mnc=\"340\" apn=\"typeless\"/>"
                + "<apn carrier=\"Wap\" mcc=\"313\" mnc=\"340\" apn=\"wap\" type=\"default,mms\"/>"
                + "<apn carrier=\"Other\" mcc=\"313\" mnc=\"340\" apn=\"other\" type=\"default\" mvno_type=\"gid\" mvno_match_data=\"CD\"/>"
                + "<apn carrier=\"Foreign\" mcc=\"310\" mnc=\"260\" apn=\"foreign\" type=\"default\"/></apns>");
        phoneApns.execSQL("INSERT INTO carriers (name, numeric, mcc, mnc, apn, type) VALUES ('Internet', '313340', '313', '340', 'internet', 'default')");
        phoneApns.execSQL("INSERT INTO carriers (name, numeric, mcc, mnc, apn, type) VALUES ('Wap', '313340', '313', '340', 'wap', NULL)");
        phoneApns.execSQL("INSERT INTO carriers (name, numeric, mcc, mnc, apn, type) VALUES ('Typeless', '313340', '313', '340', 'typeless', 'default')");

        // A plain APN after a GID1 one is matched without that GID1: updated, not added again. One without
        // a type in the file keeps the phone's types, and one without types on the phone gets the file's.
        TestPhone.runWork(ApnConfigService.class, carrier("AB"));
        // Other and Foreign are left out. The internet row takes the file's types but keeps the
        // phone's name, Internet, not the file's Web. Every bearer_bitmask stays null.
        assertEquals(List.of("internet default,dun Internet 313340 null", "mvno default Mvno 313340 null",
                "typeless default Typeless 313340 null", "wap default,mms Wap 313340 null"), phoneApns());

        // A downloaded file no newer than the app's own version gives way to the shipped one.
        Files.writeString(new File(confs, "version.txt").toPath(), "1");
        // Empties the table so that only the shipped list's rows appear afterwards.
        phoneApns.execSQL("DELETE FROM carriers");
        TestPhone.runWork(ApnConfigService.class, carrier("AB"));
        assertEquals(2, phoneApns().size());
        // The shipped IMS row arrives with a lower-case type when the phone has no IMS row.
        assertEquals("ims ims IMS 313340 null", phoneApns().get(0));
    }
}
