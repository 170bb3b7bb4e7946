/*
 * Resolves a device identifier, saves it as DEVICE_ID with an IS_REAL_DEVICE_ID flag through
 * SpHelper, then calls CheckTokenLisenter.MsaResult. Below Android 10 the value is a pseudo id or
 * a UUID built from hashed telephony and Android identifiers, and the callback runs before the
 * method returns. From Android 10 on an OAID is requested from MiitHelper and the callback runs
 * from its listener.
 */
package com.caldanor.icity.msa;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.msa.util.MiitHelper;

import java.util.UUID;

public class IcityDeviceUtil extends DeviceUtil {

    public static void getDeviceUniqueId(final Context context, boolean isSupport, final CheckTokenLisenter lisenter) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            // isSupport is read only on this path; when false, no telephony identifiers are
            // touched.
            if (!isSupport) {
                SpHelper.getInstance().writeToPreferences("DEVICE_ID", IcityDeviceUtil.getPsuedoId());
                SpHelper.getInstance().writeToPreferences("IS_REAL_DEVICE_ID", false);
                lisenter.MsaResult();
                return;
            }
            try {
                TelephonyManager tma = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Appending "" turns a null result into the text "null", so the hashes below
                // always get a non-null string.
                String device_id = tma.getDeviceId() + "";
                String tmSerial = tma.getSimSerialNumber() + "";
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";


                // The Android ID hash fills the UUID's most significant 64 bits.
                long mostSigBits = EncryptUtil.FNVHash1(androidId);

                long deviceIdHash = EncryptUtil.FNVHash1(device_id + "");
                long deviceIdHigh = deviceIdHash << 32;
                // The device id hash moves to the high 32 bits and the masked serial hash fills
                // the low 32; a serial hash of -1 widens to 0xFFFFFFFFFFFFFFFF but the mask leaves
                // 0x00000000FFFFFFFF.
                long leastSigBits = ((long) EncryptUtil.FNVHash1(tmSerial + "") & 0xFFFFFFFFL) | deviceIdHigh;
                UUID deviceToken = new UUID(mostSigBits, leastSigBits);


                LogProxy.d("deviceToken", "deviceToken=" + deviceToken.toString());
                if (!TextUtils.isEmpty(deviceToken.toString())) {
                    SpHelper.getInstance().writeToPreferences("DEVICE_ID", deviceToken.toString());
                    SpHelper.getInstance().writeToPreferences("IS_REAL_DEVICE_ID", true);
                } else {
                    SpHelper.getInstance().writeToPreferences("DEVICE_ID", IcityDeviceUtil.getPsuedoId());
                    SpHelper.getInstance().writeToPreferences("IS_REAL_DEVICE_ID", false);
                }
            } catch (Exception ex) {
                SpHelper.getInstance().writeToPreferences("DEVICE_ID", IcityDeviceUtil.getPsuedoId());
                SpHelper.getInstance().writeToPreferences("IS_REAL_DEVICE_ID", false);
            }
            lisenter.MsaResult();
        } else {
            //调用msa
            MiitHelper.AppIdsUpdater _listener = new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid) {
                    // An empty OAID leaves the stored id untouched, but the caller is still
                    // notified.
                    if (!TextUtils.isEmpty(oaid)) {
                        SpHelper.getInstance().writeToPreferences("DEVICE_ID", oaid);
                        SpHelper.getInstance().writeToPreferences("IS_REAL_DEVICE_ID", true);
                    }
                    lisenter.MsaResult();
                }
            };
            MiitHelper miitHelper = new MiitHelper(_listener);
            // Storing a pseudo id only when none exists gives DEVICE_ID a value before the OAID
            // arrives and keeps an id saved earlier.
            String id = SpHelper.getInstance().readStringPreference("DEVICE_ID","");
            if (TextUtils.isEmpty(id)) {
                SpHelper.getInstance().writeToPreferences("DEVICE_ID", IcityDeviceUtil.getPsuedoId());
                SpHelper.getInstance().writeToPreferences("IS_REAL_DEVICE_ID", false);
            }
            miitHelper.getDeviceIds(context);
        }
    }

    public interface CheckTokenLisenter {
        void MsaResult();
    }
}
