/*
 * Verifies an archive whose files under confs/ must be signed with the running app's certificate
 * and must match its manifest digests. verifyZip runs the checks in order: the manifest exists,
 * each confs/ entry is hashed and its signer checked, the RSA signature block's certificate
 * matches the app's, and the signature file's manifest digest equals the manifest's hash. Last,
 * the manifest's confs/ digests must match the computed set exactly. Certificates are compared by
 * the Base64 of their signature bytes. The static fields carry state from verifyZip into
 * readZipEntry and the later stages.
 */
package app.carrier.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.albebex.wireless.carrierapp.DishCarrierApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public abstract class ZipSignatureVerifier {
    /**
     * SHA-256 of the raw manifest bytes; it is set while verifyZip walks the entries and read
     * after the loop.
     */
    public static String manifestDigest;
    /**
     * Archive that readZipEntry opens; verifyZip sets it before any other step.
     */
    public static File zipFile;

    /**
     * Reads the stream to its end in 64 KiB chunks and returns the Base64 of the 32-byte digest,
     * which is 44 characters ending in one '='.
     */
    public static String sha256Of(InputStream inputStream) throws IOException {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            logError("Error Getting SHA-256 digest: " + e.getMessage());
            messageDigest = null;
        }
        byte[] buffer = new byte[65536];
        while (true) {
            int read = inputStream.read(buffer);
            if (read <= 0) {
                return toBase64(messageDigest.digest());
            }
            if (messageDigest != null) {
                messageDigest.update(buffer, 0, read);
            }
        }
    }

    public static String toBase64(byte[] bytes) {
        if (Build.VERSION.SDK_INT >= 26) {
            return Base64.getEncoder().encodeToString(bytes).trim();
        }
        // Flag 0 is Base64.DEFAULT, which ends the text with a newline; trim removes it, so short
        // inputs such as a digest match the java.util form.
        return android.util.Base64.encodeToString(bytes, 0).trim();
    }

    public static String getSigningCertDigest(Context context) throws PackageManager.NameNotFoundException, CertificateException {
        // 64 = PackageManager.GET_SIGNATURES
        Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
        // Only the first signer is used, and the value is the Base64 of that certificate's
        // signature bytes rather than a hash of the certificate.
        return toBase64(((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()))).getSignature());
    }

    public static void logError(String message) {
        DishCarrierApp.log("VerifyZipFile, " + message);
    }

    private static boolean isSignedBy(Certificate[] certificates, String signerDigest) {
        // A null array, as for an unsigned entry, never matches; otherwise any one X.509
        // certificate with matching signature bytes is enough.
        if (certificates == null) {
            return false;
        }
        for (Certificate certificate : certificates) {
            if (certificate instanceof X509Certificate && toBase64(((X509Certificate) certificate).getSignature()).equals(signerDigest)) {
                return true;
            }
        }
        return false;
    }

    public static String readZipEntry(String entryName) throws IOException {
        ZipEntry entry = null;
        ZipInputStream zipInputStream;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        } catch (Exception e) {
            logError("Zip file not found" + e.getMessage());
            zipInputStream = null;
        }
        // Scans entries in order until a name matches. If none does, getNextEntry returns null and
        // the loop breaks, the read below reports end of data at once, and the result is an empty
        // string.
        do {
            if (zipInputStream != null) {
                try {
                    entry = zipInputStream.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                } catch (Exception e) {
                    logError("Error getting file from zip entry: " + e.getMessage());
                    zipInputStream.close();
                    throw new IOException(e);
                }
            }
        } while (!entry.getName().equals(entryName));
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[65536];
        int read = 0;
        while (true) {
            if (zipInputStream != null) {
                boolean finished;
                try {
                    read = zipInputStream.read(buffer);
                    finished = read == -1;
                } catch (Exception e) {
                    logError("Unable to read signature file: " + e.getMessage());
                    zipInputStream.close();
                    throw new IOException(e);
                }
                if (finished) {
                    String contents = sb.toString();
                    zipInputStream.close();
                    return contents;
                }
            }
            sb.append(new String(buffer, 0, read));
        }
    }

    public static boolean verifyZip(Context context, File apkFile) throws IOException {
        zipFile = apkFile;
        ZipFile archive;
        try {
            // This first open only confirms that the manifest entry exists and is closed at once;
            // a missing manifest or an unreadable archive returns false.
            archive = new ZipFile(apkFile);
        } catch (Exception e) {
            logError("Zip Exception: " + e.getMessage());
            return false;
        }
        ZipEntry entry = archive.getEntry("META-INF/MANIFEST.MF");
        archive.close();
        if (entry == null) {
            return false;
        }
        String signerDigest;
        try {
            signerDigest = getSigningCertDigest(context);
        } catch (Exception e) {
            logError("Unable to read signing certificate: " + e.getMessage());
            return false;
        }
        HashMap computedDigests = new HashMap();
        String signedManifestDigest = null;
        // JarFile verifies entries against their signatures as they are read, which is what can
        // raise the SecurityException handled below.
        try (JarFile jarFile = new JarFile(apkFile)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            InputStream inputStream = null;
            while (entries.hasMoreElements()) {
                try {
                    JarEntry nextElement = entries.nextElement();
                    // A stream is opened for every entry, including ones that are not hashed, and
                    // the finally block closes it.
                    inputStream = jarFile.getInputStream(nextElement);
                    if (!nextElement.isDirectory() && nextElement.getName().startsWith("confs/")) {
                        String name = nextElement.getName();
                        nextElement.toString();
                        // The entry is hashed before its certificates are read, because a JarEntry
                        // reports certificates only after its data has been read to the end.
                        String digest = sha256Of(inputStream);
                        if (!isSignedBy(nextElement.getCertificates(), signerDigest)) {
                            logError("Entry not signed by expected certificate: " + name);
                            // Null marks failure; the check after the loop then skips every later
                            // stage and returns false.
                            computedDigests = null;
                            break;
                        }
                        computedDigests.put(name, digest);
                    } else if (!nextElement.isDirectory() && nextElement.getName().equals("META-INF/MANIFEST.MF")) {
                        manifestDigest = sha256Of(inputStream);
                    }
                } catch (SecurityException e) {
                    e.getMessage();
                    // A rejected entry invalidates the whole archive
                    computedDigests = null;
                    break;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        }
        Objects.toString(computedDigests);
        if (computedDigests != null) {
            boolean equals;
            try (ZipFile certArchive = new ZipFile(apkFile)) {
                // Any exception here, such as a missing signature block, leaves equals false.
                InputStream certStream = certArchive.getInputStream(certArchive.getEntry("META-INF/DISH5G2A.RSA"));
                Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(certStream);
                certStream.close();
                // Compares the certificate parsed from the block with the app's first signer by
                // their signature bytes.
                equals = toBase64(((X509Certificate) certificate).getSignature()).equals(getSigningCertDigest(context));
            } catch (Exception e) {
                e.getMessage();
                equals = false;
            }
            if (equals) {
                for (String line : readZipEntry("META-INF/DISH5G2A.SF").split("\n")) {
                    if (line.startsWith("SHA-256-Digest-Manifest:")) {
                        // The prefix is 24 characters: "SHA-256-Digest-Manifest: abc=" yields "
                        // abc=", which is trimmed to "abc=".
                        signedManifestDigest = line.substring(24).trim();
                        break;
                    }
                }
                // If the signature file lacks that line, signedManifestDigest stays null and does
                // not match the manifest hash set in the loop.
                if (Objects.equals(signedManifestDigest, manifestDigest)) {
                    String manifestText = readZipEntry("META-INF/MANIFEST.MF");
                    HashMap manifestDigests = new HashMap();
                    String currentName = "";
                    // Each "Name: " line sets the current entry, and the next "SHA-256-Digest: "
                    // line (16 characters) is stored under it; trim also drops a trailing carriage
                    // return. Example: "Name: confs/a.xml" followed by "SHA-256-Digest: xyz=" maps
                    // confs/a.xml to xyz=.
                    for (String line : manifestText.split("\n")) {
                        if (line.startsWith("Name: ")) {
                            currentName = line.substring(6).trim();
                        } else if (line.startsWith("SHA-256-Digest: ")) {
                            manifestDigests.put(currentName, line.substring(16).trim());
                        }
                    }
                    manifestDigests.toString();
                    // Every hashed confs/ entry needs an identical manifest digest; one absent or
                    // different value fails the whole archive.
                    for (Map.Entry entry2 : (Set<Map.Entry>) computedDigests.entrySet()) {
                        String key = (String) entry2.getKey();
                        String value = (String) entry2.getValue();
                        String digest = (String) manifestDigests.get(key);
                        if (digest != null && digest.equals(value)) {
                            continue;
                        }
                        return false;
                    }
                    // The reverse check: a file under confs/ that the manifest lists but that was
                    // never hashed also fails, so both sets must cover the same names.
                    for (String listedName : (Set<String>) manifestDigests.keySet()) {
                        if (listedName.startsWith("confs/") && !listedName.endsWith("/") && !computedDigests.containsKey(listedName)) {
                            logError("Entry listed in manifest is missing: " + listedName);
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        // Reached when the certificate check or the manifest digest check fails, or when an entry
        // was rejected in the loop.
        return false;
    }
}
