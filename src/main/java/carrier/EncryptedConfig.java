/*
 * Decrypts a config held in a string resource and keeps its "release" object. The constructor
 * hashes the app's first signing certificate with SHA-256 and writes the hash as uppercase hex. It
 * hashes that hex text again and keeps the first 16 bytes as an AES key. It then decrypts the
 * Base64 resource with AES/CBC and a fixed IV. Any failure in these steps leaves releaseConfig
 * null, and getApiBaseUrl then returns null.
 */
package carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.albebex.wireless.carrierapp.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class EncryptedConfig {
    /**
     * Indexed by nibble values 0 to 15 when the digest is hex-encoded.
     */
    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    public final byte[] iv = {-47, 47, 84, 56, 7, 95, 25, 122, 24, 82, -58, -110, 3, -121, -119, -18};
    public JSONObject releaseConfig;

    public EncryptedConfig(Context context) {
        String encrypted = context.getString(R.string.encrypted_cfg);
        try {
            Signature[] signingCertificateHistory = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getSigningCertificateHistory();
            String hex = null;
            // Only the first entry of the signing certificate history feeds the key.
            Signature signature = signingCertificateHistory[0];
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            if (digest != null) {
                StringBuilder sb = new StringBuilder(digest.length * 2);
                for (int i = 0; i < digest.length; i++) {
                    // Each byte gives two characters, high nibble first, and the masks keep the
                    // sign of negative bytes out of the index, so byte -1 becomes "FF".
                    int high = (digest[i] >> 4) & 15;
                    char[] hexChars = HEX_CHARS;
                    sb.append(hexChars[high]);
                    sb.append(hexChars[digest[i] & 15]);
                }
                hex = sb.toString();
            }
            // the AES key is derived from the hash of the signing certificate
            SecretKeySpec secretKeySpec = null;
            try {
                // Arrays.copyOf cuts the 32-byte digest down to 16 bytes, which gives a 128-bit
                // AES key.
                secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(hex.getBytes(StandardCharsets.UTF_8)), 16), "AES");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // Mode 2 is Cipher.DECRYPT_MODE, and decryption only succeeds with the same key and IV
            // that encrypted the resource.
            cipher.init(2, secretKeySpec, new IvParameterSpec(this.iv));
            this.releaseConfig = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8)).getJSONObject("release");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getApiBaseUrl() {
        try {
            return this.releaseConfig.getString("API_BASE_URL");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
