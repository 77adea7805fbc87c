/*
 * When the app holds carrier privileges, fetches the latest config version and download URL from
 * the remote endpoint. It downloads and unzips the config only when that version is newer than the
 * app versionCode and differs from confs/version.txt. After a download it records
 * assetsFileVersion and asks CarrierConfigManager to reload config for every active subscription.
 * Failures are only logged, and the worker always reports success.
 */
package com.albebex.wireless.carrierapp.service;

import android.content.Context;
import android.os.Build;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ConfigApi;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Scanner;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import compat.SubscriptionHelper;

import app.carrier.util.PreferenceHelper;
import app.carrier.util.WebDownloaderUtil;

public class AssetFilesMonitorWorker extends Worker {
    public final Context context;

    public AssetFilesMonitorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public final Result doWork() {
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without carrier privileges nothing is fetched; notifyConfigChangedForSubId below also
        // depends on these privileges.
        if (telephonyManager.hasCarrierPrivileges()) {
            try {
                ConfigApi configApi = new Retrofit.Builder()
                        .baseUrl(ConfigApi.url("https://config.carrierconfig.example/3CA/resources/secureConfs/"))
                        .addConverterFactory(GsonConverterFactory.create(new Gson()))
                        .build()
                        .create(ConfigApi.class);
                // Runs the request synchronously on the worker thread; network or URL errors reach
                // the outer catch.
                Response<JsonObject> response = configApi.fetchConfig().execute();
                try {
                    // A null body, such as on an HTTP error, a missing VERSION_CODE or URL key, or
                    // a non-numeric value all end in the inner catch.
                    int newAssetFileVersion = response.body().get("VERSION_CODE").getAsInt();
                    String downloadURL = response.body().get("URL").getAsString();
                    // Example: versionCode 40 with server version 41 continues; 40 or lower leaves
                    // the files untouched.
                    if (newAssetFileVersion > PreferenceHelper.getInt(getApplicationContext(), "versionCode")) {
                        File versionFile = new File(getApplicationContext().getFilesDir(), "confs/version.txt");
                        boolean downloadNewConfig = true;
                        if (versionFile.exists()) {
                            try (Scanner in = new Scanner(versionFile)) {
                                int deviceVersion = -1;
                                while (in.hasNextInt()) {
                                    deviceVersion = in.nextInt();
                                }
                                // Example: file 41 and server 41 skip the download; file 40 and
                                // server 41 download. An empty or unreadable file still downloads.
                                if (deviceVersion != -1 && deviceVersion == newAssetFileVersion) {
                                    // Local file is already at this version
                                    downloadNewConfig = false;
                                }
                            } catch (Exception e) {
                                logMessage("Unable to open the version file!");
                            }
                        }
                        if (downloadNewConfig) {
                            WebDownloaderUtil.downloadAndUnzipConfigs(newAssetFileVersion, getApplicationContext(), downloadURL);
                            // Only assetsFileVersion is updated; versionCode keeps the app version
                            // written by ConfigService.
                            PreferenceHelper.putInt(newAssetFileVersion, getApplicationContext(), "assetsFileVersion");

                            // Trigger a carrier config update for the active subscriptions
                            SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
                            List<SubscriptionInfo> list = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                    ? subscriptionManager.getCompleteActiveSubscriptionInfoList()
                                    : subscriptionManager.getActiveSubscriptionInfoList();
                            for (SubscriptionInfo subscriptionInfo : list) {
                                int subId = subscriptionInfo.getSubscriptionId();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    SubscriptionHelper.getMccString(subscriptionInfo);
                                    SubscriptionHelper.getMncString(subscriptionInfo);
                                } else {
                                    subscriptionInfo.getMcc();
                                    subscriptionInfo.getMnc();
                                }
                                // The local manager is rebound to each subscription in turn before
                                // its config is refreshed.
                                telephonyManager = telephonyManager.createForSubscriptionId(subId);
                                try {
                                    // A GID1 failure is only logged, so the notification below
                                    // still runs for this subscription.
                                    telephonyManager.getGroupIdLevel1();
                                } catch (Exception e) {
                                    logMessage("getGroupIdLevel1 error message: " + e.getMessage());
                                    e.printStackTrace();
                                }
                                CarrierConfigManager carrierConfigManager = (CarrierConfigManager) context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
                                carrierConfigManager.notifyConfigChangedForSubId(subId);
                            }
                        }
                    }
                } catch (Exception e) {
                    logMessage("Missing tags in json, check the json file on server.");
                }
            } catch (Exception e) {
                logMessage("Unable to get response form server, Check the URL!");
            }
        }
        return Result.success();
    }

    /**
     * Every line gets the AssetMonitor prefix; a null message is logged as the text null.
     */
    public static void logMessage(String msg) {
        DishCarrierApp.log("AssetMonitor, " + msg);
    }
}
