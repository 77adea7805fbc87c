/*
 * Runs as a WorkManager worker that customizes the device for one carrier, using the subscription
 * ID, MCC, MNC and GID values given as input data. It first asks a remote config service for a
 * version number and download URL, and when that version is newer it fetches and unpacks a
 * configuration package and tells the platform to reload carrier config. It then reads an XML
 * customization file chosen by MCC and MNC, keeping only the carrier_customization sections whose
 * gid attributes match, and merges them into a PersistableBundle. applyCustomizations reads that
 * bundle to write browser settings and bookmarks, change app states, set a wallpaper, start an
 * installer and record the dual-SIM flag. The identifier fields must be set before parsing,
 * because the matching step reads them.
 */
package com.albebex.wireless.carrierapp.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import androidx.work.Data;

import app.carrier.util.PreferenceHelper;
import app.carrier.util.WebDownloaderUtil;
import app.carrier.util.XmlBundleParser;

import api.ConfigApi;

import compat.SubscriptionHelper;

import database.PartnerDatabaseHelper;

import app.carrier.DeviceModels;

import carrier.handlers.ServiceProxyHandler;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Each run of the worker fills the identifier fields from its input data, and may reuse a bundle
 * and reflective handles that an earlier call already cached on this instance.
 */
public class CustomizationService extends Worker {
    /**
     * The context the worker was built with, used for system services, assets, files and the
     * application object.
     */
    public final Context context;

    /**
     * GID1 value
     */
    public String carrierGid1;

    /**
     * GID2 value
     */
    public String carrierGid2;

    /**
     * Subscription ID passed in the input data
     */
    public int subscriptionId;

    /**
     * MCC (Mobile Country Code) values
     */
    public String carrierMcc;

    /**
     * MNC (Mobile Network Code) values
     */
    public String carrierMnc;

    /**
     * Factory for the parser used to read the customization xml file
     */
    public XmlPullParserFactory xmlPullParserFactory;

    /**
     * Cached parse result; while it is non-null, doWork skips both the remote version check and
     * the XML parsing and applies this bundle again.
     */
    public PersistableBundle customizationBundle;

    /**
     * The hidden deletePackageAsUser method, looked up by reflection the first time
     * deletePackageForUser runs and reused after that.
     */
    public Method deletePackageMethod;

    /**
     * The PackageManager passed to the first deletePackageForUser call; later calls invoke the
     * method on this object, not on their own argument.
     */
    public Object packageManagerTarget;

    /**
     * Observer proxy handed to deletePackageAsUser; ServiceProxyHandler receives its callbacks.
     */
    public Object deleteObserverProxy;

    /**
     * The activity component whose enabled setting applyCustomizations resets at the end of every
     * run.
     */
    public static final ComponentName dsdsComponent = new ComponentName("com.albebex.wireless.carrierapp",
            "com.albebex.wireless.carrierapp.dsds.DSDSCarrierActivity");

    /**
     * The worker parameters go to Worker; the context is also kept in a field for the helpers
     * below.
     */
    public CustomizationService(@NonNull Context paramContext, @NonNull WorkerParameters paramParameters) {
        super(paramContext, paramParameters);
        this.context = paramContext;
    }

    /**
     * Adds a fixed tag in front of every message so that all of this worker's output goes through
     * one app logger.
     */
    public static void logMessage(String message) {
        DishCarrierApp.log("CarrierCustomization, " + message);
    }

    /**
     * Runs on WorkManager's background thread, so the blocking network call and file reads below
     * are allowed here; it returns success on every path, and each failure is only logged.
     */
    @NonNull
    @Override
    public final Result doWork() {
        // Get input data
        Data inputData = getInputData();
        // Integer.MAX_VALUE marks a missing subscription ID; the value is used only when one
        // active subscription or fewer is found.
        subscriptionId = inputData.getInt("extra_sub_id", Integer.MAX_VALUE);
        // A missing MCC or MNC gives a null string, which is later concatenated into the file name
        // as the text "null".
        carrierMcc = inputData.getString("extra_carrier_identifier_mcc");
        carrierMnc = inputData.getString("extra_carrier_identifier_mnc");
        // A null GID makes readCustomizationBundle ignore that gid attribute, so any value in the
        // XML matches.
        carrierGid1 = inputData.getString("extra_carrier_identifier_gid1");
        carrierGid2 = inputData.getString("extra_carrier_identifier_gid2");

        if (customizationBundle == null) {
            // The locally stored version; the server's VERSION_CODE must be strictly greater
            // before any download is attempted.
            int OTAVersion = PreferenceHelper.getInt(context, "versionCode");
            try {
                Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                // The base URL goes through ConfigApi.url before Retrofit uses it, and the Gson
                // converter turns the reply into a JsonObject.
                retrofitBuilder.baseUrl(ConfigApi.url("https://config.carrier-cloud.example/3CA/resources/secureConfs/"));
                Gson jsonInstance = new Gson();
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(jsonInstance));
                // execute() is synchronous; a network failure throws here and lands in the outer
                // catch, which only logs.
                Response<JsonObject> response = ((ConfigApi) retrofitBuilder.build().create(ConfigApi.class)).fetchConfig().execute();
                try {
                    // A null body or a missing key throws here, and the inner catch logs it, so
                    // the parsing step still runs with whatever files are already present.
                    int versionCode = response.body().get("VERSION_CODE").getAsInt();
                    String json_access_url = response.body().get("URL").getAsString();
                    if (versionCode > OTAVersion) {
                        File filecheck = new File(getApplicationContext().getFilesDir(), "confs/version.txt");
                        // Skip the update when the stored version already matches the server
                        boolean alreadyUpdated = false;
                        if (filecheck.exists()) {
                            try (Scanner scanner1 = new Scanner(filecheck)) {
                                // The last integer in the version file wins, and -1 remains when
                                // the file holds none; for a file containing "12" and a server
                                // version of 12, the download is skipped.
                                int serverVersion = -1;
                                while (scanner1.hasNextInt()) {
                                    serverVersion = scanner1.nextInt();
                                }
                                if (serverVersion != -1 && serverVersion == versionCode)
                                    alreadyUpdated = true;
                            } catch (Exception e) {
                                logMessage("Unable to open the version file!");
                            }
                        }
                        if (!alreadyUpdated) {
                            // Downloads the package from the URL in the reply and unpacks it under
                            // the app's files directory, where the confs folder read below lives.
                            WebDownloaderUtil.downloadAndUnzipConfigs(versionCode, getApplicationContext(), json_access_url);
                            PreferenceHelper.putInt(versionCode, getApplicationContext(), "assetsFileVersion");
                            SubscriptionManager subscriptionManager1 = (SubscriptionManager)context.getSystemService(SubscriptionManager.class);
                            SubscriptionManager subMgr = subscriptionManager1;
                            List<SubscriptionInfo> subList;
                            // From API level R, the complete list of active subscriptions is used;
                            // older releases fall back to the active list.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                subList = subscriptionManager1.getCompleteActiveSubscriptionInfoList();
                            } else {
                                subList = subMgr.getActiveSubscriptionInfoList();
                            }
                            // With two or more subscriptions, every one of them gets a carrier
                            // config change notice; otherwise only the input subscription ID is
                            // notified.
                            if (subList.size() > 1) {
                                for (SubscriptionInfo entry :
                                        subList) {
                                    // A TelephonyManager is taken for each entry and then bound to
                                    // that entry's subscription ID.
                                    TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService("phone");
                                    int subId = entry.getSubscriptionId();
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        String str1 = String.valueOf(SubscriptionHelper.getMccString(entry));
                                        String str2 = String.valueOf(SubscriptionHelper.getMncString(entry));
                                    } else {
                                        String str1 = String.valueOf(entry.getMcc());
                                        String str2 = String.valueOf(entry.getMnc());
                                    }
                                    TelephonyManager telMan = telephonyManager.createForSubscriptionId(subId);
                                    try {
                                        // The returned value is not kept; an exception is logged
                                        // and the loop goes on to notify this subscription.
                                        telMan.getGroupIdLevel1();
                                    } catch (Exception e) {
                                        logMessage("getGroupIdLevel1 error message: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                    ((CarrierConfigManager)this.context.getSystemService("carrier_config")).notifyConfigChangedForSubId(subId);
                                }
                            } else {
                                // This branch uses the ID from the input data, which may still be
                                // Integer.MAX_VALUE if the caller gave none.
                                int subID = subscriptionId;
                                ((CarrierConfigManager)this.context.getSystemService("carrier_config")).notifyConfigChangedForSubId(subID);
                            }
                        }
                    }
                } catch (Exception e) {
                    logMessage("Failed to get json file on server." + e.getMessage());
                }
            } catch (Exception e) {
                logMessage("Unable to get response form server, Check the URL!");
            }
            try {
                // Creates the factory once under the instance lock, so concurrent callers on the
                // same worker share one factory.
                synchronized (this) {
                    if (xmlPullParserFactory == null)
                        xmlPullParserFactory = XmlPullParserFactory.newInstance();
                }
                XmlPullParser parser = xmlPullParserFactory.newPullParser();
                // For MCC "310" and MNC "260" the name is customization_mccmnc_310260.xml.
                String customizationFileName = "customization_mccmnc_" + carrierMcc + carrierMnc + ".xml";
                File customFile = new File(context.getFilesDir(), "confs/" + customizationFileName);
                InputStream inputStream;
                // A copy downloaded into confs takes priority; otherwise the file bundled in the
                // app assets is opened, and a missing asset throws into the catch below.
                if (customFile.exists()) {
                    inputStream = new FileInputStream(customFile);
                } else {
                    inputStream = context.getAssets().open(customizationFileName);
                }
                // try-with-resources closes whichever stream was opened, even when parsing throws.
                try (InputStream in = inputStream) {
                    parser.setInput(in, "utf-8");
                    // readCustomizationBundle returns null after a read or parse error, so the
                    // bundle stays unset and nothing is applied.
                    this.customizationBundle = readCustomizationBundle(parser);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logMessage("Load customization error: " + e.getMessage());
                // Clears the cache so a later run tries the download and parsing again.
                this.customizationBundle = null;
            }
        }
        try {
            // Without a customization file there is nothing to apply.
            if (this.customizationBundle != null) {
                applyCustomizations(this.customizationBundle);
            }
        } catch (Exception e) {
            logMessage(e.toString());
        }
        // Assumes the application object is DishCarrierApp; the posted message tells its handler
        // that the work has finished.
        DishCarrierApp applicationRef = (DishCarrierApp)context.getApplicationContext();
        applicationRef.handler.obtainMessage(65).sendToTarget();
        return Result.success();
    }

    /**
     * Applies each part of the customization bundle in turn, with separate error handling per
     * part, so a failure in one part does not stop the others.
     */
    public final void applyCustomizations(PersistableBundle customizationBundle) {
        // Defining all the preload strings
        String preload_apps = "application_enablement";
        String preload_bookmarks = "browser_bookmarks";
        String preload_contacts = "preloaded_contacts";
        // Opens the partner database that receives the browser settings and the local bookmark
        // table; it is closed once bookmarks are done.
        PartnerDatabaseHelper object = new PartnerDatabaseHelper(this.context.getApplicationContext(), "partner.db", null, 1);

        // Browser Plugin
        // Browser homepage, bookmarks, browser editing option allowed, browser
        // incognito mode option allowed
        String preload_homepage = "browser_homepage";
        // The browser settings are copied as strings with the same keys they have in the bundle,
        // and absent keys leave the stored values untouched.
        String homepageUrl = customizationBundle.getString(preload_homepage);

        if (homepageUrl != null) {
            object.putValue(preload_homepage, homepageUrl);
        }

        String preload_allowedit = "browser_disable_bookmarkediting";
        String isBookmarkAbleEdited = customizationBundle.getString(preload_allowedit);

        if (isBookmarkAbleEdited != null) {
            object.putValue(preload_allowedit, isBookmarkAbleEdited);
        }

        String preload_allowincognito = "browser_disable_incognitomode";
        String isIncognitoAllowed = customizationBundle.getString(preload_allowincognito);

        if (isIncognitoAllowed != null) {
            object.putValue(preload_allowincognito, isIncognitoAllowed);
        }

        // When a bookmarks section is present, the local bookmark table is rebuilt and the same
        // bookmarks are then offered to the browser provider.
        BaseBundle bookmarksbundle = customizationBundle.getPersistableBundle(preload_bookmarks);

        // Bookmarks
        if (bookmarksbundle != null) {
            // Row IDs are counted from 1: the folder row gets 1, and each bookmark gets the next
            // ID with parent 1, so all bookmarks sit under that folder.
            long id = 1;
            SQLiteDatabase db = object.getWritableDatabase();

            // Clears the whole table first, so the rows written below fully replace earlier
            // content instead of adding to it.
            db.delete("bookmarks", null, null);

            // Adding and removing folder first
            String preload_folder = "folder_name";
            String folderName = bookmarksbundle.getString(preload_folder);

            ContentValues values = new ContentValues();
            values.put("_id", (int) id++);
            values.put("title", folderName);
            values.put("parent", 0);
            // The folder row uses type 2 and bookmark rows use type 1.
            values.put("type", 2);
            db.insert("bookmarks", null, values);

            // Adding Bookmarks
            String preload_bookmarks_list = "bookmark_list";

            // The list alternates title and URL; for ["A", "u1", "B", "u2"], two bookmarks are
            // written with IDs 2 and 3.
            String[] bookmarks = bookmarksbundle.getStringArray(preload_bookmarks_list);
            for (int i = 0; i < bookmarks.length; i += 2) {
                values.clear();

                String bookmarkTitle = bookmarks[i];
                String bookmarkURL = bookmarks[i + 1];

                values.put("_id", (int) id++);
                values.put("title", bookmarkTitle);
                values.put("url", bookmarkURL);
                values.put("parent", 1);
                values.put("type", 1);
                db.insert("bookmarks", null, values);
            }

            PackageManager pm = context.getPackageManager();
            // The provider inserts are attempted only when this package holds the bookmark-folder
            // permission.
            int permCheck = pm.checkPermission("com.android.chrome.permission.READ_WRITE_BOOKMARK_FOLDERS",
                    (String) "com.albebex.wireless.carrierapp");

            if (permCheck != PackageManager.PERMISSION_DENIED) {

                ContentValues folderValues = new ContentValues();
                folderValues.put("title", bookmarksbundle.getString(preload_folder));
                folderValues.put("isFolder", true);

                Uri folderUri = null;
                // The value 3 stays as the parent when the folder insert returns null; otherwise
                // the new folder's ID replaces it.
                long parentId = 3;
                folderValues.put("parentId", parentId);

                Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                        .authority("com.android.chrome.ChromeBrowserProvider").appendPath("bookmarks");

                folderUri = builder.build();

                Uri item = this.context.getContentResolver().insert(folderUri, folderValues);
                if (item == null) {
                    logMessage("Unable to add Bookmark Folder");
                } else {
                    // parseId reads the numeric last path segment of the returned URI, which
                    // becomes the parent for each bookmark.
                    parentId = ContentUris.parseId(item);
                }

                // Add bookmark to newly created folder
                for (int i = 0; i < bookmarks.length; i += 2) {
                    String bookmarkTitle = bookmarks[i];
                    String bookmarkURL = bookmarks[i + 1];

                    folderValues.clear();
                    folderValues.put("title", bookmarkTitle);
                    folderValues.put("url", bookmarkURL);
                    folderValues.put("parentId", parentId);

                    // Each bookmark is inserted on its own; a null result is logged and the loop
                    // moves on to the next pair.
                    Uri insertItem = this.context.getContentResolver().insert(folderUri, folderValues);

                    if (insertItem == null) {
                        logMessage("Unable to add bookmark with Title: " + bookmarkTitle + " Url: " + bookmarkURL);
                    }
                }
            }
        }
        object.close();

        // Disable/Enable/Delete Apps
        BaseBundle preloadApps = customizationBundle.getPersistableBundle(preload_apps);

        // App states change only when this app holds the component-state permission and the bundle
        // has an application_enablement section.
        if (this.context.checkSelfPermission("android.permission.CHANGE_COMPONENT_ENABLED_STATE") != PackageManager.PERMISSION_DENIED &&
                preloadApps != null) {
            PackageManager pmgr = this.context.getPackageManager();
            // Each key is a package name and its value is one of enabled, disabled or delete; any
            // other value is passed over without action.
            for (String packageName : preloadApps.keySet()) {
                String status = preloadApps.getString(packageName);

                try {
                    // Packages not installed are logged and skipped before any state change is
                    // tried.
                    pmgr.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    logMessage("Package: "+packageName+" Not present on the device");
                    continue;
                }
                try {
                    // A null status makes the switch throw, and the catch logs it and moves on to
                    // the next package.
                    switch (status) {
                        case "enabled":
                            pmgr.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 2);
                            break;
                        case "disabled":
                            pmgr.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 2);
                            break;
                        case "delete":
                            // Removal uses the hidden API reached through reflection in
                            // deletePackageForUser.
                            deletePackageForUser(pmgr, packageName);
                            break;
                    }
                } catch (Exception e) {
                    logMessage("Error changing the status for app: "+packageName);
                    logMessage(e.toString());
                }
            }
        }

        // Preloaded contacts are read but not applied
        customizationBundle.getPersistableBundle(preload_contacts);

        // Set Wallpaper
        String preload_wall_paper = "brand_wallpaper";
        String brand_wallpaper = customizationBundle.getString(preload_wall_paper);

        Bitmap bitmap = null;
        // The wallpaper is set only when a wallpaper name is given and the device manufacturer is
        // not the one excluded here.
        if (!Build.MANUFACTURER.equalsIgnoreCase("samsung") && brand_wallpaper != null) {
            try {
                // The image URL is the wallpaper base URL plus the name plus ".png".
                String imageUrl = ConfigApi.url("https://config.carrier-cloud.example/3CA/resources/wallpapers/").concat(brand_wallpaper).concat(".png");

                URL url = new URL(imageUrl);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (InputStream is = new BufferedInputStream(url.openStream())) {
                    byte[] byteChunk = new byte[1024];
                    int n;
                    // Copies the response in 1 KB chunks until read returns -1 at the end of the
                    // stream.
                    while ((-1) != (n = is.read(byteChunk))) {
                        baos.write(byteChunk, 0, n);
                    }
                }

                baos.close();

                byte[] decodedString = baos.toByteArray();
                // decodeByteArray returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            } catch (Exception e) {
                logMessage("Error downloading image: " + e.getMessage());
            }

            try {
                WallpaperManager wpm = WallpaperManager.getInstance(this.context);
                // The wallpaper is set only if the device supports wallpapers and setting one is
                // allowed; otherwise both flags are logged.
                if (wpm.isWallpaperSupported() && wpm.isSetWallpaperAllowed()) {
                    DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
                    int height = metrics.heightPixels;
                    int width = metrics.widthPixels;

                    if (!Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                        // The compound assignment truncates back to int; a 1080x2400 screen gives
                        // a width of 918 and a height of 2280.
                        height *= 0.95f;
                        width *= 0.85f;
                    }

                    Bitmap croppedBitmap = bitmap;
                    // Scales the downloaded image to the reduced size; any exception here, as well
                    // as from setBitmap, is logged and the current wallpaper stays.
                    croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, width, height, true);

                    // Suggests the same dimensions that the bitmap was scaled to, before setting
                    // it.
                    wpm.suggestDesiredDimensions(width, height);
                    wpm.setBitmap(croppedBitmap);
                } else {
                    logMessage("isWallpaperSupported: " + wpm.isWallpaperSupported());
                    logMessage("isSetWallpaperAllowed: " + wpm.isSetWallpaperAllowed());
                }

            } catch (Exception e) {
                logMessage("Cannot set image as wallpaper" + e);
            }
        }

        // Installer
        boolean isInstaller_Enable = customizationBundle.getBoolean("enable_installer");
        if (isInstaller_Enable) {
            // The broadcast is limited to the installer package by setPackage.
            Intent installerIntent = new Intent("com.albebex.wireless.installer.INITIATE_INSTALLER");
            installerIntent.setPackage("com.albebex.wireless.installer");
            this.context.sendBroadcast(installerIntent);
        }

        // Dual Sim
        try {
            // The dual-SIM flag is kept only when the bundle enables it, the device model is in
            // DeviceModels.MODELS, and the device reports eUICC support.
            boolean isDsdsEnabled = customizationBundle.getBoolean("enable_dsds");
            if (isDsdsEnabled) {
                String deviceModel = Build.MODEL;

                boolean isDsdsSupported = false;
                // Needs an exact, case-sensitive match between Build.MODEL and a listed model.
                for (String supportedModel : DeviceModels.MODELS) {
                    if (deviceModel.equals(supportedModel)) {
                        isDsdsSupported = true;
                        break;
                    }
                }

                if (!isDsdsSupported) {
                    isDsdsEnabled = false;
                }

                PackageManager pManager = this.context.getPackageManager();
                boolean telephony_euicc_status = pManager
                        .hasSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC);

                if (isDsdsEnabled && telephony_euicc_status) {
                    // Stores the flag in preferences; on any failed condition nothing is written
                    // and the same eUICC message is logged.
                    PreferenceHelper.putBoolean(this.context, "enable_dsds", isDsdsEnabled);
                } else {
                    logMessage("EUICC is not Supported");
                }

            }

            // Runs whether or not the dual-SIM flag is set, and is skipped only if something above
            // throws.
            this.context.getPackageManager().setComponentEnabledSetting(dsdsComponent, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("Applying Customizations error: " + e.getMessage());
        }

        Data params = getInputData();
        params.getInt("event_id",0);
        params.getString("event_name");
    }

    /**
     * Deletes a package through the hidden deletePackageAsUser method, called by reflection; the
     * method, target and observer are looked up once and kept in fields for later calls.
     */
    public final void deletePackageForUser(PackageManager pmgr, String packageName) {
        try {
            // If the target is not obtained, proceed to obtain it.
            if (packageManagerTarget == null) {
                Class<?> packageManagerClass = Class.forName("android.content.pm.PackageManager");
                Class<?> packageDeleteObserverClass = Class.forName("android.content.pm.IPackageDeleteObserver");
                // The cast only checks the type, so the stored target is the same PackageManager
                // object that was passed in.
                packageManagerTarget = packageManagerClass.cast(pmgr);
                deletePackageMethod = packageManagerClass.getMethod("deletePackageAsUser",
                        new Class[]{String.class, packageDeleteObserverClass, int.class, int.class});

                if (deletePackageMethod == null) {
                    logMessage("Unable to obtain the method: deletePackageAsUser");
                    return;
                }

                // The observer proxy implements IPackageDeleteObserver and sends each call to a
                // ServiceProxyHandler bound to this worker.
                deleteObserverProxy = Proxy.newProxyInstance(ServiceProxyHandler.class.getClassLoader(),
                        new Class<?>[]{packageDeleteObserverClass}, new ServiceProxyHandler(this));
            }
            // Any reflection or invocation failure is printed and not rethrown, so the caller's
            // switch goes on as if the call had succeeded.
            deletePackageMethod.invoke(packageManagerTarget, packageName, deleteObserverProxy, 2, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reading XML file
    public final PersistableBundle readCustomizationBundle(XmlPullParser parser) {
        // Walks the whole document; every carrier_customization element that matches adds its
        // contents to this one bundle, and an empty bundle is returned when none match.
        PersistableBundle bundle = new PersistableBundle();
        try {
            while (true) {
                int event = parser.next();
                // Reaching the end of the document is the only normal exit; a null return means an
                // I/O or parse error.
                if (event == XmlPullParser.END_DOCUMENT)
                    return bundle;
                if (event == XmlPullParser.START_TAG &&
                        "carrier_customization".equals(parser.getName())) {
                    // An element is applied only if every attribute passes, so an element with no
                    // attributes always matches.
                    boolean carrierMatched = true;
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        boolean match = true;
                        String attr_name = parser.getAttributeName(i);
                        String attr_value = parser.getAttributeValue(i);
                        // Any attribute other than gid1 or gid2 rejects the element.
                        switch (attr_name) {
                            case "gid1":
                                // The GID is compared without regard to case; with carrierGid1
                                // "BA01", gid1="ba01" passes and gid1="ba02" rejects the element.
                                if (carrierGid1 != null && !attr_value.equalsIgnoreCase(carrierGid1))
                                    match = false;
                                break;
                            case "gid2":
                                if (carrierGid2 != null && !attr_value.equalsIgnoreCase(carrierGid2))
                                    match = false;
                                break;
                            default:
                                match = false;
                                break;
                        }
                        carrierMatched &= match;
                    }


                    if (!carrierMatched) {
                        // A rejected element's start tag is passed over, and scanning carries on
                        // from the next event.
                        continue;
                    }
                    // XmlBundleParser reads the matched element's contents into the shared bundle
                    // passed in.
                    XmlBundleParser.parseBundle(parser, bundle);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            logMessage("Load customization xml error: " + e.getMessage());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            logMessage("Load customization parser error: " + e.getMessage());
        }
        // Reached only after a logged exception; doWork then leaves the bundle null and applies
        // nothing.
        return null;
    }
}
