/*
 * Replaces the app's downloaded configuration files. downloadAndUnzipConfigs removes the old confs
 * and META-INF folders, downloads a zip into the app's files directory and checks it with
 * ZipSignatureVerifier. It then extracts the zip in place through unzipFile and records the
 * version in confs/version.txt. Failures are logged rather than thrown, and the zip itself is
 * deleted after any extraction attempt.
 */
package app.carrier.util;

import android.content.Context;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class WebDownloaderUtil {
    /**
     * Deletes children before their directory, because a non-empty directory cannot be deleted. A
     * missing file does nothing; if listFiles returns null, the exception from requireNonNull is
     * caught and logged like any other failure, and the rest is left in place.
     */
    public static void deleteRecursively(final File file) {
        if (!file.exists()) {
            return;
        }
        try {
            if (file.isDirectory()) {
                final File[] listFiles = file.listFiles();
                Objects.requireNonNull(listFiles);
                for (final File child : (File[])listFiles) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
        catch (Exception e) {
            logError("Failed to Delete a File!");
        }
    }
    
    public static void downloadAndUnzipConfigs(final int version, final Context context, final String url) {
        // The old files are removed before the download starts, so if any later step fails, no
        // configuration remains on disk.
        deleteRecursively(new File(context.getFilesDir(), "confs"));
        deleteRecursively(new File(context.getFilesDir(), "META-INF"));
        final File file = new File(context.getFilesDir(), "confs.zip");
        try {
            final URLConnection openConnection = new URL(url).openConnection();
            openConnection.connect();
            try (final InputStream inputStream = openConnection.getInputStream();
                 final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Copies the response in 32 KiB chunks until read returns -1; both streams close
                // even when the copy fails.
                final byte[] buffer = new byte[32768];
                while (true) {
                    final int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
        }
        catch (Exception e) {
            // A failed download is only logged, and whatever part of the file was written is still
            // checked below.
            logError("Failed to Download Assets!" + e.getMessage());
        }
        file.exists();
        file.length();
        // A missing or empty file stops here, with nothing extracted.
        if (file.exists() && file.length() > 0L) {
            try {
                if ("confs.zip".toLowerCase().endsWith(".zip")) {
                    boolean verifyZip = false;
                    try {
                        // Any exception from verification counts as a failed check.
                        verifyZip = ZipSignatureVerifier.verifyZip(context, file);
                    }
                    catch (Exception e) {
                        logError("Zip Validation failed: " + e.getMessage());
                    }
                    if (verifyZip) {
                        final File parentFile = file.getParentFile();
                        Objects.requireNonNull(parentFile);
                        // Extracts into the zip's parent, the files directory itself, so the
                        // archive's top-level folders land directly there.
                        if (unzipFile(context, file, parentFile)) {
                            writeVersionFile(context, String.valueOf(version));
                            return;
                        }
                    }
                    // Reached when verification or extraction fails, so the zip does not linger.
                    deleteRecursively(file);
                }
            }
            catch (Exception e) {
                logError("Failed to unzip config file" + e.getMessage());
            }
        }
    }
    
    /**
     * Prefixes the class name so these messages can be told apart in the app log.
     */
    public static void logError(final String message) {
        DishCarrierApp.log("WebDownloaderUtil, " + message);
    }
    
    /**
     * Returns true only when every entry was written. The zip must sit under the app's files
     * directory; otherwise an IllegalArgumentException is thrown before anything is opened. An
     * IOException during extraction, including an entry that escapes targetDir, is logged and the
     * method returns false; the zip is deleted in both cases.
     */
    public static boolean unzipFile(final Context context, final File file, final File targetDir) throws IOException {
        // The added separator stops a sibling such as files2 from passing as being inside files.
        if (!file.getCanonicalPath().startsWith(context.getFilesDir().getCanonicalPath() + File.separator)) {
            throw new IllegalArgumentException("Zip file doesn't exist: " + file);
        }
        boolean unzipped = false;
        try (ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            final byte[] buffer = new byte[32768];
            while (true) {
                final ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                final File entryFile = new File(targetDir, nextEntry.getName());
                // entries must stay inside the target directory
                final String entryPath = entryFile.getCanonicalPath();
                final String targetPath = targetDir.getCanonicalPath();
                // For example, with targetDir /d/files, an entry named "../x" resolves to /d/x and
                // is rejected.
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry outside of target directory: " + nextEntry.getName());
                }
                File entryDir;
                if (nextEntry.isDirectory()) {
                    entryDir = entryFile;
                }
                else {
                    entryDir = entryFile.getParentFile();
                }
                Objects.requireNonNull(entryDir);
                // Missing parents are created so entries may arrive in any order; a directory that
                // still cannot be made ends the extraction through the IOException handler.
                if (!entryDir.isDirectory() && !entryDir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + entryDir.getAbsolutePath());
                }
                if (nextEntry.isDirectory()) {
                    continue;
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(entryFile)) {
                    while (true) {
                        final int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
            }
            unzipped = true;
        }
        catch (IOException e) {
            // What was extracted before the failure goes with it.
            logError("Failed to extract the zip: " + e.getMessage());
            // Only confs and META-INF are cleared; other top-level entries already extracted stay.
            deleteRecursively(new File(targetDir, "confs"));
            deleteRecursively(new File(targetDir, "META-INF"));
        }
        // Runs after both success and IOException failure; another exception type escapes before
        // this line.
        deleteRecursively(file);
        return unzipped;
    }
    
    /**
     * Writes the version text to confs/version.txt, replacing any earlier file; if the confs
     * directory is missing or the write fails, the error is only logged.
     */
    public static void writeVersionFile(final Context context, final String version) {
        final File file = new File(context.getFilesDir(), "confs");
        try {
            final FileWriter fileWriter = new FileWriter(file.getPath() + "/version.txt");
            fileWriter.write(version);
            fileWriter.close();
        }
        catch (IOException e) {
            logError("Unable to write json content to file!");
        }
    }
}
