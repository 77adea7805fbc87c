/*
 * Calls ConfigService.onLoadConfig directly for an MCC, MNC and GID1. It returns a carrier config
 * bundle from the shipped config, or from a downloaded
 * files/confs/carrier_config_mccmnc_<mccmnc>.xml that takes its place entirely. In the downloaded
 * file, blocks without gid1 always apply, and blocks with gid1 apply only to a matching carrier. A
 * successful load posts message 32 to the app handler. An empty MNC or an unknown carrier gives
 * null and posts nothing.
 */
package com.albebex.wireless.carrierapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.PersistableBundle;
import android.service.carrier.CarrierIdentifier;

import app.carrier.util.PreferenceHelper;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {
    final DishCarrierApp app = (DishCarrierApp) RuntimeEnvironment.getApplication();
    final ConfigService service = Robolectric.setupService(ConfigService.class);

    /**
     * Only MCC, MNC and GID1 are set. The other identifier fields stay null.
     */
    static CarrierIdentifier carrier(String mcc, String mnc, String gid1) {
        return new CarrierIdentifier(mcc, mnc, null, null, gid1, null);
    }

    @Test
    public void loadsTheShippedConfigForTheCarrierAndPosts32() {
        PersistableBundle config = service.onLoadConfig(carrier("313", "340", null));

        // No setup writes versionCode here, so the load itself stores 1.
        assertEquals(1, PreferenceHelper.getInt(app, "versionCode"));
        assertTrue(config.getBoolean("carrier_volte_available_bool"));
        assertArrayEquals(new String[]{"default", "mms"}, config.getStringArray("carrier_metered_apn_types_strings"));
        assertTrue(app.handler.hasMessages(32));
    }

    @Test
    public void downloadedConfigWinsAndBlocksMatchByGid() throws Exception {
        File confs = new File(app.getFilesDir(), "confs");
        confs.mkdirs();
        Files.writeString(new File(confs, "carrier_config_mccmnc_313340.xml").toPath(), "<carrier_config_list>"
                + "<carrier_config><int name=\"all_int\" value=\"1\"/></carrier_config>"
                + "<carrier_config gid1=\"AB\"><int name=\"gid_int\" value=\"2\"/></carrier_config>"
                + "<carrier_config gid1=\"CD\"><int name=\"other_int\" value=\"3\"/></carrier_config></carrier_config_list>");

        // GID1 ab matches the block marked AB, so the match ignores case.
        PersistableBundle config = service.onLoadConfig(carrier("313", "340", "ab"));

        assertEquals(1, config.getInt("all_int"));
        assertEquals(2, config.getInt("gid_int"));
        assertFalse(config.containsKey("other_int"));
        // The shipped config's keys are absent, so the downloaded file is used instead of the
        // shipped config rather than merged with it.
        assertFalse(config.containsKey("carrier_volte_available_bool"));
    }

    @Test
    public void noMccMncOrNoConfigFileGivesNull() {
        // An empty MNC and an MCC/MNC with no config file both give null.
        assertNull(service.onLoadConfig(carrier("313", "", null)));
        assertNull(service.onLoadConfig(carrier("999", "99", null)));
        assertFalse(app.handler.hasMessages(32));
    }
}
