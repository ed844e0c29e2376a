/*
 * Builds the URLs the app loads into web views. A builder instance holds one mutable url string. A
 * start method (baseUrl, baseUrlWithoutToken or localUrl) assigns it, each later chained call
 * appends one "&key=value" pair and returns the same instance, and toString yields the result.
 * Static factories chain these calls per page, setting appType and reading the encoded token, user
 * id, app version and pad flag from BriretixProp and the AppLike singleton. Some factories format
 * the whole string by hand or append flags after toString. Only dhost and rhost go through
 * URLEncoder; every other value is inserted as given.
 */
package com.briretix.student.lib.web;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.model.HistoryClassEntity;
import com.briretix.student.lib.model.LiveInfoEntity;
import com.briretix.util.BriretixProp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each instance is meant for one chain: start methods overwrite url, and append methods
 * concatenate onto it. An append run before any start method concatenates onto null, so the text
 * begins with "null".
 */
public class SingleUrlGetter {
    /**
     * URL under construction; null until a start method assigns it.
     */
    String url;
    static Logger logger=Logger.getLogger(SingleUrlGetter.class);
    /**
     * Returns a fresh instance whose url is still null, so the first call in the chain must be a
     * start method.
     */
    public static SingleUrlGetter Builder(){
        return new SingleUrlGetter();
    }

    /**
     * Checks the raw token for null but appends the encoded form from getEncodeToken. A null token
     * omits the parameter entirely, while an empty token still appends "&token=" with the encoded
     * value.
     */
    public SingleUrlGetter baseUrl(){
        baseUrlWithoutToken();

        if(AppLike.getAppLike().getToken()!=null)
            url+=String.format("&token=%s",AppLike.getAppLike().getEncodeToken());

        return this;
    }
    public SingleUrlGetter baseUrlWithoutToken(){
        try {
            // Path plus "static/yxt/" with dhost URL-encoded in UTF-8 and oemName inserted as is;
            // any previous url content is discarded.
            url=String.format("%sstatic/yxt/?dhost=%s&oemName=%s",BriretixProp.getSinglePagePath(), URLEncoder.encode(BriretixProp.getRealoem_server(),"utf-8"),BriretixProp.getOem());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch should not run.
            // If it did, url would keep its prior value, which is null on a fresh builder.
            logger.error(e);
        };
        return this;
    }
    public SingleUrlGetter androidPad(){
        // Always sends true, whatever the device; isAndroidPad below sends the real value.
        url+="&isAndroidPad=true";
        return this;
    }
    public SingleUrlGetter isAndroidPad(){
        // Appends the device's actual isPad result, e.g. "&isAndroidPad=false" on a phone.
        url+="&isAndroidPad="+AppLike.getAppLike().isPad();

        return this;
    }
    public SingleUrlGetter appType(String appType){
        // The factories below use this value to pick the page; it is inserted as given.
        url+=String.format("&appType=%s",appType);
        return this;
    }
    public SingleUrlGetter androidVersion(String version){
        url+=String.format("&androidVersion=%s",version);
        return this;
    }
    public SingleUrlGetter isNewWebView(){
        url+=String.format("&isNewWebView=%s",true);
        return this;
    }
    public SingleUrlGetter userType(String userType){
        url+=String.format("&userType=%s",userType);
        return this;
    }
    public SingleUrlGetter userId(int userId){
        // %d prints the int in decimal, e.g. 42 gives "&userid=42"; the key is lowercase here,
        // unlike the "userId" that addPoint and evaluateUrl append.
        url+=String.format("&userid=%d",userId);
        return this;
    }
    public SingleUrlGetter singlePage(){
        url+=String.format("&singlepage=true");
        return this;
    }

    @Override
    public String toString() {
        // Returns the accumulated string, or null if no start method ran.
        return url;
    }

    /**
     * Same parameters, in the same order, as homeFragmentS.
     */
    public static String getHome(){
        return SingleUrlGetter.Builder()
                .baseUrl().androidPad().appType("home").toString();
    }
    public static String getMini(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .androidPad()
                .androidVersion(BriretixProp.getApp_ver())
                .appType("miniLesson")
                .toString();
    }
    /**
     * userType is fixed to "t" here whatever role is signed in.
     */
    public static String getLiveclass(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .androidPad()
                .androidVersion(BriretixProp.getApp_ver())
                .userType("t")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .appType("liveclass")
                .toString();
    }
    /**
     * Same parameters as tutorFragment, with androidPad and appType in the opposite order.
     */
    public static String getTutor(){
        return SingleUrlGetter.Builder()
                .baseUrl().androidPad().appType("newqa").toString();
    }
    public static String getZy(){
        return SingleUrlGetter.Builder()
                .baseUrl().androidPad().appType("nhomework").toString();
    }

    /**
     * Shares appType teachingresearch with getZyj; only this one adds androidVersion.
     */
    public static String getData(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .androidPad()
                .appType("teachingresearch")
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
    }
    /**
     * Adds singlepage=true before the pad flag; the other factories add no such flag.
     */
    public static String getZiliao(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .singlePage()
                .androidPad()
                .appType("resources")
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
    }
    public static String getZyj(){
        return SingleUrlGetter.Builder()
                .baseUrl().androidPad().appType("teachingresearch").toString();
    }
    /**
     * Start method for the bundled new_zy.html asset, passing token, dhost and rhost as
     * parameters; rhost is the remote path plus "static/yxt/", URL-encoded. TextUtils.isEmpty
     * treats null and "" alike, so in both cases token is sent as an empty value instead of being
     * omitted.
     */
    public SingleUrlGetter localUrl(){
        try {
            url=String.format("file:///android_asset/new_zy.html?token=%s&dhost=%s&rhost=%s",
                    TextUtils.isEmpty(AppLike.getAppLike().getToken())?"":AppLike.getAppLike().getEncodeToken(),
                    URLEncoder.encode(BriretixProp.getRealoem_server(),"utf-8"),URLEncoder.encode(BriretixProp.getSinglePagePath()+"static/yxt/","utf-8"));
        } catch (UnsupportedEncodingException e) {
            // On failure url keeps its previous value, null on a fresh builder.
            logger.error(e);
        }
        return this;
    }
    public static String getUser(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .androidPad()
                .appType("userinfo")
                .androidVersion(BriretixProp.getApp_ver()).toString();
    }
    /**
     * Same parameters as messageFragment, with appType and androidPad in the opposite order.
     */
    public static String getMsg(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .androidPad()
                .appType("messagecontent").toString();
    }

    public SingleUrlGetter liveClassInfo(String liveClassInfo){
        url+=String.format("&liveClassInfo=%s",liveClassInfo);
        return this;
    }
    public SingleUrlGetter infoPListurl(String plistUrl){
        url+=String.format("&infoPListurl=%s",plistUrl);
        return this;
    }

    public SingleUrlGetter pathprefix(String pathPrefix){
        url+=String.format("&pathprefix=%s",pathPrefix);
        return this;
    }
    /**
     * Parameters are appended in chain order, with isNewWebView last; no pad flag is added.
     */
    public static String blackboardWritingUrl(String userType,String liveClassInfo,String plistUrl,String pathPrefix){
        return SingleUrlGetter.Builder()
                .baseUrl().appType("blackboardwriting").userType(userType).infoPListurl(plistUrl)
                .pathprefix(pathPrefix).liveClassInfo(liveClassInfo).userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver()).isNewWebView().toString();

    }
    /**
     * Only adds appType, userType, userid and androidVersion after the base; no pad flag.
     */
    public static String checkHomeworkUrl(String userType){
        return SingleUrlGetter.Builder()
                .baseUrl().appType("ocranalysis").userType(userType).userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver()).toString();

    }
    public SingleUrlGetter withoutC(int withoutc){
        // Formatted in decimal, e.g. 1 gives "&withoutC=1".
        url+=String.format("&withoutC=%d",withoutc);
        return this;
    }
    public SingleUrlGetter header(){
        url+=String.format("&header=true");
        return this;
    }
    /**
     * Starts from the local asset page, so token is part of the localUrl prefix rather than
     * appended by baseUrl.
     */
    public static String p403playerUrl(){
        return SingleUrlGetter.Builder().localUrl().userId(AppLike.getAppLike().getBriretixUserId())
                .withoutC(1).appType("player").header()
                .androidVersion(BriretixProp.getApp_ver()).toString();
    }
    public static String p403recorder(String userType){
        return SingleUrlGetter.Builder().localUrl()
                .appType("nativeRecorder")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .userType(userType)
                .androidVersion(BriretixProp.getApp_ver()).toString();
    }
    /**
     * Sends the oem value under a second key; baseUrl already sends it as oemName.
     */
    public SingleUrlGetter shortName() {
        url+=String.format("&shortName=%s",BriretixProp.getOem());
        return this;
    }
    public static String forgetPassword(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .appType("resetpassword")
                .androidVersion(BriretixProp.getApp_ver())
                .shortName()
                .toString();
    }

    /**
     * Local asset page with appType mycourse; unlike courseFragment, it passes userType and no pad
     * flag.
     */
    public static String lessFragmentNew(String userType){
        return SingleUrlGetter.Builder().localUrl()
                .appType("mycourse")
                .userType(userType)
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
    }

    public static String regFragment(String page){
        // Skips the builder: page is appended straight after the path, so it must supply the "?"
        // for the following "&" pairs to form a query. No token is added.
        String newUrl=BriretixProp.getSinglePagePath()+page+"&oemName="+BriretixProp.getOem()+"&androidVersion="+BriretixProp.getApp_ver();
        try {
            newUrl+=String.format("&%s=%s","dhost",URLEncoder.encode(BriretixProp.getRealoem_server(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            // On failure the URL is returned without dhost.
            logger.error(e);
        }
        return newUrl;
    }

    public static String shopFragmentNew(String userType){
        return SingleUrlGetter.Builder().localUrl()
                .appType("market")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .userType(userType)
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
    }
    public SingleUrlGetter productId(String productId){
        url+=String.format("&productId=%s",productId);
        return this;
    }
    /**
     * Same as shopFragmentNew plus productId appended last.
     */
    public static String shopFragmentNewDetail(String userType,String prodId){
        return SingleUrlGetter.Builder().localUrl()
                .appType("market")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .userType(userType)
                .androidVersion(BriretixProp.getApp_ver())
                .productId(prodId)
                .toString();
    }
    public static String teacherShare(){
        // The pad flag is added after toString, and only on pads, so phones get no isAndroidPad
        // key at all, rather than the false that isAndroidPad() would send.
        String url=SingleUrlGetter.Builder()
                .baseUrl()
                .appType("sharePage")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
        if(AppLike.getAppLike().isPad()){
            url+="&isAndroidPad=true";
        }
        return url;
    }
    public static String minibookPreview(String fileId,String title){
        // fileId and title go in verbatim through addKeyValue; pads also get useNativeBack=true.
        String url=SingleUrlGetter.Builder()
                .baseUrl()
                .appType("minibook")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .addKeyValue("fileId",fileId)
                .addKeyValue("title",title)
                .addKeyValue("showHead","true")
                .toString();
        if(AppLike.getAppLike().isPad()){
            url+="&isAndroidPad=true&useNativeBack=true";
        }
        return url;
    }
    public SingleUrlGetter isPhone(){
        url+="&isPhone=true";
        return this;
    }
    /**
     * Always sends isPhone=true, whatever the device.
     */
    public static String teachingFragment(String userType){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .appType("teachingcenter")
                .isPhone()
                .userType(userType)
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
    }
    /**
     * Key and value go in verbatim, e.g. ("op","1") appends "&op=1"; a value containing "&" or "="
     * would add further pairs.
     */
    public SingleUrlGetter addKeyValue(String key,String value){
        url+=String.format("&%s=%s",key,value);
        return this;
    }
    /**
     * createTime and duration are turned into decimal text with String.valueOf; isNewWebView is
     * appended last.
     */
    public static String testReporter(long createTime,String userType,String testName,String testId,int duration){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .appType("livereport")
                .addKeyValue("createTime",String.valueOf(createTime))
                .userType(userType)
                .addKeyValue("name",testName)
                .addKeyValue("recordId",testId)
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .addKeyValue("duration",String.valueOf(duration))
                .isNewWebView()
                .toString();
    }



    /**
     * Same phone/pad handling as teacherShare: the flag is appended only on pads.
     */
    public static String weekPaper(String userType){
        String url=SingleUrlGetter.Builder()
                .baseUrl()
                .appType("weeklyreport")
                .userType(userType)
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
        if(AppLike.getAppLike().isPad()){
            url+="&isAndroidPad=true";
        }
        return url;
    }
    public static String zyFragmentNew(String userType){
        return SingleUrlGetter.Builder().localUrl()
                .appType("nhomework")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .userType(userType)
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
    }
    /**
     * Local mycourse page with a fixed pad flag and no userType.
     */
    public static String courseFragment(){
        return SingleUrlGetter.Builder().localUrl()
                .appType("mycourse")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .androidPad()
                .toString();

    }
    /**
     * Same parameters as getHome.
     */
    public static String homeFragmentS(){
        return SingleUrlGetter.Builder().baseUrl()
                .androidPad()
                .appType("home")
                .toString();
    }
    public static String liveFragmentS(){
        return SingleUrlGetter.Builder().baseUrl()
                .appType("liveclass")
                .androidPad()
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
    }
    public static String messageFragment(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .appType("messagecontent")
                .androidPad()
                .toString();
    }
    public static String personalInfo(){
        return SingleUrlGetter.Builder().baseUrl()
                .appType("userinfo")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .androidPad()
                .toString();
    }
    /**
     * Same as shopFragmentNew without userType, with a fixed pad flag.
     */
    public static String shopMarketFragment(){
        return SingleUrlGetter.Builder().localUrl()
                .appType("market")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .androidPad()
                .toString();
    }
    public static String studentZyFragment(){
        return SingleUrlGetter.Builder().localUrl()
                .appType("nhomework")
                .userId(AppLike.getAppLike().getBriretixUserId())
                .androidVersion(BriretixProp.getApp_ver())
                .androidPad()
                .toString();
    }

    /**
     * op carries typeId. examId is added only when typeId is 1 and examId is non-empty, so (1,"")
     * and (2,"x") both omit it. The builder is kept in a variable because the conditional calls
     * mutate the same instance.
     */
    public static String getExamUrl(int typeId,String examId){
        SingleUrlGetter singleUrlGetter=SingleUrlGetter.Builder()
                .baseUrl()
                .appType("WebExam")
                .addKeyValue("typeDates","all")
                .addKeyValue("op",""+typeId);
        if(AppLike.getAppLike().isPad()){
            // The return value is ignored because androidPad mutates this same instance.
            singleUrlGetter.androidPad();
        }
        if(!TextUtils.isEmpty(examId) && typeId==1){
            singleUrlGetter.addKeyValue("examId",examId);
        }
        return singleUrlGetter.toString();
    }
    public static String tutorFragment(){
        return SingleUrlGetter.Builder()
                .baseUrl()
                .appType("newqa")
                .androidPad()
                .toString();

    }

    public static String replaceUrl(String url){
        // Replaces every literal occurrence of the placeholder prefix with the bundled new_zy.html
        // asset path. Because the replacement has no trailing slash, a prefix followed by "?a=1"
        // becomes new_zy.html?a=1.
        return url.replace("https://loadlocalurl/", "file:///android_asset/new_zy.html");
    }
    public static String testReporter(String examId){
        // Formatted by hand: the role picks classexamreport or stuexamreport, and isAndroidPad is
        // always present as "true" or "false". No oemName is sent.
        String newUrl=String.format(
                "%sstatic/yxt/?appType=%s&token=%s&examId=%s&isAndroidPad=%s",
                BriretixProp.getSinglePagePath(),
                AppLike.getAppLike().isTeacher()?"classexamreport":"stuexamreport",
                AppLike.getAppLike().getEncodeToken(),
                examId,
                AppLike.getAppLike().isPad()?"true":"false");
        try{
            newUrl+="&dhost="+URLEncoder.encode(BriretixProp.getRealoem_server(),"utf-8");
        }catch (Exception e){}
        return newUrl;
    }
    public static String studentDoExam(String examResultId,int op){
        // localUrl already carries a token, and a second token is appended on the final line.
        // status carries op.
        String url= SingleUrlGetter.Builder()
                .localUrl()
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
        if(AppLike.getAppLike().isPad()){
            url+="&isAndroidPad=true";
        }
        url+="&appType=examing&examResultId="+examResultId+"&status="+op+"&token="+AppLike.getAppLike().getEncodeToken();
        return url;
    }
    public static String examDetail(String examId){
        // Formatted by hand with no dhost or oemName; the pad flag is added only on pads.
        String newUrl=String.format(
               "%sstatic/yxt/?appType=examDetail&token=%s&examId=%s",
                BriretixProp.getSinglePagePath(),
                AppLike.getAppLike().getEncodeToken(),
                examId);
        if(AppLike.getAppLike().isPad()){
            newUrl+="&isAndroidPad=true";
        }
        return newUrl;
    }
    public static String addPoint(String fileId){
        String newUrl=String.format("%sstatic/yxt/?appType=addPoint&token=%s&fileId=%s&isNewWebView=true",
                BriretixProp.getSinglePagePath(),
                AppLike.getAppLike().getEncodeToken(),
                fileId);
        if(AppLike.getAppLike().isPad()){
            newUrl+="&isAndroidPad=true";
        }
        if(AppLike.getAppLike().isTeacher()){
            newUrl+="&userType=t";
        }
        // userId comes from the user object and is omitted when no user is set.
        if(AppLike.getAppLike().getUser()!=null){
            newUrl+="&userId="+AppLike.getAppLike().getUser().getId();
        }
        return newUrl;
    }
    public static String evaluateUrl(int transform, HistoryClassEntity.RsBean rsBean,List<LiveInfoEntity> liveClassInfo){
        // Gson serializes the record's evaluate rs and the whole record; both JSON texts are
        // inserted raw into the query. rsBean and its evaluateInfo must be non-null.
        String rs=new Gson().toJson(rsBean.evaluateInfo.getRs());
        String record=new Gson().toJson(rsBean);
        // evaluateStatus carries transform, and userRoleType comes from evaluateInfo.
        String newUrl=String.format("%sstatic/yxt/?appType=evaluate&token=%s&info=%s&userRoleType=%d&record=%s&evaluateStatus=%d",
                BriretixProp.getSinglePagePath(),
                AppLike.getAppLike().getEncodeToken(),
                rs,
                rsBean.evaluateInfo.getRoleType(),
                record,
        transform);
        if(AppLike.getAppLike().isPad()){
            newUrl+="&isAndroidPad=true";
        }
        if(AppLike.getAppLike().isTeacher()){
            newUrl+="&userType=t";
        }
        if(AppLike.getAppLike().getUser()!=null){
            newUrl+="&userId="+AppLike.getAppLike().getUser().getId();
        }
        // Only the first entry is serialized, and only when the list is non-null and non-empty.
        if(liveClassInfo!=null && !liveClassInfo.isEmpty()){
            newUrl+="&liveClassInfo="+new Gson().toJson(liveClassInfo.get(0));
        }
        return newUrl;
    }
    public static String qaListDetail(int qaId,int groupId){
        // Same conditional pattern as getExamUrl: a pad flag only on pads.
        SingleUrlGetter singleUrlGetter=SingleUrlGetter.Builder()
                .baseUrl().appType("newqaDetail")
                .addKeyValue("groupId",""+groupId)
                .addKeyValue("qaId",""+qaId);
        if(AppLike.getAppLike().isPad()){
            singleUrlGetter.androidPad();
        }
        return singleUrlGetter.toString();
    }

    public static String testCenter(){
        String url= SingleUrlGetter.Builder()
                .localUrl()
                .androidVersion(BriretixProp.getApp_ver())
                .toString();
        // Exactly one of the two flags is added: phones get withBack=true and pads get
        // isAndroidPad=true. appType is always appended after them.
        if(!AppLike.getAppLike().isPad()){
            url+="&withBack=true";
        }else{
            url+="&isAndroidPad=true";
        }
        url+="&appType=exercise";
        return url;
    }
    public static String aiReporter(String examId,String classId){
        // examId is sent under the key fileId; isHideAllStudent and hasClose are fixed to 1.
        String newUrl=String.format(
                "%sstatic/yxt/?appType=aiClassReport&token=%s&fileId=%s&classId=%s&isHideAllStudent=1&hasClose=1",
                BriretixProp.getSinglePagePath(),
                AppLike.getAppLike().getEncodeToken(),
                examId,
                classId);
        try{
            newUrl+="&dhost="+URLEncoder.encode(BriretixProp.getRealoem_server(),"utf-8");
        }catch (Exception e){}
        // The boolean is appended as "true" or "false", so the key is present on every device.
        newUrl+="&isAndroidPad="+AppLike.getAppLike().isPad();
        return newUrl;
    }
}
