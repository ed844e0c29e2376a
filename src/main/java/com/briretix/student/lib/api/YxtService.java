/*
 * Declares the Retrofit HTTP contract the client uses to reach its backend. Each abstract method
 * maps one call to a request path, and its annotations choose the verb, the body encoding and
 * which arguments become headers, query parameters or multipart parts. A Retrofit instance turns
 * the interface into a proxy whose methods build a request from their arguments only when the
 * result is used. Methods returning Observable need an RxJava 3 call adapter on that Retrofit
 * instance and send a fresh request on each subscription; the two streaming downloads return Call
 * and need execute or enqueue instead. Relative paths resolve against the base URL, and paths with
 * a leading slash resolve against the host root.
 */
package com.briretix.student.lib.api;

import cn.briretix.api.resp.MeetingConfig;

import com.briretix.student.lib.api.request.AddTagReq;
import com.briretix.student.lib.api.request.BasicReq;
import com.briretix.student.lib.api.request.BindPhoneReq;
import com.briretix.student.lib.api.request.BuildNewClassReq;
import com.briretix.student.lib.api.request.CheckAndrodDeviceReq;
import com.briretix.student.lib.api.request.CollectRequest;
import com.briretix.student.lib.api.request.ConflictLiveReq;
import com.briretix.student.lib.api.request.CouponsReq;
import com.briretix.student.lib.api.request.DeleteTagReq;
import com.briretix.student.lib.api.request.EnableJoinRequest;
import com.briretix.student.lib.api.request.ExamDetailReq;
import com.briretix.student.lib.api.request.ExamListReq;
import com.briretix.student.lib.api.request.FavRemoveRequest;
import com.briretix.student.lib.api.request.GenBsReq;
import com.briretix.student.lib.api.request.GetGroupByActiveReq;
import com.briretix.student.lib.api.request.GetMeetingQueryReq;
import com.briretix.student.lib.api.request.GetScoreReq;
import com.briretix.student.lib.api.request.GetSignReq;
import com.briretix.student.lib.api.request.GetTeacherListReq;
import com.briretix.student.lib.api.request.GroupCodeReq;
import com.briretix.student.lib.api.request.GroupInfoReq;
import com.briretix.student.lib.api.request.GroupListReq;
import com.briretix.student.lib.api.request.GroupReq;
import com.briretix.student.lib.api.request.HideQaRequest;
import com.briretix.student.lib.api.request.IdReq;
import com.briretix.student.lib.api.request.ImgCodeRequest;
import com.briretix.student.lib.api.request.InviteCodeReq;
import com.briretix.student.lib.api.request.JoinWithCodeReq;
import com.briretix.student.lib.api.request.LcGetUsersReq;
import com.briretix.student.lib.api.request.LiveClassInfoReq;
import com.briretix.student.lib.api.request.LiveClassReq;
import com.briretix.student.lib.api.request.LiveInfoReq;
import com.briretix.student.lib.api.request.LocationPathReq;
import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.api.request.MeetingConfigReq;
import com.briretix.student.lib.api.request.OrgSettingReq;
import com.briretix.student.lib.api.request.PackageListRequest;
import com.briretix.student.lib.api.request.PreServiceMaterialReq;
import com.briretix.student.lib.api.request.PreServiceReq;
import com.briretix.student.lib.api.request.ProgressRequest;
import com.briretix.student.lib.api.request.PublishTMReq;
import com.briretix.student.lib.api.request.QaRequest;
import com.briretix.student.lib.api.request.QaSearchRequest;
import com.briretix.student.lib.api.request.QueryNameDomainReq;
import com.briretix.student.lib.api.request.RemoveLiveRequest;
import com.briretix.student.lib.api.request.ResetStuPwdRequest;
import com.briretix.student.lib.api.request.SIdReq;
import com.briretix.student.lib.api.request.ScheducedReq;
import com.briretix.student.lib.api.request.ScoreRuleReq;
import com.briretix.student.lib.api.request.StsInfoReq;
import com.briretix.student.lib.api.request.StudentHomeworkUploadTokenReq;
import com.briretix.student.lib.api.request.TeacherGroupReq;
import com.briretix.student.lib.api.request.TeacherHomeworkUploadTokenReq;
import com.briretix.student.lib.api.request.TeacherSetReq;
import com.briretix.student.lib.api.request.TeacherShareReq;
import com.briretix.student.lib.api.request.UnReadNumReq;
import com.briretix.student.lib.api.request.UpdateHeadIconNormalReq;
import com.briretix.student.lib.api.request.UpdateHeadIconReq;
import com.briretix.student.lib.api.request.UpdateInfoReq;
import com.briretix.student.lib.api.request.UploadMiniReq;
import com.briretix.student.lib.api.request.UploadTokenByLocationPathReq;
import com.briretix.student.lib.api.request.UploadTokenFileReq;
import com.briretix.student.lib.api.request.UploadTokenReq;
import com.briretix.student.lib.api.request.UserIdReq;
import com.briretix.student.lib.api.request.WatchProgressRequest;
import com.briretix.student.lib.api.request.WkProgressRequest;
import com.briretix.student.lib.api.request.XFilesReq;
import com.briretix.student.lib.api.request.XGroupReq;
import com.briretix.student.lib.api.request.ZuoyeDetailReq;
import com.briretix.student.lib.api.request.ZyjOrgsettingReq;
import com.briretix.student.lib.api.response.AnnotationTagResp;
import com.briretix.student.lib.api.response.BasicResp;
import com.briretix.student.lib.api.response.BuildNewClassResp;
import com.briretix.student.lib.api.response.CheckAndrodDeviceResp;
import com.briretix.student.lib.api.response.CollectionResponse;
import com.briretix.student.lib.api.response.ConflictLiveResp;
import com.briretix.student.lib.api.response.DomainResp;
import com.briretix.student.lib.api.response.ExamList;
import com.briretix.student.lib.api.response.ExamListResp;
import com.briretix.student.lib.api.response.FavRequest;
import com.briretix.student.lib.api.response.FileCommon;
import com.briretix.student.lib.api.response.FileProgressResp;
import com.briretix.student.lib.api.response.GenBsResp;
import com.briretix.student.lib.api.response.GetGroupByActiveResp;
import com.briretix.student.lib.api.response.GetLimitTimeResp;
import com.briretix.student.lib.api.response.GetSignResp;
import com.briretix.student.lib.api.response.GetTeacherResp;
import com.briretix.student.lib.api.response.GroupCodeResp;
import com.briretix.student.lib.api.response.GroupInviteCodeResp;
import com.briretix.student.lib.api.response.GroupListResp;
import com.briretix.student.lib.api.response.HomeworkSetResp;
import com.briretix.student.lib.api.response.InviteCodeResp;
import com.briretix.student.lib.api.response.JoinWithCodeResp;
import com.briretix.student.lib.api.response.KnowledgePointsResp;
import com.briretix.student.lib.api.response.LcGetUsersResp;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.api.response.MaterialList;
import com.briretix.student.lib.api.response.MeetingConfigResp;
import com.briretix.student.lib.api.response.MeetingQuery;
import com.briretix.student.lib.api.response.NcUserInfo;
import com.briretix.student.lib.api.response.OrgSettingResp;
import com.briretix.student.lib.api.response.PreServiceCatagroy;
import com.briretix.student.lib.api.response.ProgressResponse;
import com.briretix.student.lib.api.response.PublishTmRsp;
import com.briretix.student.lib.api.response.QueryNameDomainResp;
import com.briretix.student.lib.api.response.RandomCodeResp;
import com.briretix.student.lib.api.response.ScoreRuleResp;
import com.briretix.student.lib.api.response.SectionResp;
import com.briretix.student.lib.api.response.ServerTimeResq;
import com.briretix.student.lib.api.response.TagResp;
import com.briretix.student.lib.api.response.TeacherGroup;
import com.briretix.student.lib.api.response.TeacherGroupInfo;
import com.briretix.student.lib.api.response.TeacherGroupResp;
import com.briretix.student.lib.api.response.TeacherShareResponse;
import com.briretix.student.lib.api.response.TestDetailResp;
import com.briretix.student.lib.api.response.TimeTable;
import com.briretix.student.lib.api.response.TokenResp;
import com.briretix.student.lib.api.response.UnReadQaNumResp;
import com.briretix.student.lib.api.response.UndateInfoResp;
import com.briretix.student.lib.api.response.UploadMiniResp;
import com.briretix.student.lib.api.response.XFileList;
import com.briretix.student.lib.api.response.XTeacherFiles;
import com.briretix.student.lib.api.response.YxtApkResp;
import com.briretix.student.lib.api.response.ZyDetailResp;
import com.briretix.student.lib.api.response.ZyUploadTokenResp;
import com.briretix.student.lib.api.response.ZyjOrgSettingResp;
import com.briretix.student.lib.liveclass.pad.tearcher.api.GetTeacherByGroupIdReq;
import com.briretix.student.lib.model.CapaChaId;
import com.briretix.student.lib.model.CouponsEntity;
import com.briretix.student.lib.model.LiveInfoEntity;
import com.briretix.student.lib.model.LocationPath;
import com.briretix.student.lib.model.QAListEntity;
import com.briretix.student.lib.model.ScoreRecordEntity;
import com.briretix.student.lib.model.StsInfo;
import com.briretix.student.lib.model.TeacherGroupEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Several methods share a path and differ only in body or result type. getExamList and
 * getExamListStudent post the same request but expect an object versus a list. getScoreRule and
 * getUploadTokenByLocationPath are overloaded on the request class. searchQa and getQAthreadForM,
 * and getLiveInfo and getLiveClassInfo, post different request classes to one path. Java picks an
 * overload from the argument's static type, so the wrong class reaches the same endpoint with a
 * different body. The two getMeetingConfig and the two getTeacherGroup methods hit different
 * paths.
 */
public interface YxtService {

    /**
     * The response is read as a raw String, so the Retrofit instance needs a converter that can
     * produce String.
     */
    @POST("briretix/servlet/json/bindUserPhone")
    Observable<String> bindPhone(@Header("access-token") String access_token, @Body BindPhoneReq bindPhoneReq, @Header("briretix-requestid") String requestId);


    @POST("zyj/wrongZy/uploadFile")
    @Multipart
    Observable<Object> uploadKnowledge(@Header("access-token") String access_token, @Part List<MultipartBody.Part> part);

    /**
     * The BasicReq is serialized by the registered converter as the body, and the access-token
     * header travels alongside. The server must answer with a top-level array, decoded into
     * KnowledgePointsResp items; an object there fails in the converter and surfaces through
     * onError.
     */
    @POST("zyj/wrongZy/getKnowledge")
    Observable<List<KnowledgePointsResp>> getKnowledge(@Header("access-token") String access_token, @Body BasicReq basicReq);

    /**
     * The path sits under the upime prefix rather than zyj or yxt, but it still resolves against
     * the same base URL as every other relative path here. The request therefore only succeeds if
     * that one host serves this prefix too.
     */
    @POST("upime/bs/genBs")
    Observable<GenBsResp> genBs(@Header("access-token") String access_token, @Body GenBsReq req);

    /**
     * The header argument comes first and the body second, while other methods use the reverse
     * order. Retrofit binds arguments by their annotations, not by position, so callers only need
     * to match the Java signature.
     */
    @POST("zyj/org/getZyjOrgSetting")
    Observable<ZyjOrgSettingResp> getZyjOrgSetting(@Header("access-token") String accessToken, @Body ZyjOrgsettingReq orgsettingReq);


    /**
     * Same endpoint as doLoginPhone, but with no briretix-requestid header. Use doLoginPhone where
     * the server needs the login type.
     */
    @POST("custom/usr/doLogin")
    Observable<LoginResp> doLogin(@Body LoginReq loginReq);

    @Streaming
    @GET("/ppt/getPdf")
    Call<ResponseBody> getPdf(@Query("furl") String url);

    /**
     * Each map entry becomes one query parameter, and each value is turned into text with
     * toString. Retrofit throws when the request is built if the map, a key or a value is null, so
     * callers must strip null entries first. The result is typed Object, so only success or
     * failure reaches the subscriber.
     */
    @GET("fbndrpt/__prpt.gif")
    Observable<Object> buryingPoint(@QueryMap Map<String, Object> params);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * A GET with two query parameters. If either oemName or v is null, Retrofit leaves that
     * parameter out of the URL instead of sending the text null.
     */
    @GET("custom/yxtapk.json")
    Observable<YxtApkResp> yxtApk(@Query("oemName") String oemName, @Query("v") String v);

    /**
     * Same endpoint and body as doLogin. The only difference is the briretix-requestid header, which
     * carries requestId. Passing null here omits the header and makes the call identical to
     * doLogin.
     */
    @POST("custom/usr/doLogin")
    Observable<LoginResp> doLoginPhone(@Body LoginReq loginReq, @Header("briretix-requestid") String requestId);

    /**
     * Unlike getPublishTM and getTCategory next to it, this call declares no access-token header.
     * The request carries only the PreServiceMaterialReq body plus whatever the shared client adds
     * to every request.
     */
    @POST("yxt/servlet/tmaterial/getTeachingMaterialById")
    Observable<SectionResp> getTeachingMaterialById(@Body PreServiceMaterialReq req);

    /**
     * 获取已发布的图书馆教案
     *
     * @param accessToken
     * @param req
     * @return
     */
    @POST("yxt/servlet/tmaterial/getPublishTM")
    Observable<PublishTmRsp> getPublishTM(@Header("access-token") String accessToken, @Body PublishTMReq req);

    /**
     * Takes the token as a header and the PreServiceReq as the body. The response must be a
     * top-level array, which is decoded into a list of PreServiceCatagroy items.
     */
    @POST("yxt/servlet/tcategory/getTCategory")
    Observable<List<PreServiceCatagroy>> getTCategory(@Header("access-token") String accessToken, @Body PreServiceReq req);

    /**
     * 获取给本校内不同年级的老师分享的文件
     */
    @POST("yxt/servlet/share2group/getShare")
    Observable<TeacherShareResponse> getTeacherShare(@Body TeacherShareReq req, @Header("access-token") String accessToken);

    /**
     * This call and getPackageList below both post to bigDir endpoints without an access-token
     * header. Each expects a top-level array from the server; an object in its place fails in the
     * converter and arrives as onError.
     */
    @POST("yxt/servlet/bigDir/getProgressList")
    Observable<List<ProgressResponse>> getProgressList(@Body ProgressRequest req);

    /**
     * Takes no arguments, so every subscription sends the same GET. The decoded ServerTimeResq is
     * the only output.
     */
    @GET("custom/config/time.json")
    Observable<ServerTimeResq> getServerTime();

    /**
     * Like getServerTime, a fixed GET relative to the base URL with no header or parameters.
     * Unlike downloadFile, it cannot be pointed at another host per call.
     */
    @GET("custom/domain.json")
    Observable<DomainResp> domain();

    /**
     * 老师发包列表
     *
     * @param req
     * @return
     */
    @POST("yxt/servlet/bigDir/getPackageList")
    Observable<List<MaterialList>> getPackageList(@Body PackageListRequest req);

    /**
     * 变更注册 校验接口
     *
     * @param checkUserReq
     * @param briretix_requestid 密码登录：pwd，短信登录：sms
     * @return
     */
    @POST("briretix/servlet/json/public/forget/checkUserWithImgCode")
    Observable<Object> checkUserWithImgCode(@Body ImgCodeRequest checkUserReq, @Header("briretix-requestid") String briretix_requestid);

    /**
     * 学生变更注册-发送短信
     *
     * @param checkUserReq
     * @param briretix_requestid 短信类型
     * @return
     */
    @POST("briretix/servlet/json/public/forget/sendSms")
    Observable<Object> sendSms(@Body Object checkUserReq, @Header("briretix-requestid") String briretix_requestid);

    /**
     * 获取学生信息
     *
     * @param basicReq
     * @return
     */
    @POST("yxt/servlet/user/nc/getStudentInfo")
    Observable<List<NcUserInfo>> getNcStudentInfo(@Body UserIdReq basicReq);

    /**
     * 获取老师信息
     *
     * @return
     */
    @POST("yxt/servlet/user/nc/getTeacherInfo")
    Observable<List<NcUserInfo>> getNcTeacherInfo(@Body UserIdReq teacherReq);

    /**
     * 获取老师列表
     *
     * @return
     */
    @POST("yxt/servlet/user/nct/getTeacherList")
    Observable<GetTeacherResp> getTeacherList(@Body GetTeacherListReq req);


    /**
     * 上传mini文件
     *
     * @return
     */
    @POST("yxt/servlet/bigDir/uploadUpime2")
    Observable<UploadMiniResp> uploadMini(@Body UploadMiniReq req);

    /**
     * 填写机构code加入组织
     *
     * @return
     */
    @POST("yxt/servlet/user/nc/joinWithCode")
    Observable<JoinWithCodeResp> joinWithCode(@Body JoinWithCodeReq req);


    /**
     * 获取对应年级的老师列表
     */
    @POST("gt/servlet/teachergroup/teacher/getTeachers")
    Observable<List<GetTeacherResp.TeacherInfo>> getTeachers(@Body GetTeacherByGroupIdReq req, @Header("access-token") String access_token);

    /**
     * 获取传输token
     */
    @POST("yxt/servlet/stsInfo")
    Observable<StsInfo> getStsInfo(@Body StsInfoReq req);

    /**
     * 获取文件列表
     *
     * @return
     */
    @POST("yxt/servlet/bigDir/getContent")
    Observable<List<FileCommon>> getContent(@Body SIdReq req);

    /**
     * 获取文件路径
     *
     * @return
     */
    @POST("yxt/servlet/file/getlocationpath")
    Observable<List<LocationPath>> getLocationPath(@Body LocationPathReq req);

    /**
     * Paired by path with homeworkSetting below (getSettings versus setSettings). This side takes
     * a BasicReq and decodes a typed HomeworkSetResp.
     */
    @POST("yxt/servlet/zuoye/getSettings")
    Observable<HomeworkSetResp> getHomeworkSet(@Body BasicReq req);


    /**
     * The result is typed Object. Success shows only as onNext, and an HTTP error status arrives
     * as an HttpException in onError, so callers learn nothing else about the saved settings.
     */
    @POST("yxt/servlet/zuoye/setSettings")
    Observable<Object> homeworkSetting(@Body TeacherSetReq req);

    /**
     * addAnnotationTag and delAnnotationTag both decode a single TagResp, while getAnnotationTag
     * returns a list. All three share the zuoye prefix and declare no access-token header.
     */
    @POST("yxt/servlet/zuoye/addAnnotationTag")
    Observable<TagResp> addAnnotationTag(@Body AddTagReq req);

    /**
     * Expects a top-level array of AnnotationTagResp, keyed only by the BasicReq body.
     */
    @POST("yxt/servlet/zuoye/getAnnotationTag")
    Observable<List<AnnotationTagResp>> getAnnotationTag(@Body BasicReq req);

    /**
     * Takes a DeleteTagReq rather than the AddTagReq used for adding. It decodes the same TagResp
     * type as addAnnotationTag.
     */
    @POST("yxt/servlet/zuoye/delAnnotationTag")
    Observable<TagResp> delAnnotationTag(@Body DeleteTagReq req);

    /**
     * 新的建课接口
     *
     * @param req
     * @return
     */
    @POST("gt/servlet/liveclass/newLiveClass")
    Observable<BuildNewClassResp> newLiveClass(@Body BuildNewClassReq req);

    /**
     * Overload of the getTeacherGroup below, but it posts to the yxt prefix instead of gt and
     * sends a body instead of a header. The argument type alone decides which server path is hit
     * and which response type comes back.
     */
    @POST("yxt/servlet/teachergroup/teacher/getTeacherGroup")
    Observable<List<TeacherGroup>> getTeacherGroup(@Body BasicReq req);

    @POST("gt/servlet/teachergroup/teacher/getTeacherGroup")
    Observable<List<TeacherGroupResp>> getTeacherGroup(@Header("access-token") String access_token);


    /**
     * 获取考试列表
     *
     * @param examListReq
     * @return
     */
    @POST("question/exam/yxt/list")
    Observable<ExamListResp> getExamList(@Body ExamListReq examListReq);

    /**
     * 获取考试列表
     *
     * @param examListReq
     * @return
     */
    @POST("question/exam/yxt/list")
    Observable<List<ExamList>> getExamListStudent(@Body ExamListReq examListReq);

    /**
     * 获取考试详情
     *
     * @param examListReq
     * @return
     */
    @POST("question/exam/yxt/groupExamDetail")
    Observable<TestDetailResp> groupExamDetail(@Body ExamDetailReq examListReq);

    /**
     * 老师将资料分享给班级
     */
    @POST("briretix/servlet/json/xfilegroup/getTeacherGroupXFiles")
    Observable<XTeacherFiles> getTeacherGroupXFiles(@Body XFilesReq req, @Header("access-token") String access_token);


    /**
     * 获取班级列表
     */
    @POST("briretix/servlet/json/xfilegroup/getXFileGroupInfo")
    Observable<XFileList> getXFileGroupInfo(@Body XGroupReq req, @Header("access-token") String access_token);


    /**
     * Shares its name with the form-encoded getMeetingConfig further down. That one posts fields
     * to liveclass/getMeetingConfig and decodes a different MeetingConfig type, while this one
     * posts a converter-serialized body to the yxt user path.
     */
    @POST("yxt/servlet/user/getMeetingConfig")
    Observable<MeetingConfigResp> getMeetingConfig(@Body MeetingConfigReq req);

    /**
     * 云课堂获取直播课信息
     */
    @POST("gt/servlet/liveClass/liveInfo")
    Observable<List<LiveInfoEntity>> getLiveInfo(@Body LiveInfoReq req);

    /**
     * 云课堂获取直播课用户
     */
    @POST("gt/servlet/liveClass/getUsers")
    Observable<LcGetUsersResp> getLcUsers(@Body LcGetUsersReq req);

    /**
     * 云课堂 - 获取直播限制时间
     *
     * @param access_token
     * @return
     */
    @POST("gt/servlet/liveClass/getLimitTime")
    Observable<GetLimitTimeResp> getLimitTime(@Header("access-token") String access_token);

    /**
     * 云课堂 - 获取管理的班级
     *
     * @param req
     * @return
     */
    @POST("gt/servlet/oldgroup/getMyGroups")
    Observable<List<TeacherGroupEntity>> getGroups(@Body GroupReq req);

    /**
     * 获取班级信息
     */
    @POST("gt/servlet/group/groupInfo")
    Observable<List<TeacherGroupEntity>> groupInfo(@Body GroupInfoReq req);

    /**
     * 验证码请求
     */
    @POST("briretix/servlet/randomCode")
    @Multipart
    Observable<RandomCodeResp> getRandomCode(@Part List<MultipartBody.Part> part);


    /**
     * 云课堂获取微课进度
     */
    @POST("yxt/servlet/user/getWKProgress")
    Observable<List<FileProgressResp>> getWkProgress(@Body WatchProgressRequest req);

    /**
     * 根据ID获取积分
     */
    @POST("yxt/servlet/score/getScoreByIds")
    Observable<List<ScoreRecordEntity>> getScoreByIds(@Header("access-token") String access_token, @Body GetScoreReq req);

    /**
     * 获取签到信息
     */
    @POST("yxt/servlet/sign/getSign")
    Observable<GetSignResp> getSign(@Header("access-token") String access_token, @Body GetSignReq req);

    /**
     * 学生获取积分设置
     */
    @POST("yxt/servlet/score/getPointsRule")
    Observable<ScoreRuleResp> getScoreRule(@Body ScoreRuleReq req);

    /**
     * Overloads the ScoreRuleReq version on the same path with the same response type. The body
     * shape the server receives depends only on the static type of the argument passed in.
     */
    @POST("yxt/servlet/score/getPointsRule")
    Observable<ScoreRuleResp> getScoreRule(@Body BasicReq req);

    /**
     * 通过班级ID获取班级授课
     */
    @POST("gt/servlet/oldgroup/getGroupsByActive")
    Observable<GetGroupByActiveResp> getGroupsByActive(@Body GetGroupByActiveReq req);

    /**
     * 云课堂设置进度
     */
    @POST("yxt/servlet/user/setWkProgress")
    Observable<Object> setWkProgress(@Body WkProgressRequest req);

    /**
     * 云课堂获取邀请码
     */
    @POST("gt/servlet/oldgroup/getgroupcode")
    Observable<GroupInviteCodeResp> acquireInviteCode(@Body InviteCodeReq req);

    /**
     * 云课堂获取QR邀请码
     */
    @POST("gt/servlet/liveclass/invite")
    Observable<InviteCodeResp.InviteCode> getInviteCode(@Body IdReq req);

    /**
     * 云课堂获取班级GroupCoder
     */

    @POST("gt/servlet/oldgroup/getgroupbycode")
    Observable<GroupCodeResp> acquireGroupCode(@Body GroupCodeReq req);

    /**
     * 云课堂隐藏/显示话题
     */
    @POST("yxt/servlet/qa/HideQAThread")
    Observable<BasicResp> hideQa(@Body HideQaRequest request);

    /**
     * 云课堂搜索话题
     */
    @POST("yxt/servlet/qa/getQAthreadForM")
    Observable<List<QAListEntity>> searchQa(@Body QaSearchRequest request);


    /**
     * 云课堂获取QA话题列表
     */
    @POST("yxt/servlet/qa/getQAthreadForM")
    Observable<List<QAListEntity>> getQAthreadForM(@Body QaRequest request);


    /**
     * 获取组织设置
     *
     * @param req
     * @return
     */

    @POST("yxt/servlet/org/getOrgConfig")
    Observable<OrgSettingResp> getOrgSetting(@Body OrgSettingReq req);


    /**
     * Returns Object, so the grade data arrives untyped. Callers must cast or re-parse whatever
     * structure the converter produced before they can read any field.
     */
    @POST("yxt/servlet/grade/getOrgGrade")
    Observable<Object> getOrgGrade(@Body BasicReq req);

    /**
     * 解绑设备
     */
    @POST("yxt/servlet/user/unBindDevice")
    Observable<UndateInfoResp> unBindDevice(@Body BasicReq req);

    /**
     * 学生更改电话号码 修改重置密码
     *
     * @param req
     * @return
     */
    @POST("yxt/servlet/user/updateInfo")
    Observable<UndateInfoResp> updateInfo(@Body UpdateInfoReq req);

    /**
     * 获取用户未读消息
     *
     * @param req
     * @return
     */
    @POST("yxt/servlet/qa/getUnreadNum")
    Observable<List<UnReadQaNumResp>> getUnreadNum(@Body UnReadNumReq req);

    /**
     * 上传更改头像
     */

    @POST("yxt/servlet/user/updateHeadIcon")
    Observable<Object> updateHeadIcon(@Body UpdateHeadIconReq req);

    /**
     * 上传更改头像
     */

    @POST("yxt/servlet/user/updateHeadIcon")
    Observable<Object> updateHeadIconDefault(@Header("access-token") String access_token, @Body UpdateHeadIconNormalReq req);

    /**
     * 上传头像
     */
    @Multipart
    @POST("yxt/servlet/user/updateHeadIcon")
    Observable<String> upLoadHeader(@Header("access-token") String authorization, @Part MultipartBody.Part file);

    /*-------------课表----------------*/

    /**
     * 云课堂课程表获取
     */

    @POST("gt/servlet/timeTable/getTimeTable")
    Observable<TimeTable> getTimeTable(@Body LiveClassReq req);

    /**
     * 云课堂获取课表时间安排
     */
    @POST("gt/servlet/timeTable/getClassScheduleCard")
    Observable<TimeTable> getTimeSchduce(@Body ScheducedReq req);

    /**
     * 获取会议列表
     */
    @POST("yxt/servlet/user/getMeetingQuery")
    Observable<MeetingQuery> getMeetingQuery(@Body GetMeetingQueryReq req);
    /**
     * 通过组织码获取会议配置
     *
     * @return
     */
    @FormUrlEncoded
    @POST("liveclass/getMeetingConfig")
    Observable<MeetingConfig> getMeetingConfig(@FieldMap Map<String, String> map);

    /**
     * 查看有冲突的直播课信息
     */
    @POST("gt/servlet/liveClass/getConflictLive")
    Observable<List<ConflictLiveResp>> getConflictLive(@Body ConflictLiveReq req);

    /**
     * 通过liveClassID获取课程信息
     */
    @POST("gt/servlet/liveClass/liveInfo")
    Observable<List<LiveInfoEntity>> getLiveClassInfo(@Body LiveClassInfoReq req);

    /**
     * setEnableJoin and resetStuPwd both decode the shared BasicResp type, as hideQa does, while
     * removeLiveClass just below returns an untyped Object.
     */
    @POST("gt/servlet/oldgroup/setEnableJoin")
    Observable<BasicResp> setEnableJoin(@Body EnableJoinRequest req);

    /**
     * Uses the same gt/servlet/oldgroup prefix as setEnableJoin and declares no header argument,
     * so the ResetStuPwdRequest body is the only per-call input.
     */
    @POST("gt/servlet/oldgroup/resetstudentpwd")
    Observable<BasicResp> resetStuPwd(@Body ResetStuPwdRequest resetStuPwdRequest);

    /**
     * The result is untyped, so only the HTTP outcome shows through the Observable. Any status
     * field inside the body has to be read from the converter's raw output.
     */
    @POST("gt/servlet/liveclass/removeLiveClass")
    Observable<Object> removeLiveClass(@Body RemoveLiveRequest req);

    /**
     * 获取班级学生列表
     */
    @POST("gt/servlet/oldgroup/getgroupstudent")
    Observable<GroupListResp> acquireGroupList(@Body GroupListReq groupListReq);

    /**
     * 作业详情界面获取数据
     */
    @POST("yxt/servlet/zuoye/zuoyesDetail")
    Observable<ZyDetailResp> getZuoyeDetail(@Body ZuoyeDetailReq zuoyeDetailReq);

    /**
     * 获取阿里云上传的token
     */
    @POST("yxt/servlet/sts/getStudentHomeworkUploadToken")
    Observable<ZyUploadTokenResp> getStudentHomeworkUploadToken(@Body StudentHomeworkUploadTokenReq uploadTokenReq);

    /**
     * 教师获取阿里上传的token
     */
    @POST("yxt/servlet/sts/getTeacherHomeworkUploadToken")
    Observable<ZyUploadTokenResp> getTeacherHomeworkUploadToken(@Body TeacherHomeworkUploadTokenReq uploadTokenReq);

    /**
     * Three upload-token calls share the sts prefix. This one takes an UploadTokenReq, while the
     * two getUploadTokenByLocationPath overloads after it post an UploadTokenFileReq or an
     * UploadTokenByLocationPathReq to a single path. All three decode TokenResp, unlike the
     * homework token calls above, which decode ZyUploadTokenResp.
     */
    @POST("yxt/servlet/sts/uploadToken")
    Observable<TokenResp> getUploadToken(@Body UploadTokenReq uploadTokenReq);

    /**
     * 上传文件 接口路径  yxt/servlet/sts/getUploadTokenByLocationPath
     */
    @POST("yxt/servlet/sts/getUploadTokenByLocationPath")
    Observable<TokenResp> getUploadTokenByLocationPath(@Body UploadTokenFileReq req);

    /**
     * 上传文件 接口路径  yxt/servlet/sts/getUploadTokenByLocationPath
     */
    @POST("yxt/servlet/sts/getUploadTokenByLocationPath")
    Observable<TokenResp> getUploadTokenByLocationPath(@Body UploadTokenByLocationPathReq req);

    /**
     * Posts to the custom prefix, like doLogin and yxtApk, and declares no access-token header.
     * The CheckAndrodDeviceReq body is the only input.
     */
    @POST("custom/deviceModel/checkAndrodDevice")
    Observable<CheckAndrodDeviceResp> checkAndrodDevice(@Body CheckAndrodDeviceReq req);

    /**
     * A GET with no parameters and no header, so every call sends the same request. The response
     * decodes straight into the CapaChaId class from the model package rather than into a
     * response-package type.
     */
    @GET("yxt/servlet/org/nc/getAppIdByType")
    Observable<CapaChaId> getCapaChaId();

    /**
     * 云课堂获取组织名称等
     */
    @POST("cloud/org/nc/queryNameDomain")
    Observable<QueryNameDomainResp> queryNameDomain(@Body QueryNameDomainReq queryNameDomainReq);

    /**
     * 通过直播邀请码查询组织信息
     * @param domainReq
     * @return
     */
    @POST("cloud/org/nc/liveJoinCode")
    Observable<QueryNameDomainResp> liveJoinCode(@Body QueryNameDomainReq domainReq);

    /**
     * The leading slash makes this path host-absolute, unlike every other gt/servlet call here. If
     * the base URL carries a path segment, that segment is dropped for this request only.
     */
    @POST("/gt/servlet/group/mySimpleGroupInfo")
    Observable<List<TeacherGroupInfo>> mySimpleGroupInfo(@Body TeacherGroupReq groupRequest);


    /**
     * 获取我的优惠券列表
     *
     * @return
     */
    @POST("coupon/servlet/user/myCoupons")
    Observable<List<CouponsEntity>> getMyCoupons(@Body CouponsReq couponsReq, @Header("access-token") String access_token);

    /**
     * 云课堂取消收藏
     */
    @POST("yxt/servlet/fav/remove")
    Observable<Object> removeFav(@Body FavRemoveRequest favRemoveRequest);

    /**
     * 云课堂收藏文件
     */
    @POST("yxt/servlet/fav/saveInfo")
    Observable<CollectionResponse> saveInfo(@Body CollectRequest collectReq);

    /**
     * 云课堂获取收藏的文件
     */
    @POST("yxt/servlet/fav/filesFav")
    Observable<List<CollectionResponse>> filesFav(@Body FavRequest favRequest);
}
