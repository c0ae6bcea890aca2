/*
 * Reads and writes values in one private SharedPreferences file named by prefsName, tracking an
 * editor-open counter and an encrypted flag decrypted through the CryptoHelper singleton.
 * resetCrypto sets the key and IV on that same singleton.
 */
package app.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import crypto.CryptoHelper;

public class Prefs {

    public static String prefsName;




    public static int getInt2(Context context, String key) {
        SharedPreferences sharedPreferences  = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }
    public static String getString2(Context context, String key) {
        SharedPreferences sharedPreferences  = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }


    /**
     * Boolean.parseBoolean is true only for the text true in any letter case, so a missing entry,
     * an empty one, or any other decrypted text gives false.
     */
    public static boolean isDeviceAuthorized(Context context) {
        String encrypted = Prefs.getString2(context, "DeviceId");
        if (!TextUtils.isEmpty(encrypted)) {
            String decrypted = CryptoHelper.getInstance().decrypt(context, encrypted);
            try {
                return Boolean.parseBoolean(decrypted);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true and increments the counter for the first five calls (stored 0 through 4, so 4
     * becomes 5); from 5 on it returns false and stops writing.
     */
    public static boolean consumeEditorOpen(Context context) {
        int times = Prefs.getInt2(context, "OpenEditor");
        boolean showInter = true;
        if (times < 5) {
            Prefs.putInt(context, "OpenEditor", times + 1);
        } else {
            showInter = false;
        }
        return showInter;
    }

    public static void resetCrypto() {
        CryptoHelper.getInstance().setKey("NFMYZfVZKdwV7kT6t90bVUYotKM=");
        CryptoHelper.getInstance().setIv("NFMYZfVZKdwV7kT6");
    }

    /**
     * apply updates the in-memory copy at once, so a following getInt2 sees the new value before
     * the disk write finishes.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences  = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor      = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
