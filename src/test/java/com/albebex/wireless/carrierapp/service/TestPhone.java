/*
 * Stands in for the phone services these tests need and runs WorkManager workers under test
 * control. runWork builds one WorkManagerImpl for each Robolectric application. Its executor only
 * queues tasks in workerThread, so runWork decides when a worker runs and on which thread. It then
 * polls until the work is finished. TableProvider keeps each content table in an in-memory SQLite
 * database. certificate, zip and exec share the static keyStore: the key is generated once per JVM
 * with keytool, and config zips are signed with it through jarsigner.
 */
package com.albebex.wireless.carrierapp.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone's parts these tests need: WorkManager, providers for Telephony.Carriers and Chrome's
 * bookmarks, a signing key for config zips.
 */
final class TestPhone {
    /**
     * The application that workManager was built for. runWork compares it by identity, so a fresh
     * Robolectric application in a new test causes a rebuild.
     */
    static Context workApp;
    static WorkManagerImpl workManager;
    /**
     * Tasks that the current WorkManager's executor has handed over, oldest first. runWork takes
     * them from the front, and the initial empty list is replaced the first time a WorkManager is
     * built.
     */
    static List<Runnable> workerThread = new CopyOnWriteArrayList<>();

    /**
     * Enqueues the worker with WorkManager (bound to this test's app, as WorkManager's own test
     * helper does) and runs its doWork on this thread, so the events it posts stay queued on the
     * app's handler until the test idles the main looper.
     */
    static WorkInfo runWork(Class<? extends ListenableWorker> worker, Data input) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (workApp != app) {
            // A queue of its own, so a task of an earlier test's WorkManager can't land in it.
            List<Runnable> queue = new CopyOnWriteArrayList<>();
            // The executor only adds each task to the queue and never runs it. Without runWork
            // taking tasks out, no worker would ever start.
            Configuration config = new Configuration.Builder().setExecutor(queue::add).build();
            workManager = new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()));
            // Makes this instance the one WorkManager hands out, so code under test that asks for
            // WorkManager reaches this instance and its queue.
            WorkManagerImpl.setDelegate(workManager);
            workApp = app;
            workerThread = queue;
        }
        // Events an earlier step posted are dropped, so the app's handler acts on none of them here.
        ((DishCarrierApp) app).handler.removeCallbacksAndMessages(null);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        workManager.enqueue(request);
        // Waits up to 3000 rounds of about 5 ms for the worker's task to reach the queue. Idling
        // the main looper lets WorkManager's main-thread steps go ahead. If nothing arrives,
        // remove(0) below throws IndexOutOfBoundsException.
        for (int i = 0; i < 3000 && workerThread.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Only the first queued task runs, on the test thread. Any later tasks stay in the list
        // for the next call.
        workerThread.remove(0).run();
        // Polls the work's state, again up to 3000 rounds of about 5 ms. get() blocks on
        // WorkManager's future, and the loop does not idle the looper, so posted events stay
        // queued.
        for (int i = 0; i < 3000; i++) {
            WorkInfo info = workManager.getWorkInfoById(request.getId()).get();
            if (info.getState().isFinished()) {
                return info;
            }
            Thread.sleep(5);
        }
        // Failing with AssertionError makes a hung worker fail the test instead of returning an
        // unfinished WorkInfo.
        throw new AssertionError("work did not finish");
    }

    /** A provider over one in-memory table per first path segment (carriers, bookmarks). */
    public static final class TableProvider extends ContentProvider {
        /**
         * Created anew in each provider's onCreate. create(null) keeps the database only in
         * memory, so its rows are lost along with the provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Each table is named after the first path segment that callers use, so a URI ending
            // in /carriers reads and writes the carriers table.
            db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, numeric TEXT, mcc TEXT, mnc TEXT, apn TEXT,"
                    + " type TEXT, protocol TEXT, roaming_protocol TEXT, bearer_bitmask INTEGER, mvno_type TEXT, mvno_match_data TEXT DEFAULT '')");
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, isFolder INTEGER, parentId INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A URI with no path segments throws from get(0), and a segment that names no table
            // makes SQLite fail.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            // SQLiteDatabase.insert returns -1 on failure, which becomes null here. Otherwise the
            // row id is appended: inserting into .../carriers as row 5 gives .../carriers/5.
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // A null selection updates every row of the table, as SQLiteDatabase does.
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported for any URI.
            return null;
        }
    }

    /**
     * Path of the PKCS12 key store, created once per JVM by certificate() and reused by zip() for
     * signing.
     */
    static File keyStore;

    /** The test run's own key (alias dish5g2a, so jarsigner writes META-INF/DISH5G2A.SF and .RSA). */
    static synchronized X509Certificate certificate() throws Exception {
        if (keyStore == null) {
            keyStore = new File(Files.createTempDirectory("key").toFile(), "ks.p12");
            // The key is valid for 2 days, and the same password opens the store and the key.
            exec("keytool", "-genkeypair", "-alias", "dish5g2a", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Config Test",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "changeit");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (var in = new FileInputStream(keyStore)) {
            store.load(in, "changeit".toCharArray());
        }
        return (X509Certificate) store.getCertificate("dish5g2a");
    }

    /** Writes the entries (name to text) into the zip and, when sign is set, signs it with the test key. */
    static File zip(File zip, boolean sign, Map<String, String> entries) throws Exception {
        // Entries are written in the map's iteration order. The stream closes before signing, so
        // jarsigner sees a complete zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue().getBytes("UTF-8"));
            }
        }
        if (sign) {
            // Called only so the key store exists before jarsigner needs it.
            certificate();
            // With no -signedjar option, jarsigner overwrites the zip in place, so the returned
            // file is the signed one.
            exec("jarsigner", "-keystore", keyStore.getPath(), "-storepass", "changeit", "-digestalg", "SHA-256", zip.getPath(), "dish5g2a");
        }
        return zip;
    }

    static void exec(String tool, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // Tools come from the running JVM's java.home/bin, so they do not depend on PATH.
        command[0] = new File(System.getProperty("java.home"), "bin/" + tool).getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        // stderr is merged into stdout and all of it is read before waitFor. This keeps the tool
        // from stalling on a full pipe and puts every message into the failure text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(tool + " failed: " + output);
        }
    }
}
