/*
 * Base class for analytics tracking events. Each new instance records shared fields when it is
 * built: two timestamps, the OEM tag, screen and language details, device kind and app version.
 * Subclasses fill the remaining string fields. send() turns the object's public fields into a map
 * and posts it through the Retrofit service. The request runs on the io scheduler and is observed
 * on the main thread, and both its result and any error are discarded.
 */
package com.briretix.student.lib.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.util.LanguageUtil;
import com.briretix.student.lib.util.ScreenUtil;
import com.briretix.util.BriretixProp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 埋点事件的基类
 * 定义了每个事件都公有的字段
 */
public abstract class BasePointValue {

    public static final Logger logger = Logger.getLogger(BasePointValue.class);
    public long pts = System.currentTimeMillis();

    public String ptp = "client.page";
    /**
     * TextUtils.isEmpty is true for null as well as "", so a missing OEM value is sent as an empty
     * string rather than null.
     */
    public String poi = TextUtils.isEmpty(BriretixProp.getOem()) ? "" : BriretixProp.getOem();

    public String ppr = "yxt";
    /**
     * These initializers run for every new instance, so screen and language are read from the
     * application context at the moment the event object is constructed.
     */
    public String pmsr = ScreenUtil.getWindowMessage(AppLike.getAppLike().getApplicationContext());
    public String plang = LanguageUtil.getCurrentLanguage(AppLike.getAppLike().getApplicationContext());
    public String pdvc = AppLike.getAppLike().isPad() ? "AndroidPad" : "AndroidPhone";
    public String pav = "5.14.321";

    public String pcn;

    public String pcr;
    public String pevt;
    public String ppp;
    public String ppt;

    public long ptmn = System.currentTimeMillis();

    public void send() {
        // The object is serialized to JSON and parsed back into a HashMap, so the request body
        // carries the same field set fastjson would emit for this object, including subclass
        // fields.
        HashMap map = JSON.parseObject(JSON.toJSONString(this), HashMap.class);
        logger.debug("埋点的map数据--" + map.toString());
        // 上报结果和错误都忽略
        RetrofitHelper.getService().buryingPoint(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                }, throwable -> {
                });
    }

}
