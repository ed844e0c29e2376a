/*
 * Holds server base URLs for each product line and environment, plus the short login codes that
 * choose among them. setEnvServers dispatches on the product string to one per-product method.
 * That method matches the login code and writes the API server and single-page path into
 * BriretixProp. Most non-release, non-USA branches also clear JumpToMini.releaseLabel. Any login
 * code the method does not recognise falls through to that product's release addresses.
 */
package com.briretix.student.lib.model;

import android.text.TextUtils;

import com.briretix.student.lib.util.JumpToMini;
import com.briretix.util.BriretixProp;

/**
 * 所有环境相关参数设置：
 */
public class EnvConstant {
    /**
     * Plain string constant exposed for other code to share.
     */
    public static final String BRIRETIX = "briretix";

    /**
     * Server addresses for the "hx" product, one per environment; setHxOnlineServer picks from
     * these.
     */
    public static final String OEM_SERVER_DEBUG_HXONLINE = "https://dev.partneredu.example/";
    public static final String OEM_SERVER_INTER_HXONLINE = "https://itest.partneredu.example/";
    public static final String OEM_SERVER_GRAY_HXONLINE = "https://b.partneredu.example/";
    public static final String OEM_SERVER_TEST_HXONLINE = "https://test.partneredu.example/";
    public static final String OEM_SERVER_RELEASE_HXONLINE = "https://www.partneredu.example/";

    /**
     * Used only as the release single-page path for "hx"; the other hx environments reuse their
     * API server address for the single-page path.
     */
    public static final String SINGLE_PAGE_RELEASE_HXONLINE = "https://wwwr.partneredu.example/";

    public static final String OSS_PATH = "https://files-app.oss-cn-hangzhou.aliyuncs.com/";

    /**
     * File server bases share the API host of each environment and end in "nc/".
     */
    public static final String FILE_SERVER_DEBUG = "https://dev.lessonhub.example/nc/";
    public static final String FILE_SERVER_TEST = "https://test.lessonhub.example/nc/";
    public static final String FILE_SERVER_GRAY = "https://b.lessonhub.example/nc/";
    public static final String FILE_SERVER_RELEASE = "https://www.lessonhub.example/nc/";

    /**
     * Server addresses for the default product line, selected by setYXTServer.
     */
    public static final String OEM_SERVER_DEBUG = "https://dev.lessonhub.example/";
    public static final String OEM_SERVER_INTER = "https://itest.lessonhub.example/";
    public static final String OEM_SERVER_GRAY = "https://b.lessonhub.example/";
    public static final String OEM_SERVER_TEST = "https://test.lessonhub.example/";
    public static final String OEM_SERVER_RELEASE = "https://www.lessonhub.example/";

    public static final String SINGLE_PAGE_RELEASE = "https://wwwr.lessonhub.example/";

    public static final String THRIFT_SERVER_DEBUG = "https://dev.lessonhub.example/";
    public static final String THRIFT_SERVER_TEST = "https://test.lessonhub.example/";
    public static final String THRIFT_SERVER_GRAY = "https://b.lessonhub.example/";
    public static final String THRIFT_SERVER_RELEASE = "https://www.lessonhub.example/";

    /**
     * These paths end in "token=" so a token value can be appended directly.
     */
    public static final String SS_PATH_DEBUG = "https://dev.lessonhub.example/smalltool/susuan/index.html?token=";
    public static final String SS_PATH_TEST = "https://test.lessonhub.example/smalltool/susuan/index.html?token=";
    public static final String SS_PATH_GRAY = "https://b.lessonhub.example/smalltool/susuan/index.html?token=";
    public static final String SS_PATH_RELEASE = "https://www.lessonhub.example/smalltool/susuan/index.html?token=";

    /**
     * Server addresses for the "ai" product line, chosen by setAIServer.
     */
    public static final String OEM_SERVER_RELEASE_AI = "https://ai.smartclass.example/";
    public static final String OEM_SERVER_GRAY_AI = "https://bai.smartclass.example/";
    public static final String OEM_SERVER_DEBUG_AI = "https://devai.smartclass.example/";
    public static final String OEM_SERVER_TEST_AI = "https://testai.smartclass.example/";
    public static final String OEM_SERVER_INTER_AI = "https://itestai.smartclass.example/";

    public static final String SINGLE_PAGE_RELEASE_AI = "https://ai-cdn.smartclass.example/";

    //美国
    public static final String OEM_SERVER_USA = "https://usa.lessonhub.example/";
    /**
     * USA addresses for each product line; the USA branch of each setter picks the matching one.
     */
    public static final String THRIFT_SERVER_USA = "https://usa.lessonhub.example/";
    public static final String SS_PATH_USA = "https://usa.lessonhub.example/smalltool/susuan/index.html?token=";
    public static final String FILE_SERVER_USA = "https://usa.lessonhub.example/nc/";
    public static final String OEM_SERVER_USA_AI = "https://usaai.lessonhub.example/";
    public static final String OEM_SERVER_USA_HXONLINE = "https://usa.partneredu.example/";
    public static final String OSS_PATH_USA = "https://usa-app.oss-cn-hangzhou.aliyuncs.com/";

    /**
     * Addresses for the "yangguan" product, which has only a debug and a release environment.
     */
    public static final String YANGGUAN_SS_PATH_DEBUG = "https://livedev.regionedu.example/smalltool/susuan/index.html?token=";
    public static final String YANGGUAN_SS_PATH_RELEASE = "https://livehome.regionedu.example/smalltool/susuan/index.html?token=";
    public static final String YANGGUAN_OEM_SERVER_DEBUG = "https://livedev.regionedu.example/";
    public static final String YANGGUAN_OEM_SERVER_RELEASE = "https://livehome.regionedu.example/";
    public static final String YANGGUAN_THRIFT_SERVER_DEBUG = "https://livedev.regionedu.example/";
    public static final String YANGGUAN_THRIFT_SERVER_RELEASE = "https://livehome.regionedu.example/";
    public static final String YANGGUAN_FILE_SERVER_DEBUG = "https://livedev.regionedu.example/nc/";
    public static final String YANGGUAN_FILE_SERVER_RELEASE = "https://livehome.regionedu.example/nc/";


    /**
     * Key string grouped with the login codes below; the shown setters take the code itself, not
     * this key.
     */
    public static final String LOGIN_ENV = "login_switch_env";
    /**
     * Login codes compared with String.equals in the setters; each pair of characters selects one
     * environment.
     */
    public static final String LOGIN_RELEASE = "p!";
    public static final String LOGIN_TEST = "t!";
    public static final String LOGIN_DEV = "d!";
    public static final String LOGIN_INTER = "i!";
    public static final String LOGIN_GRAY = "b!";
    public static final String LOGIN_USA = "u!";
    /**
     * For the "yangguan" product this code selects the debug servers; every other code gives
     * release.
     */
    public static final String LOGIN_YANGGUAN = "y!";

    /**
     * 根据产品类型和登录环境设置服务器地址
     */
    public static void setEnvServers(String env, String login) {
        // TextUtils.equals returns false for a null env, so null or any unknown product name uses
        // the default product's servers. login, however, must be non-null, because every setter
        // calls login.equals and a null would throw NullPointerException. Example: env "hx" with
        // login "t!" reaches setHxOnlineServer, which sets both the API server and the single-page
        // path to OEM_SERVER_TEST_HXONLINE.
        if (TextUtils.equals(env, "ai")) {
            setAIServer(login);
        } else if (TextUtils.equals(env, "hx")) {
            setHxOnlineServer(login);
        } else if (TextUtils.equals(env, "yangguan")) {
            setYangGuanOnlineServer(login);
        } else {
            setYXTServer(login);
        }
    }


    /**
     * Both values are written in each branch, so a later call fully replaces what an earlier call
     * set.
     */
    private static void setYXTServer(String login) {
        if (login.equals(LOGIN_DEV)) {
            BriretixProp.setOem_server(OEM_SERVER_DEBUG);
            BriretixProp.setSinglePagePath(OEM_SERVER_DEBUG);
            // The dev, test, inter and gray branches set releaseLabel to false. The USA and
            // release branches leave it as it was, so once cleared it stays false in this class.
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_TEST)) {
            BriretixProp.setOem_server(OEM_SERVER_TEST);
            BriretixProp.setSinglePagePath(OEM_SERVER_TEST);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_INTER)) {
            BriretixProp.setOem_server(OEM_SERVER_INTER);
            BriretixProp.setSinglePagePath(OEM_SERVER_INTER);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_USA)) {
            BriretixProp.setOem_server(OEM_SERVER_USA);
            BriretixProp.setSinglePagePath(OEM_SERVER_USA);
        } else if (login.equals(LOGIN_GRAY)) {
            BriretixProp.setOem_server(OEM_SERVER_GRAY);
            BriretixProp.setSinglePagePath(OEM_SERVER_GRAY);
            JumpToMini.releaseLabel = false;
        } else {
            BriretixProp.setOem_server(OEM_SERVER_RELEASE);
            // Release is the only branch whose single-page path differs from its API server.
            BriretixProp.setSinglePagePath(SINGLE_PAGE_RELEASE);
        }
    }


    private static void setAIServer(String login) {
        // Same branch structure as setYXTServer, using the AI addresses.
        if (login.equals(LOGIN_DEV)) {
            BriretixProp.setOem_server(OEM_SERVER_DEBUG_AI);
            BriretixProp.setSinglePagePath(OEM_SERVER_DEBUG_AI);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_TEST)) {
            BriretixProp.setOem_server(OEM_SERVER_TEST_AI);
            BriretixProp.setSinglePagePath(OEM_SERVER_TEST_AI);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_INTER)) {
            BriretixProp.setOem_server(OEM_SERVER_INTER_AI);
            BriretixProp.setSinglePagePath(OEM_SERVER_INTER_AI);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_USA)) {
            BriretixProp.setOem_server(OEM_SERVER_USA_AI);
            BriretixProp.setSinglePagePath(OEM_SERVER_USA_AI);
        } else if (login.equals(LOGIN_GRAY)) {
            BriretixProp.setOem_server(OEM_SERVER_GRAY_AI);
            BriretixProp.setSinglePagePath(OEM_SERVER_GRAY_AI);
            JumpToMini.releaseLabel = false;
        } else {
            // Release AI uses a separate single-page host from its API server.
            BriretixProp.setOem_server(OEM_SERVER_RELEASE_AI);
            BriretixProp.setSinglePagePath(SINGLE_PAGE_RELEASE_AI);
        }
    }

    private static void setHxOnlineServer(String login) {
        // Same branch structure as setYXTServer, using the hx addresses.
        if (login.equals(LOGIN_DEV)) {
            BriretixProp.setOem_server(OEM_SERVER_DEBUG_HXONLINE);
            BriretixProp.setSinglePagePath(OEM_SERVER_DEBUG_HXONLINE);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_TEST)) {
            BriretixProp.setOem_server(OEM_SERVER_TEST_HXONLINE);
            BriretixProp.setSinglePagePath(OEM_SERVER_TEST_HXONLINE);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_INTER)) {
            BriretixProp.setOem_server(OEM_SERVER_INTER_HXONLINE);
            BriretixProp.setSinglePagePath(OEM_SERVER_INTER_HXONLINE);
            JumpToMini.releaseLabel = false;
        } else if (login.equals(LOGIN_USA)) {
            BriretixProp.setOem_server(OEM_SERVER_USA_HXONLINE);
            BriretixProp.setSinglePagePath(OEM_SERVER_USA_HXONLINE);
        } else if (login.equals(LOGIN_GRAY)) {
            BriretixProp.setOem_server(OEM_SERVER_GRAY_HXONLINE);
            BriretixProp.setSinglePagePath(OEM_SERVER_GRAY_HXONLINE);
            JumpToMini.releaseLabel = false;
        } else {
            BriretixProp.setOem_server(OEM_SERVER_RELEASE_HXONLINE);
            BriretixProp.setSinglePagePath(SINGLE_PAGE_RELEASE_HXONLINE);
        }
    }

    private static void setYangGuanOnlineServer(String login) {
        // Only "y!" picks debug. "p!", "t!" and all other codes give release, and releaseLabel is
        // not touched in either branch.
        if (login.equals(LOGIN_YANGGUAN)) {
            BriretixProp.setOem_server(YANGGUAN_OEM_SERVER_DEBUG);
            BriretixProp.setSinglePagePath(YANGGUAN_OEM_SERVER_DEBUG);
        } else {
            BriretixProp.setOem_server(YANGGUAN_OEM_SERVER_RELEASE);
            BriretixProp.setSinglePagePath(YANGGUAN_OEM_SERVER_RELEASE);
        }
    }
}
