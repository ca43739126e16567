/*
 * Builds a device identifier by joining the secure Android ID with a string of build properties,
 * hashing the result with SHA-1 and writing it as uppercase hex. If neither source yields text, or
 * hashing produces nothing, a random UUID without dashes is returned instead. The result is
 * therefore never empty, but that fallback differs on every call.
 */
package cn.veldevia.uniplugin_device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {
    public static final String TAG = "DeviceIdUtil";

    /**
     * The hashed input has the form "<androidId>|<hardware>"; the bar is added only with a
     * non-empty Android ID. The 20-byte SHA-1 digest becomes 40 hex characters.
     */
    public static String getDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();
        String androidId = getAndroidId(context);
        Log.e(TAG, "androidId: " + androidId);


        String hardware = getDeviceHardware();
        Log.e(TAG, "uuid: " + hardware);

        if (androidId != null && androidId.length() > 0) {
            sb.append(androidId);
            sb.append("|");
        }
        if (hardware.length() > 0) {
            sb.append(hardware);
        }
        if (sb.length() > 0) {
            try {
                byte[] hashBytes = getHashByString(sb.toString());
                String hash = bytesToHex(hashBytes);
                if (hash.length() > 0) return hash;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return uuid;
    }

    public static String getAndroidId(Context context) {
        String id = "";
        try {
            // Any exception leaves the empty default, which getDeviceId treats the same as a
            // missing ID.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Joins brand, model (or product when model is empty), build ID, hardware and board with
     * underscores, skipping empty fields. A separator follows only after existing text, so there
     * is never a leading underscore. For example brand "B", model "M", ID "I", hardware "H" and
     * board "X" give "B_M_I_H_X"; an empty board leaves a trailing underscore.
     */
    public static String getDeviceHardware() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(Build.BRAND)) sb.append(Build.BRAND);
        if (sb.length() > 0) {
            sb.append("_"); //品牌
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            sb.append(Build.MODEL);
        } else if (!TextUtils.isEmpty(Build.PRODUCT)) {
            sb.append(Build.PRODUCT);//机型
        }
        if (sb.length() > 0) {
            sb.append("_");
        }
        if (!TextUtils.isEmpty(Build.ID)) sb.append(Build.ID);
        if (sb.length() > 0) {
            sb.append("_");
        }
        if (!TextUtils.isEmpty(Build.HARDWARE)) sb.append(Build.HARDWARE);
        if (sb.length() > 0) {
            sb.append("_");
        }
        if (!TextUtils.isEmpty(Build.BOARD)) sb.append(Build.BOARD);
        return sb.toString();
    }

    private static byte[] getHashByString(String info) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            sha.reset();
            sha.update(info.getBytes("UTF-8"));
            return sha.digest();

        } catch (Exception e) {
            // An empty array makes bytesToHex return an empty string, which sends getDeviceId to
            // its UUID fallback.
            return "".getBytes();
        }
    }

    /**
     * 字节转换成16进制字符串
     */
    private static String bytesToHex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps a negative byte into 0–255, and single digits are
            // zero-padded: 0x0A gives "a", then "0a", then "0A" after uppercasing.
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1)
                hs.append("0");
            hs.append(stmp);
        }
        return hs.toString().toUpperCase(Locale.CHINA);
    }
}
