/*
 * Checks this app's version against the release the server reports for its OEM and passes the
 * result to a CheckUpgradeCallback. checkUpgrade sends the request on an IO thread and receives
 * the answer on the main thread. AutoDispose ends the subscription at the owner's matching
 * lifecycle event, so after that the callback may never run. compareVersion chooses between
 * onSuccessAndNeedUpgrade and onSuccess, and any request error goes to onFail.
 */
package com.briretix.student.lib.util;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.util.BriretixProp;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Asks the server for the product's latest release and tells whether it is newer than this app.
 */
public class CheckUpgradeUtil {

    public interface CheckUpgradeCallback {
        /** This app is the latest. */
        void onSuccess();

        void onFail(Throwable e);

        void onSuccessAndNeedUpgrade(Version newVersion, boolean isForce);
    }

    public static void checkUpgrade(Context context, LifecycleOwner owner, CheckUpgradeCallback callback) {
        String current = BriretixProp.getApp_ver();
        RetrofitHelper.getService().yxtApk(BriretixProp.getOem(), current)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(apk -> {
                    // Only a strictly newer server version asks for an upgrade. An equal one,
                    // including "5.15.0" against "5.15", counts as current.
                    if (compareVersion(apk.version, current) > 0) {
                        callback.onSuccessAndNeedUpgrade(new Version(apk.version, apk.url, apk.desc), apk.force);
                    } else {
                        callback.onSuccess();
                    }
                }, callback::onFail);
    }

    /** Compares dotted versions part by part as numbers: "5.14.321" is older than "5.15". */
    static int compareVersion(String a, String b) {
        String[] as = a == null ? new String[0] : a.split("\\.");
        String[] bs = b == null ? new String[0] : b.split("\\.");
        // Missing parts and unparsable parts (see parse) both count as 0, so "5.15" equals
        // "5.15.0" and "5.x" equals "5.0". The first part that differs decides the result.
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? parse(as[i]) : 0;
            int y = i < bs.length ? parse(bs[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
