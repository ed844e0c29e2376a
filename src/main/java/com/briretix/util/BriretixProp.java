package com.briretix.util;

import android.content.ComponentName;
import android.content.Intent;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.model.EnvConstant;

/**
 * The app's static configuration: product (OEM), version and hosts. The hosts are those of the
 * product and the environment code that AppLike's start applies (model.EnvConstant).
 */
public class BriretixProp {
    /** A setting that points the API at another host, such as the server stand-in. */
    public static final String API_HOST = "briretix.api.host";
    /** A setting that names the product (OEM), "briretix" when not given. */
    public static final String OEM = "briretix.oem";

    private static String oem = "briretix";
    private static String oem_server = "https://www.lessonhub.example/";
    private static String singlePagePath = "https://wwwr.lessonhub.example/";
    private static String ss_path = "https://www.lessonhub.example/smalltool/susuan/index.html?token=";
    private static String server_env = "p!";

    public static String getOem() {
        String setting = System.getProperty(OEM);
        return setting == null || setting.isEmpty() ? oem : setting;
    }

    public static String getApp_ver() {
        return Version.getVersion(AppLike.getAppLike().getApplicationContext());
    }

    /** The API host: the setting briretix.api.host when given, else the OEM server. */
    public static String getRealoem_server() {
        String host = System.getProperty(API_HOST);
        if (host == null || host.isEmpty()) {
            return oem_server;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    public static String getOem_server() {
        return oem_server;
    }

    public static void setOem_server(String server) {
        oem_server = server;
    }

    public static String getSinglePagePath() {
        return singlePagePath;
    }

    public static void setSinglePagePath(String path) {
        singlePagePath = path;
    }

    public static String getSs_path() {
        return ss_path;
    }

    public static String getServer_env() {
        return server_env;
    }

    /** Keeps the environment's login code (EnvConstant.LOGIN_*) and sets the product's hosts for it. */
    public static void setServer_env(String env) {
        server_env = env;
        EnvConstant.setEnvServers(getOem(), env);
    }

    /** The activity the launcher starts, as the manifest names it. */
    public static Class getLaunchClass() {
        AppLike app = AppLike.getAppLike();
        Intent launch = app.getApplicationContext().getPackageManager().getLaunchIntentForPackage(app.getApplicationContext().getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        try {
            return component == null ? null : Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
