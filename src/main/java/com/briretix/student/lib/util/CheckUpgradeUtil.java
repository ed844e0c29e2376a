package com.briretix.student.lib.util;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.util.BriretixProp;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Asks the server for the OEM's latest release (custom/yxtapk.json) and tells whether it is newer
 * than this app's version.
 */
public class CheckUpgradeUtil {
    public interface CheckUpgradeCallback {
        void onSuccess();

        void onFail(Throwable e);

        void onSuccessAndNeedUpgrade(Version newVersion, boolean isForce);
    }

    public static void checkUpgrade(Activity activity, LifecycleOwner owner, CheckUpgradeCallback callback) {
        String current = BriretixProp.getApp_ver();
        RetrofitHelper.getService().yxtApk(BriretixProp.getOem(), current)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(resp -> {
                    if (isNewer(resp.version, current)) {
                        callback.onSuccessAndNeedUpgrade(new Version(resp.version, resp.url, resp.desc), resp.force);
                    } else {
                        callback.onSuccess();
                    }
                }, callback::onFail);
    }

    /** Compares dotted versions number by number: "5.14.400" is newer than "5.14.321". */
    static boolean isNewer(String version, String current) {
        if (version == null || current == null) return false;
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
