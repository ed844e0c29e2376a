/*
 * Bridges the Flutter channel "prtcw" to a native real-time audio/video engine held in the static
 * Engines.engine. On engine attach it creates the channel, registers the "prtcwview" platform view
 * factory and two engine creators, and onMethodCall then dispatches each call by name. Audio-route
 * queries, overlay-view calls and control commands work without an engine, while every other call
 * needs createEngine to have produced one first. Volume and error-code events flow back from the
 * engine's event handler to Dart via channel.invokeMethod through the two listeners, gated by
 * subscription flags. Overlay views are drawn into the activity's root view through a lazily
 * created PluginViewManager, so an activity must be attached.
 */
package cn.briretix.prtcw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import autodispose2.ScopeProvider;

import cn.briretix.prtcw.views.PluginView;
import cn.briretix.prtcw.views.PluginViewManager;
import cn.briretix.rtcs.BaseEngine;
import cn.briretix.rtcs.IEngineEventHandler;
import cn.briretix.rtcs.IEngineEventHandler2;
import cn.briretix.rtcs.agora.AgoraEngineCreater;
import cn.briretix.rtcs.trtc.TrtcEngine;
import cn.briretix.rtcs.trtc.TrtcEngineCreater;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;
import io.flutter.plugin.common.StandardMessageCodec;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PrtcwPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  // / The MethodChannel that will the communication between Flutter and native Android
  // /
  // / This local reference serves to register the plugin with the Flutter Engine and unregister it
  // / when the Flutter Engine is detached from the Activity
  protected MethodChannel channel;

  /**
   * Application context from the binding or registrar; used for the audio service, engine
   * creation, the log directory and the view manager.
   */
  private Context context;

  /**
   * Set only in onAttachedToEngine; registerWith registers its own factory instance without
   * storing it here.
   */
  private VideoViewFactory videoViewFactory;

  private AudioManager audioManager;

  /**
   * True from subscribeVolumeEvents until unsubscribeVolumeEvents; volumeStatsListener drops
   * events while false, so clearing it stops forwarding even if the handler keeps calling the
   * listener.
   */
  private boolean isVolumeEventsSubscribed;
  /**
   * Set in initEngine when error forwarding is subscribed, cleared by unsubscribeErrorCodeEvents;
   * errorCodeStatsListener forwards only while it is true.
   */
  private boolean isErrorCodeSubscribed;
  /**
   * Created on engine attach; subscribeChannelEvents posts an empty message to it and engine
   * detach removes anything still queued.
   */
  private PrtcwHandler prtcwHandler;

  // 音量大小通知
  private Consumer<Map<String, Integer>> volumeStatsListener = new Consumer<Map<String, Integer>>() {
    @Override
    public void accept(@io.reactivex.rxjava3.annotations.NonNull Map<String, Integer> volumes) throws Throwable {
      if (isVolumeEventsSubscribed) {
        // The volume map is passed to Dart unchanged as the onVolumeStats call.
        channel.invokeMethod("onVolumeStats", volumes);
      }
    }
  };
  // flutter 监听异常事件
  private Consumer<List<Object>> errorCodeStatsListener = new Consumer<List<Object>>() {
    @Override
    public void accept(List<Object> params) throws Throwable {
      if (isErrorCodeSubscribed) {
        // The params list is passed to Dart as-is as the onErrorCodeStats call.
        channel.invokeMethod("onErrorCodeStats", params);
      }
    }
  };
  // 网络状态通知
  protected Consumer<List<String>> netStatusConsumer = null;

  ///管理素材显示和隐藏的
  private PluginViewManager _manger;
  /**
   * Set in onAttachedToActivity and again when reattached after a configuration change (or by
   * registerWith), and cleared by both activity detach callbacks. Overlay and control calls answer
   * error "-1" while it is null.
   */
  Activity _flutterActivity;
  /**
   * Bound to the main looper so join results can be replied on the platform thread whatever thread
   * the channel listener calls back on.
   */
  protected Handler mMainHandler = new Handler(Looper.getMainLooper());

  /**
   * Formats a millisecond timestamp as year.month.day in the default time zone, used as the daily
   * SDK log file name; a new formatter per call avoids sharing SimpleDateFormat across threads.
   */
  public String Date2StringYMDd(long timeStamp) {
    Date d = new Date(timeStamp);
    SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
    return sf.format(d);
  }

  /**
   * Wires the channel to this handler before FlutterApi.init and view registration, and registers
   * both engine creators so a later createEngine can select one.
   */
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    Log.d("Prtcw", "onAttachedToEngine start.");
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "prtcw");
 
    channel.setMethodCallHandler(this);
    FlutterApi.init(context, channel);
    videoViewFactory = new VideoViewFactory(StandardMessageCodec.INSTANCE);
    // 将Factory向引擎注册
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("prtcwview", videoViewFactory);

    // Both creators must be in Engines before createEngine runs selectEngine.
    Engines.register(2, new AgoraEngineCreater());
    Engines.register(3, new TrtcEngineCreater());

    // Used only by the two audio-route queries.
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // 订阅网络状态通知
    prtcwHandler = new PrtcwHandler(this);
    Log.d("Prtcw", "onAttachedToEngine end.");
  }

  // Legacy plugin registration for projects without the embedding API.
  public static void registerWith(Registrar registrar) {
    // Repeats the embedding setup on a fresh instance for the legacy registrar, and also takes the
    // activity directly here instead of through onAttachedToActivity.
    final PrtcwPlugin plugin = new PrtcwPlugin();
    plugin.context = registrar.context();
    plugin.channel = new MethodChannel(registrar.messenger(), "prtcw");
    plugin.channel.setMethodCallHandler(plugin);
    FlutterApi.init(plugin.context, plugin.channel);
    registrar.platformViewRegistry().registerViewFactory("prtcwview", new VideoViewFactory(StandardMessageCodec.INSTANCE));
    Engines.register(2, new AgoraEngineCreater());
    Engines.register(3, new TrtcEngineCreater());
    plugin.audioManager = (AudioManager) plugin.context.getSystemService(Context.AUDIO_SERVICE);
    plugin.prtcwHandler = new PrtcwHandler(plugin);
    plugin._flutterActivity = registrar.activity();
  }

  @SuppressLint("DefaultLocale")
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // Dispatch is split in two: the branches up to control answer without an engine, and the gate
    // further down lets only createEngine and getPlatformVersion through until Engines.engine
    // exists.
    final String method = call.method;
    Log.d("Prtcw", "prtcw plugin onMethodCall: " + call.method);
    if (method.equals("getCurrentAudioRouteOutput")) {
      // AudioManager.getDevices exists from API 23, so older releases answer notImplemented.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        /**
         * For output devices information.
         */
        AudioDeviceInfo[] audioDeviceInfo = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // null如果未找到指定的音频设备或在设备支持之前AudioDeviceInfo
        if (audioDeviceInfo == null) {
          result.error("-1", "not found", null);
          return;
        }

        // Only the first listed device is reported, all as strings: id, numeric type and product
        // name; an empty device array yields an empty map rather than an error.
        Map<String, String> devicesPortInfo = new HashMap<>();
        if (audioDeviceInfo.length > 0) {
          AudioDeviceInfo deviceInfo = audioDeviceInfo[0];
          Log.d("Prtcw", "onMethodCall: uid: " + deviceInfo.getProductName());
          devicesPortInfo.put("uid", String.valueOf(deviceInfo.getId()));
          devicesPortInfo.put("portType", String.valueOf(deviceInfo.getType()));
          devicesPortInfo.put("portName", String.valueOf(deviceInfo.getProductName()));
        }
        result.success(devicesPortInfo);
      } else {
        result.notImplemented();
      }


    } else if (method.equals("getCurrentAudioRouteInput")) {
      // Same as the output query, but over input devices.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        /**
         * For input devices information.
         */
        AudioDeviceInfo[] audioDeviceInfo = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
        // null如果未找到指定的音频设备或在设备支持之前被调用AudioDeviceInfo
        if (audioDeviceInfo == null) {
          result.error("-1", "not found", null);
          return;
        }

        Map<String, String> devicesPortInfo = new HashMap<>();
        if (audioDeviceInfo.length > 0) {
          AudioDeviceInfo deviceInfo = audioDeviceInfo[0];
          Log.d("Prtcw", "onMethodCall: uid: " + deviceInfo.getProductName());
          devicesPortInfo.put("uid", String.valueOf(deviceInfo.getId()));
          devicesPortInfo.put("portType", String.valueOf(deviceInfo.getType()));
          devicesPortInfo.put("portName", String.valueOf(deviceInfo.getProductName()));
        }
        result.success(devicesPortInfo);
      } else {
        result.notImplemented();
      }
    } else if (method.equals("subscribeChannelEvents")) {
      // 方法体中注册接口监听的事件。
      subscribeChannelEvents();
      // Answers immediately, before the handler has processed the queued message.
      result.success(null);
    } else if (call.method.equals("showViewInFlutter")) {
      showViewInFlutter(call, result);
    } else if (call.method.equals("removeViewInFlutter")) {
      removeViewInFlutter(call, result);
    } else if (call.method.equals("setSelfHeadVisible")) {
      // Arguments are a positional list; element 0 must be a bool or the cast throws.
      List<Object> list = (List<Object>) call.arguments;
      boolean visible = (boolean) list.get(0);
      // Does nothing unless an overlay manager exists and the current engine is a TrtcEngine, yet
      // Dart still gets success.
      if (_manger != null) {
        if (Engines.engine instanceof TrtcEngine) {
          _manger.setHeadVisible(visible);
        }
      }
      result.success(null);
    } else if (call.method.equals("initHeadVideoView")) {
      List<Object> list = (List<Object>) call.arguments;
      // Positional arguments: peer id, then whether the view is placed on top in z-order; same
      // manager and engine conditions as setSelfHeadVisible.
      String peerId = (String) list.get(0);
      boolean zOrderOnTop = (boolean) list.get(1);
      if (_manger != null) {
        if (Engines.engine instanceof TrtcEngine) {
          _manger.initHeadVideoView(peerId, zOrderOnTop);
        }
      }
      result.success(null);
    } else if (method.equals("control")) {
      // Expects a map whose "message" entry is a list of command strings; any other shape is
      // answered with error -1 and nothing runs.
      if (call.arguments instanceof Map) {
        Object msgObj = ((Map<String, Object>) call.arguments).get("message");

        if (msgObj instanceof List) {
          List<String> cmds = (List<String>) msgObj;
          onControlMessage(cmds, result);
        } else {
          result.error("-1", "message type is not list when deal control", null);
        }
      } else {
        result.error("-1", "arguments type is not map when deal control", null);
      }
    } else if (method.equals("createEngine") || method.equals("getPlatformVersion") || Engines.engine != null) {
      if (method.equals("getPlatformVersion")) {
        result.success("Android " + Build.VERSION.RELEASE);
      } else if (method.equals("createEngine")) {

        Engines.mCurrentMode = 1;
        Log.d("Prtcw", "createEngine currentMode: " + Engines.mCurrentMode);
        // Arguments are the engine name then an int mode, both handed to Engines.selectEngine.
        List<Object> arg = (List<Object>) call.arguments;
        String rtcName = (String) arg.get(0);
        int mode = (int) arg.get(1);

        try {
          // 创建引擎
          Engines.selectEngine(rtcName, mode, context);
        } catch (Exception e) {
          // Creation failures are only printed; Dart learns the outcome from the boolean below,
          // which is true only if Engines.engine is non-null afterwards.
          e.printStackTrace();
        }

        result.success(Engines.engine != null);
        Log.e("Prtcw", "createEngine end.....");
      } else if (method.equals("initEngine")) {
        // 不同引擎参数的init方法
        List<Object> arg = (List<Object>) call.arguments;
        // Arguments: appId, role name, live flag, then optional [width, height] lists for custom
        // high and low resolution.
        String appId = (String) arg.get(0);
        String clientRole = (String) arg.get(1);
        // Speaker and assistant names both get the speaker role and the big resolution; every
        // other name gets listener and small.
        boolean isSpeaker = clientRole.equals(EngineConfig.SPEAKER) || clientRole.equals(EngineConfig.ASSISTANT);
        boolean isLive = (boolean) arg.get(2);

        // 拼装配置
        EngineConfig config = new EngineConfig();
        config.appId = appId;
        // 设置 角色和音视频质量
        config.role = isSpeaker ? EngineConfig.ROLE_SPEAKER : EngineConfig.ROLE_LISTENER;
        config.resolution = isSpeaker ? EngineConfig.VIDEO_RESOLUTION_BIG : EngineConfig.VIDEO_RESOLUTION_SMALL;
        config.audioQuality = EngineConfig.AUDIO_QUALITY_HIGH;
        // Live picks the video live profile, otherwise voice live; audio quality is always high.
        // The log file goes under the app's external "logs" directory, named by the current day as
        // yyyy.MM.dd.
        config.channelProfile = isLive ? EngineConfig.CHANNEL_PROFILE_VIDEO_LIVE : EngineConfig.CHANNEL_PROFILE_VOICE_LIVE;
        // 如果配置了自定义分辨率
        if (arg.size() > 3) {
          // 高分辨率
          Resolution resolution = new Resolution();
          // Sizes may arrive as any number type, so intValue truncates, e.g. [1280.0, 720.0]
          // becomes 1280 by 720; a four-element list sets only the high resolution.
          List<Number> size = (List<Number>) arg.get(3);
          resolution.width = size.get(0).intValue();
          resolution.height = size.get(1).intValue();
          config.customHighResolution = resolution;
        }
        if (arg.size() > 4) {
          // 低分辨率
          Resolution resolution = new Resolution();
          List<Number> size = (List<Number>) arg.get(4);
          resolution.width = size.get(0).intValue();
          resolution.height = size.get(1).intValue();
          config.customLowResolution = resolution;
        }
        // 配置sdk日志文件路径
        config.logFile = context.getExternalFilesDir("logs").getPath() + "/" + Date2StringYMDd(System.currentTimeMillis());
        // 实际初始化
        Engines.engine.initEngine(config);

        // 订阅异常事件
        if (Engines.engine instanceof BaseEngine) {
          ((BaseEngine) Engines.engine).getEventHandler().subscribeErrorCodeStats(ScopeProvider.UNBOUND,
              errorCodeStatsListener);
          // Error-code forwarding starts here as part of init, not in subscribeErrorCodeEvents;
          // the flag lets unsubscribe mute it later.
          isErrorCodeSubscribed = true;
          Log.i("Prtcw", "subscribeErrorCodeEvents success");
        } else {
          Log.w("Prtcw", "subscribeErrorCodeEvents engine has not been initialized yet");
        }
        result.success(null);
      } else if (method.equals("setRole")) {
        // 切换角色
        List<Object> list = (List<Object>) call.arguments;
        int role;
        // Speaker and assistant map to ROLE_SPEAKER; listener, visitor, any unknown name and null
        // all map to ROLE_LISTENER, since equals is called on the constant.
        if (EngineConfig.SPEAKER.equals((String) list.get(0)) || EngineConfig.ASSISTANT.equals((String) list.get(0))) {
          role = EngineConfig.ROLE_SPEAKER;
        } else if (EngineConfig.LISTENER.equals((String) list.get(0))) {
          role = EngineConfig.ROLE_LISTENER;
        } else if ("visitor".equals((String) list.get(0))) {
          // visitor 映射为listener
          role = EngineConfig.ROLE_LISTENER;
        } else {
          role = EngineConfig.ROLE_LISTENER;
        }
        // The boolean from setRole is not passed back; Dart gets success without waiting for the
        // switch.
        Engines.engine.setRole(role);
        // todo 这里真的需要等待切换完成，再返回吗？还是直接设置front值返回就可以了。
        result.success(null);
      } else if (method.equals("toggleMyRole")) {
        // 上下麦
        List<Object> list = (List<Object>) call.arguments;
        // Element 0 is an int role passed straight to the engine, whose boolean is returned.
        int role = (int) list.get(0);
        result.success(Engines.engine.toggleMyRole(role));
      } else if (method.equals("setRenderMode")) {
        // 设置音视频渲染模式
        List<Object> list = (List<Object>) call.arguments;
        // Positional arguments: peer uid, fill mode, stream type.
        String uid = (String) list.get(0);
        int mode = (int) list.get(1);
        int streamType = (int) list.get(2);
        Engines.engine.setRenderMode(uid, mode, streamType);
        result.success(null);
      } else if (method.equals("removeNativeView")) {
        List<Object> list = (List<Object>) call.arguments;
        String uid = (String) list.get(0);
        int streamType = (int) list.get(1);

        // Positional arguments: peer uid and stream type of the view to release.
        Engines.engine.releaseVideoView(uid, streamType);
        result.success(null);
      } else if (method.equals("muteLocalAudioStream")) {
        // 设置本地音频是否采集
        List<Object> list = (List<Object>) call.arguments;
        boolean audioMuted = (boolean) list.get(0);
        result.success(Engines.engine.muteLocalAudio(audioMuted));
      } else if (method.equals("muteRemoteAudioStream")) {
        // 设置指定远端用户是否发送音频
        List<Object> list = (List<Object>) call.arguments;
        String uid = (String) list.get(0);
        boolean muted = (boolean) list.get(1);
        result.success(Engines.engine.muteRemoteAudioStream(uid, muted));
      } else if (method.equals("muteAllRemoteAudioStream")) {
        // 未确定是否要实现
        List<Object> list = (List<Object>) call.arguments;
        boolean muted = (boolean) list.get(0);
        result.success(Engines.engine.muteAllRemoteAudioStream(muted));
      } else if (method.equals("muteLocalVideoStream")) {
        // 设置本地视频是否采集
        List<Object> list = (List<Object>) call.arguments;
        boolean videoMuted = (boolean) list.get(0);
        result.success(Engines.engine.muteLocalVideoStream(videoMuted));
      } else if (method.equals("muteRemoteVideoStream")) {
        // 设置指定远端用户是否发送视频
        List<Object> list = (List<Object>) call.arguments;
        String uid = (String) list.get(0);
        boolean videoMuted = (boolean) list.get(1);
        int type = (int) list.get(2);
        // The third element picks which stream type of that peer is muted.
        result.success(Engines.engine.muteRemoteVideoStream(uid, videoMuted, type));
      } else if (method.equals("join")) {
        // 加入房间
        List<Object> list = (List<Object>) call.arguments;
        // 加入房间前需要注册事件.
        if (Engines.engine instanceof BaseEngine) {
          ((BaseEngine) Engines.engine).addChannelListener(new IChannelListener() {
            @Override
            public void onSuccess() {
              // Replies on the main looper and then removes the listener, so it answers only this
              // join.
              mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                  result.success(true);
                }
              });
              ((BaseEngine) Engines.engine).removeChannelListener();
            }
            @Override
            public void onFailed(int code) {
              // A failed join is answered with false, not an error, so Dart must check the value;
              // the code is not passed on.
              mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                  result.success(false);
                }
              });
              ((BaseEngine) Engines.engine).removeChannelListener();
            }
          });
        }
        // The listener is installed before join so an early outcome is not missed; the reply comes
        // from that listener, not from this branch.
        Engines.engine.join((String) list.get(0), (String) list.get(1), (String) list.get(2));
      } else if (method.equals("setMirror")) {
        // 设置视频是否镜像
        List<Object> list = (List<Object>) call.arguments;
        String uid = (String) list.get(0);
        boolean mirrored = (boolean) list.get(1);
        int streamType = (int) list.get(2);
        // Positional arguments: peer uid, mirror flag, stream type.
        result.success(Engines.engine.setMirror(uid, mirrored, streamType));
      } else if (method.equals("switchCamera")) {
        // 调用函数, 参数取反
        Engines.engine.switchCamera(!Engines.engine.isFrontCamera());
        // The switch is passed the opposite of the current isFrontCamera value, so each call flips
        // between cameras.
        result.success(null);
      } else if (method.equals("enableAudio")) {
        // 开关音频
        List<Object> list = (List<Object>) call.arguments;
        // Reads the flag from index 1, the second argument; index 0 is not read.
        boolean enable = (boolean) list.get(1);
        result.success(Engines.engine.enableAudio(enable));
      } else if (method.equals("toggleMyAudio")) {
        // 本地静音的开关
        List<Object> list = (List<Object>) call.arguments;
        boolean isOpen = (boolean) list.get(0);
        result.success(Engines.engine.toggleMyAudio(isOpen));
      } else if (method.equals("enableVideo")) {
        // 开关视频(重复调用时会重启)
        List<Object> list = (List<Object>) call.arguments;
        // Reads the flag from index 1 as in enableAudio.
        boolean enable = (boolean) list.get(1);
        result.success(Engines.engine.enableVideo(enable));
      } else if (method.equals("toggleMyVideo")) {
        // 本地关闭视频的开关
        List<Object> list = (List<Object>) call.arguments;
        boolean isOpen = (boolean) list.get(0);
        result.success(Engines.engine.toggleMyVideo(isOpen));
      } else if (method.equals("releaseEngine")) {
        // Release goes through Engines rather than the engine instance directly.
        Engines.releaseEngine();
        result.success(null);
      } else if (method.equals("setRemoteBigStream")) {
        List<Object> list = (List<Object>) call.arguments;
        String uid = (String) list.get(0);
        boolean isBigStream = (boolean) list.get(1);
        // true selects the high stream type, false the low one.
        result.success(Engines.engine.setRemoteVideoStreamType(uid, isBigStream ? EngineConfig.VIDEO_STREAM_TYPE_HIGH : EngineConfig.VIDEO_STREAM_TYPE_LOW));
      } else if (method.equals("subscribeVolumeEvents")) {
        // Only a BaseEngine exposes the event handler; otherwise the call still succeeds but no
        // volume events arrive.
        if (Engines.engine instanceof BaseEngine) {
          ((BaseEngine) Engines.engine).getEventHandler().subscribeVolumeStats(ScopeProvider.UNBOUND,
              volumeStatsListener);
          isVolumeEventsSubscribed = true;
          Log.i("Prtcw", "onMethodCall: subscribeVolumeStats success");
        } else {
          Log.w("Prtcw", "onMethodCall: subscribeVolumeStats engine has not been initialized yet");
        }
        result.success(null);
      } else if (method.equals("subscribeErrorCodeEvents")) {
        // 异常事件在 initEngine 中订阅
        result.success(null);
      } else if (method.equals("unsubscribeErrorCodeEvents")) {
        // The flag is cleared first so forwarding stops even when the handler below cannot
        // unsubscribe the listener.
        isErrorCodeSubscribed = false;
        if (Engines.engine instanceof BaseEngine) {
          // 移除异常信息事件
          final IEngineEventHandler<IEngineEventHandler2> engineMainHandler = ((BaseEngine) Engines.engine).getEventHandler();
          if (engineMainHandler instanceof IEngineEventHandler2) {
            if (errorCodeStatsListener != null) {
              ((IEngineEventHandler2) engineMainHandler).unsubscribeErrorCodeStats(errorCodeStatsListener);
              Log.i("Prtcw", "onMethodCall: unsubscribeErrorCodeEvents success");
            } else {
              Log.w("Prtcw", "onMethodCall: unimplemented");
            }
          } else {
            Log.w("Prtcw", "onMethodCall: unimplemented");
          }
        } else {
          Log.i("Prtcw", "onMethodCall: unsubscribeErrorCodeEvents engine has not been initialized yet");
        }
        result.success(null);
      } else if (method.equals("unsubscribeVolumeEvents")) {
        // Cleared first for the same reason as the error-code flag.
        isVolumeEventsSubscribed = false;
        if (Engines.engine instanceof BaseEngine) {
          // 移除音量大小事件
          final IEngineEventHandler<IEngineEventHandler2> engineMainHandler = ((BaseEngine) Engines.engine).getEventHandler();
          if (engineMainHandler instanceof IEngineEventHandler2) {
            if (volumeStatsListener != null) {
              ((IEngineEventHandler2) engineMainHandler).unsubscribeVolumeStats(volumeStatsListener);
              Log.i("Prtcw", "onMethodCall: unsubscribeVolumeEvents success");
            } else {
              Log.w("Prtcw", "onMethodCall: unimplemented");
            }
          } else {
            Log.w("Prtcw", "onMethodCall: unimplemented");
          }
        } else {
          Log.i("Prtcw", "onMethodCall: unsubscribeVolumeEvents engine has not been initialized yet");
        }
        result.success(null);
      } else if (method.equals("enableVolumeGain")) {
        // TODO: 抽象和添加音量增益比例接口
        result.notImplemented();
      } else if (method.equals("unsubscribeChannelEvents")) {
        // Unsubscribes netStatusConsumer only if one is set, then nulls it so a repeated call only
        // logs.
        if (Engines.engine instanceof BaseEngine) {
          // 移除网络状态事件
          final IEngineEventHandler<IEngineEventHandler2> engineMainHandler = ((BaseEngine) Engines.engine).getEventHandler();
          if (engineMainHandler instanceof IEngineEventHandler2) {
            if (netStatusConsumer != null) {
              ((IEngineEventHandler2) engineMainHandler).unsubscribeNetworkStats(netStatusConsumer);
              netStatusConsumer = null;
              Log.i("Prtcw", "onMethodCall: unsubscribeVolumeEvents success");
            } else {
              Log.w("Prtcw", "onMethodCall: unimplemented");
            }
          } else {
            Log.w("Prtcw", "onMethodCall: unimplemented");
          }
        } else {
          Log.i("Prtcw", "onMethodCall: unsubscribeVolumeEvents engine has not been initialized yet");
        }
        result.success(null);
      } else if (method.equals("isFrontCamera")) {
        // Reports the engine's current camera facing as a bool.
        boolean isFrontCamera = Engines.engine.isFrontCamera();
        Log.i("Prtcw", "isFrontCamera " + isFrontCamera);
        result.success(isFrontCamera);
      } else if (method.equals("pausePreview")) {
        // 暂停本地视频
        result.success(Engines.engine.stopLocalPreview());
      } else if (method.equals("resumePreview")) {
        // 恢复本地视频
        result.success(Engines.engine.startLocalPreview());
      } else if (method.equals("leave")) {
        // 离会并释放资源
        Engines.engine.leave();
        // leave returns nothing, so Dart always receives 0.
        result.success(0);
      } else {
        result.notImplemented();
      }
    } else {
      // Without an engine, every engine call is answered with null success rather than an error,
      // so Dart cannot tell it was skipped.
      Log.d("Prtcw", "Engine is not created yet");
      result.success(null);
    }

  }

  /**
   * Forwards the command list to the overlay manager; it needs an attached activity and a manager,
   * which only exists after showViewInFlutter; any exception from processCmd becomes error -1 with
   * its message.
   */
  private void onControlMessage(List cmds, Result result) {

    Log.d("Prtcw", "onControlMessage: " + cmds);

    if (_flutterActivity == null) {
      result.error("-1", "flutter activity is null", null);
      return;
    }

    try {
      if (_manger != null) {
        _manger.processCmd(cmds);
      } else {
        result.error("-1", "manager show not be null in onControlMessage", null);
        return;
      }
      result.success(null);
    } catch (Exception error) {
      result.error("-1", error.getMessage(), null);
    }
  }

  private void subscribeChannelEvents() {
    // Only queues an empty message on prtcwHandler.
    prtcwHandler.sendEmptyMessage(0);
  }

  /**
   * Stops handling calls, disposes FlutterApi and drops queued handler messages so nothing posted
   * earlier runs after detach.
   */
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    FlutterApi.dispose();
    if (prtcwHandler != null) {
      prtcwHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    _flutterActivity = binding.getActivity();
  }

  /**
   * Cleared during a configuration change so overlay and control calls fail fast until reattach;
   * the helper instances are kept.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {
    _flutterActivity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    _flutterActivity = binding.getActivity();
  }

  /**
   * Final detach also disposes the UserManager and UpimeHelper instances, which a config-change
   * detach does not.
   */
  @Override
  public void onDetachedFromActivity() {
    _flutterActivity = null;
    UserManager.getInstance().dispose();
    UpimeHelper.getInstance().dispose();
  }

  /**
   * Adds an overlay view over the activity at the given rect and answers a map with code 0 and,
   * when possible, a view_id for later removal.
   */
  void showViewInFlutter(MethodCall call, Result result) {
    Activity activity = _flutterActivity;
    if (activity == null) {
      result.error("-1", "flutter activity should have value in showViewInFlutter but is null now", null);
      return;
    }

    try {
      // The content view's root view is used as the overlay parent and is cast to FrameLayout.
      FrameLayout root = (FrameLayout) (activity.findViewById(android.R.id.content)).getRootView();
      // Position and size arrive as Dart doubles; a missing key leaves null and the unboxing below
      // throws, which the catch turns into error -1.
      Double offsetX = call.argument("x");
      Double offsetY = call.argument("y");
      Double width = call.argument("width");
      Double height = call.argument("height");
      int mode = call.argument("mode");

      Rect bound = new Rect();
      // Values are truncated and the rect is left/top plus size: x 10.7, y 20, width 100.9, height
      // 50 gives left 10, top 20, right 110, bottom 70.
      bound.set(offsetX.intValue(), offsetY.intValue(), offsetX.intValue() + width.intValue(), offsetY.intValue() + height.intValue());

      // The manager is created lazily on the first show with the application context; control and
      // remove calls fail until then.
      if (_manger == null) {
        _manger = new PluginViewManager(this.context);
      }
      View v = _manger.showViewIn(root, mode, bound);

      Map<String, Object> data = new HashMap<>();
      data.put("code", 0);
      // Only a PluginView with an inner view gets a random UUID tag, returned as view_id;
      // otherwise the reply carries code 0 alone.
      if (v instanceof PluginView) {
        if (((PluginView) v).getView() != null) {
          // 在flutter层创建唯一view
          v = ((PluginView) v).getView();
          String uniqueViewId = UUID.randomUUID().toString();
          v.setTag(uniqueViewId);
          data.put("view_id", uniqueViewId);
        }
      }

      result.success(data);
    } catch (Exception error) {
      result.error("-1", error.getMessage(), null);
    }
  }

  /**
   * Removes the view with the given view_id from the activity root through the manager and echoes
   * the id back; needs both an activity and a manager.
   */
  void removeViewInFlutter(MethodCall call, Result result) {
    Activity activity = _flutterActivity;
    if (activity == null) {
      result.error("-1", "flutter activity should have value but is null when remove view", null);
      return;
    }

    if (_manger == null) {
      result.error("-1", "manager is should have value but is null in remove view", null);
      return;
    }

    FrameLayout root = (FrameLayout) (activity.findViewById(android.R.id.content)).getRootView();
    String viewId = call.argument("view_id");
    _manger.removeView(root, viewId);

    Map<String, Object> data = new HashMap<>();
    data.put("view_id", viewId);

    result.success(data);
  }
}
