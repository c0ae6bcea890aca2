package crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC decryption of values the app keeps in its preferences, with the key and iv Prefs sets. */
public class CryptoHelper {

    private static final CryptoHelper INSTANCE = new CryptoHelper();

    private String key;
    private String iv;

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    /** Returns the plain text of a Base64 cipher text, or null when it can't be decrypted. */
    public String decrypt(Context context, String encrypted) {
        try {
            byte[] keyBytes = Arrays.copyOf(Base64.decode(key, Base64.DEFAULT), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
