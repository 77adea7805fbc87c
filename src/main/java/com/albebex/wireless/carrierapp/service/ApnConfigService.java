/*
 * Loads an APN configuration XML and writes its apn entries into the telephony carriers table for
 * the carrier named in the input data. doWork uses the downloaded confs/apns-conf.xml only when
 * confs/version.txt holds a version above the stored versionCode; otherwise it uses the bundled
 * asset. It hands each apns element to parseApns. parseApns filters by MCC, MNC and GID1, inserts
 * APNs the provider lacks, and rewrites the type of existing ones when areApnListsEqual finds the
 * type sets differ. Message 96 is then posted to the app handler.
 */
package com.albebex.wireless.carrierapp.service;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.provider.Telephony;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import comparators.StringComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import carrier.handlers.LowerCaseFunction;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.carrier.util.PreferenceHelper;
import util.TelephonyApnReader;

public class ApnConfigService extends Worker {
    public final Context context;
    /**
     * Created lazily under a lock on this worker and reused by later runs of the same instance.
     */
    public XmlPullParserFactory xmlParserFactory;

    public ApnConfigService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public final Result doWork() {
        // Key written by ConfigService with the installed app version; a downloaded config must be
        // strictly newer than this value to be used.
        int versionCode = PreferenceHelper.getInt(context, "versionCode");
        try {
            XmlPullParser xpp = null;
            synchronized (this) {
                if (xmlParserFactory == null) {
                    xmlParserFactory = XmlPullParserFactory.newInstance();
                }
            }
            xpp = xmlParserFactory.newPullParser();
            //Check if we have file in files directory.
            File file = new File(context.getFilesDir(), "confs/apns-conf.xml");
            boolean fileCheck = false;
            if (file.exists()) {
                //If file exists check for the version.
                //If local version of config or the downloaded configs are corrupted or not available, get defaults
                //If local version is greater than device version, fetch from local storage
                File versionFile = new File(context.getFilesDir(), "confs/version.txt");
                if (versionFile.exists()) {
                    try (Scanner in = new Scanner(versionFile)) {
                        int configVersion = -1;
                        // Reads integers until the first non-integer token and keeps the last one.
                        // An empty file or one starting with text leaves -1, and the asset is
                        // used.
                        while (in.hasNextInt()) {
                            configVersion = in.nextInt();
                        }
                        // Example: versionCode 40 with file version 41 selects the downloaded XML;
                        // a file version of 40 or lower falls back to the asset.
                        if (configVersion != -1 && configVersion > versionCode) {
                            fileCheck = true;
                        }
                    } catch (Exception e) {
                        logApnConfig("Unable to open the version file!");
                        fileCheck = false;
                    }
                }
            }

            InputStream input;
            // A missing XML, a missing or unreadable version file, or a version not above
            // versionCode all select assets/apns-conf.xml.
            if (fileCheck) {
                input = new FileInputStream(file);
            } else {
                // If condition is not met above getting assets file
                input = context.getAssets().open("apns-conf.xml");
            }

            try (InputStream in = input) {
                xpp.setInput(in, "utf-8");
                int eventType = xpp.next();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Each apns element is handed to parseApns, which consumes events up to its
                    // closing tag; the loop then continues after it.
                    if (eventType == XmlPullParser.START_DOCUMENT || xpp.getName().equals("apns")) {
                        parseApns(xpp);
                    }
                    eventType = xpp.next();
                }
            }
        } catch (Exception e) {
            //Won't do anything in case of xml file error
            e.printStackTrace();
        }

        Data inputData = getInputData();
        inputData.getInt("event_id", 0);
        inputData.getString("event_name");

        // Posted on every path, including read or parse failures, and the worker always reports
        // success.
        Message message = Message.obtain(((DishCarrierApp) context.getApplicationContext()).handler, 96);
        message.sendToTarget();
        return Result.success();
    }

    /**
     * Consumes events up to the matching closing apns tag or the end of the document. Any
     * exception ends the whole pass and is only logged, so apn elements after the failing one are
     * not processed.
     */
    public final void parseApns(final XmlPullParser parser) {
        try {
            Data inputData = getInputData();
            // A null input value disables that filter, so elements pass whatever their mcc or mnc.
            String carrierMcc = inputData.getString("extra_carrier_identifier_mcc");
            String carrierMnc = inputData.getString("extra_carrier_identifier_mnc");
            String gid1 = inputData.getString("extra_carrier_identifier_gid1");
            // Holds the MCC + MNC + match-data key of the current group. The provider is queried
            // again only when the key changes, so consecutive apn elements of one carrier share a
            // single read.
            String lastApnKey = null;
            String mvnoMatchData = null;
            List<Pair<String, String>> telephonyDBApnList = null;

            ContentValues item = new ContentValues();
            boolean readTelephonyDB = false;
            while (true) {
                final int next = parser.next();
                if (next == XmlPullParser.END_DOCUMENT)
                    break;
                if (next == XmlPullParser.END_TAG && "apns".equals(parser.getName())) {
                    break;
                }

                if (next != XmlPullParser.START_TAG || !"apn".equals(parser.getName()))
                    continue;

                // Reset for each element so a GID value from the previous apn never reaches this
                // element's key or update selection.
                mvnoMatchData = null;
                String mcc = parser.getAttributeValue(null, "mcc");
                // Only a definite mismatch skips the element; a missing mcc attribute or a missing
                // carrier MCC lets it through.
                if (mcc != null && carrierMcc != null && !mcc.equals(carrierMcc)) {
                    continue;
                }
                String mnc = parser.getAttributeValue(null, "mnc");
                if (mnc != null && carrierMnc != null && !mnc.equals(carrierMnc)) {
                    continue;
                }

                String mvno_type = parser.getAttributeValue(null, "mvno_type");
                // Only gid-type entries are compared against GID1. A gid entry with match data is
                // skipped when GID1 differs or is missing. Other mvno types keep a null match
                // data.
                if (mvno_type != null && "gid".equalsIgnoreCase(mvno_type)) {
                    mvnoMatchData = parser.getAttributeValue(null, "mvno_match_data");

                    if (mvnoMatchData != null && !mvnoMatchData.equals(gid1)) {
                        // Skip APNs meant for another GID1
                        continue;
                    }
                }
                // Example: two elements 310/260 without GID share the key 310260null and one read;
                // a following 310/260 entry with match data 12 gives 31026012 and forces a new
                // read.
                if (lastApnKey == null || !lastApnKey.equals(mcc + mnc + mvnoMatchData)) {
                    lastApnKey = mcc + mnc + mvnoMatchData;
                    //telephonyDBApnList should be read again for each mcc, mnc and mvno_match_data
                    readTelephonyDB = false;
                }

                String apnType = parser.getAttributeValue(null, "type");

                item.clear();
                final int count = parser.getAttributeCount();
                for (int i = 0; i < count; i++) {
                    // The carrier attribute fills the provider's name column; every other
                    // attribute except bearer_bitmask is copied under its own name as a string.
                    if ("carrier".equals(parser.getAttributeName(i))) {
                        item.put("name", parser.getAttributeValue(i));
                    } else if ("bearer_bitmask".equals(parser.getAttributeName(i))) {
                        String bearers = parser.getAttributeName(i);
                        int maskVal = 0;
                        // Each bearer number n sets bit n-1, so "1|3" gives 1|4 = 5. A 0 or a
                        // non-numeric entry resets the mask to 0 and stops, and negative numbers
                        // add nothing.
                        String temp[] = parser.getAttributeValue(i).split("\\|");
                        for (String bearer : temp) {
                            try {
                                int bearerVal = Integer.parseInt(bearer.trim());
                                if (bearerVal == 0) {
                                    maskVal = 0;
                                    break;
                                }
                                int tmpBearerVal = 1;
                                if (bearerVal >= 1) {
                                    tmpBearerVal = tmpBearerVal << bearerVal - 1;
                                } else {
                                    tmpBearerVal = 0;
                                }
                                maskVal = maskVal | tmpBearerVal;
                            } catch (NumberFormatException e) {
                                maskVal = 0;
                                break;
                            }
                        }
                        item.put(bearers, maskVal);
                    } else {
                        item.put(parser.getAttributeName(i),
                                parser.getAttributeValue(i));
                    }
                }
                item.put("numeric", mcc + mnc);

                String numericValue = null;

                // Telephony DB read
                if (!readTelephonyDB) {
                    // Pairs are used below as an APN name in first and a type list in second.
                    telephonyDBApnList = TelephonyApnReader.readApns(context, mcc, mnc, mvnoMatchData);
                    readTelephonyDB = true;
                }
                String apnName = item.getAsString("apn");

                Pair<String, String> apnFoundInTelephonyDB = null;
                // Names match case-insensitively; an element without an apn attribute never
                // matches and goes to insert.
                if (!telephonyDBApnList.isEmpty() && apnName != null) {
                    for (Pair<String, String> telephonyAPN : telephonyDBApnList) {
                        if (apnName.equalsIgnoreCase(telephonyAPN.first)) {
                            apnFoundInTelephonyDB = telephonyAPN;
                            break;
                        }
                    }
                }

                numericValue = item.getAsString("numeric");
                if (apnFoundInTelephonyDB == null) {
                    try {
                        // All collected attributes are inserted. A null URI or an exception is
                        // logged, and the loop moves on to the next element.
                        Uri newApnUri = context.getContentResolver().insert(Telephony.Carriers.CONTENT_URI, item);

                        if (newApnUri == null) {
                            logApnConfig("APN insert returned NULL");
                        }
                    } catch (Exception e) {
                        logApnConfig("Something went wrong when trying to insert apn: " + e.getMessage());
                    }
                } else if (apnType != null && !"310240".equals(numericValue) && !areApnListsEqual(apnFoundInTelephonyDB, apnType)) {
                    // APN is found in the telephony DB; one without a type in the config keeps its types
                    //if newApnList and apnFoundInTelephonyDB does not contain same list contents, update.
                    ContentValues updateApn = new ContentValues();
                    // Only the type column is rewritten, and only when the element has a type, its
                    // numeric is not 310240, and the type sets differ.
                    updateApn.put("type", apnType);
                    String apnVal = item.getAsString("apn");
                    // The order follows the where clause. A null match data is passed as an empty
                    // string.
                    String[] arg = {apnVal, mcc, mnc, mvnoMatchData == null ? "" : mvnoMatchData};

                    try {
                        context.getContentResolver().update(Telephony.Carriers.CONTENT_URI, updateApn, "apn=? AND mcc=? AND mnc=? AND mvno_match_data=?", arg);
                    } catch (Exception e) {
                        logApnConfig("Something went wrong when updating the existing apn: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            logApnConfig(e.toString());
        }
    }

    /**
     * Splits both type strings on commas without trimming, maps each entry through
     * LowerCaseFunction, sorts both with StringComparator(1), and compares element by element. A
     * null type on the existing row counts as one empty entry, so " mms" and "mms" differ.
     */
    public static boolean areApnListsEqual(Pair<String, String> currentDBUApns, String newApnList) {
        List<String> apns = Arrays.asList(newApnList.split(","));
        List<String> currentDBUsingApns = Arrays.asList((currentDBUApns.second == null ? "" : currentDBUApns.second).split(","));
        List<String> lowercaseApns = (List<String>) apns.stream().map(new LowerCaseFunction()).collect(Collectors.toList());
        List<String> lowercaseCurrentDBUsingApns = (List<String>) currentDBUsingApns.stream().map(new LowerCaseFunction()).collect(Collectors.toList());
        lowercaseApns.sort(new StringComparator(1));
        lowercaseCurrentDBUsingApns.sort(new StringComparator(1));
        return lowercaseApns.equals(lowercaseCurrentDBUsingApns);
    }

    /**
     * Null messages are dropped; others are logged with the service-name prefix.
     */
    public static void logApnConfig(String msg) {
        if (msg == null) {
            return;
        }
        DishCarrierApp.log("CarrierAPNConfigService, " + msg);
    }
}
