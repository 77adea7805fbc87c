/*
 * CarrierService whose onLoadConfig first stores the installed app versionCode, the value both
 * config workers compare against. For a non-empty MCC and MNC it then builds the config with
 * CarrierConfigBuilder and posts message 32, carrying the CarrierIdentifier, to the app handler.
 */
package com.albebex.wireless.carrierapp.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.os.PersistableBundle;
import android.service.carrier.CarrierIdentifier;
import android.service.carrier.CarrierService;

import carrierconfig.CarrierConfigBuilder;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import app.carrier.util.PreferenceHelper;

public class ConfigService extends CarrierService {
    @Override
    public final PersistableBundle onLoadConfig(CarrierIdentifier id) {
        id.toString();

        // -1 is stored when the lookup fails, so any downloaded config version of 0 or more then
        // counts as newer.
        int version = -1;
        try {
            PackageManager pm = this.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Version stays -1 when the package info is not available
        }
        PreferenceHelper.putInt(version, this.getApplicationContext(),
                "versionCode");

        PersistableBundle config = null;
        try {
            final String mcc = id.getMcc();
            final String mnc = id.getMnc();
            id.getGid1();
            id.getGid2();
            if (mcc != null && mnc != null && !mcc.isEmpty() && !mnc.isEmpty()) {
                PersistableBundle bundle = new CarrierConfigBuilder(this.getApplicationContext(), id).build();

                Message message = Message.obtain(((DishCarrierApp) getApplicationContext()).handler, 32);
                message.obj = id;
                message.sendToTarget();
                config = bundle;
            }
        } catch (Exception e) {
            // No carrier config is returned on failure
        }

        // null on an empty MCC or MNC or any exception; message 32 is sent only after a bundle was
        // built.
        return config;
    }

}
