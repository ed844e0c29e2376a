// Stand-in for Alibaba's UTDID SDK: the device's id, here the platform's ANDROID_ID.
package com.ut.device;

import android.content.Context;
import android.provider.Settings;

public class UTDevice {
    public static String getUtdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
