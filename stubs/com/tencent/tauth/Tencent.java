// Stand-in for the QQ SDK's Tencent: no QQ app is reached, so no share result comes back and the
// results relayed to it are dropped.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
