package com.briretix.student.lib.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.briretix.student.lib.R;

/**
 * Pays an order in the mall's WeChat mini program (orders that the server settles through Huifu):
 * opens WeChat at the mini program's pay page for the order, the released version or, for the test
 * environments (EnvConstant clears releaseLabel), the trial one.
 */
public class JumpToMini {
    public static boolean releaseLabel = true;

    public static void toMini(Context context, String orderSn) {
        Uri uri = Uri.parse("weixin://dl/business/").buildUpon()
                .appendQueryParameter("path", "pages/pay/pay")
                .appendQueryParameter("query", "orderSn=" + orderSn)
                .appendQueryParameter("env_version", releaseLabel ? "release" : "trial").build();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, R.string.service_install_wechat);
        }
    }
}
