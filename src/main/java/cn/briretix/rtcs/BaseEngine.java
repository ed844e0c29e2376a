/*
 * Shared base for RTC engines: keeps configuration and local state, caches one video view per uid,
 * and fans out network, volume and error-code statistics to subscribers. Subclasses build views
 * through createLocalView and createRemoteView, which getVideoView calls only on a cache miss.
 * Subclasses also push statistics through the update methods into PublishSubjects. The event
 * handler returned by getEventHandler subscribes consumers to those subjects, delivers on the
 * Android main thread, and tracks each consumer's Disposable in a per-stream map, so each consumer
 * holds at most one live subscription per stream.
 */
package cn.briretix.rtcs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import autodispose2.AutoDispose;
import autodispose2.ScopeProvider;

import cn.briretix.prtcw.EngineConfig;
import cn.briretix.prtcw.IChannelListener;
import cn.briretix.prtcw.RtcEngine;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Engine的通用实现部分
 */
public abstract class BaseEngine implements RtcEngine<IEngineEventHandler> {
    Logger logger=Logger.getLogger(BaseEngine.class);
    protected Context mContext;
    protected EngineConfig mConfig;
    protected String mClassCode;
    protected String mLocalUid;
    protected boolean mAudioEnabled;
    protected boolean mVideoEnabled;
    protected String mSdkAppId;
    protected IChannelListener mChannelListener;
    /**
     * Both mute flags start true.
     */
    protected boolean audioMuted=true;
    protected boolean videoMuted=true;
    /**
     * PublishSubjects replay nothing, so a consumer receives only the statistics pushed after it
     * subscribes.
     */
    private PublishSubject<List<String>> mNetworkStats;
    private PublishSubject<Map<String,Integer>> mVolumeStats;
    private PublishSubject<List<Object>> mErrorCodeStats;
    /**
     * Keyed by consumer; each entry is that consumer's current subscription and is removed on
     * unsubscribe or when the chain ends through doFinally.
     */
    private Map<Consumer,Disposable> mNetworkStatsObservers;
    private Map<Consumer,Disposable> mVolumeStatsObservers;
    private Map<Consumer,Disposable> mErrorCodeStatsObservers;
    /**
     * Weak references let cached views be collected once nothing else holds them; findVideoView
     * prunes such entries.
     */
    private HashMap<String, WeakReference<View>> mVideoViewCache;
    protected static final int SCREEN_SHARE_UID=11;
    private IEngineEventHandler baseEventHandler=new IEngineEventHandler2(){
        @Override
        public void subscribeNetworkStats(ScopeProvider lifeCycleScopeProvider, Consumer<List<String>> consumer) {
            // Delivery switches to the main thread. AutoDispose ends the subscription when the
            // given scope ends, and the consumer then leaves the map.
            Disposable disposable=mNetworkStats.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doFinally(()->mNetworkStatsObservers.remove(consumer))
                    .to(AutoDispose.<List<String>>autoDisposable(lifeCycleScopeProvider))
                    .subscribe(consumer);
            // Disposing the old subscription before put matters: its doFinally removes this
            // consumer's entry, which at this point is still the old one, so the new entry stays.
            // If put ran first, the old chain's cleanup would drop the new entry.
            Disposable old=mNetworkStatsObservers.get(consumer);
            if(old!=null){
                old.dispose();
            }
            mNetworkStatsObservers.put(consumer,disposable);
        }

        @Override
        public void subscribeVolumeStats(ScopeProvider lifeCycleScopeProvider, Consumer<Map<String, Integer>> consumer) {
            Disposable disposable=mVolumeStats.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doFinally(()->mVolumeStatsObservers.remove(consumer))
                    .to(AutoDispose.<Map<String,Integer>>autoDisposable(lifeCycleScopeProvider))
                    .subscribe(consumer);
            Disposable old=mVolumeStatsObservers.get(consumer);
            if(old!=null){
                old.dispose();
            }
            mVolumeStatsObservers.put(consumer,disposable);
        }

        @Override
        public void unsubscribeVolumeStats(Consumer<Map<String, Integer>> consumer) {
            // Removing first means the doFinally triggered by dispose finds no entry; an unknown
            // consumer is a no-op.
            Disposable disposable=mVolumeStatsObservers.remove(consumer);
            if(disposable!=null){
                disposable.dispose();
                logger.debug(consumer+" disposed");
            }
        }

        @Override
        public void unsubscribeNetworkStats(Consumer<List<String>> consumer) {
            Disposable disposable=mNetworkStatsObservers.remove(consumer);
            if(disposable!=null){
                disposable.dispose();
                logger.debug(consumer+" disposed");
            }
        }

        @Override
        public void subscribeErrorCodeStats(ScopeProvider lifeCycleScopeProvider, Consumer<List<Object>> consumer) {
            Disposable disposable=mErrorCodeStats.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doFinally(()->mErrorCodeStatsObservers.remove(consumer))
                    .to(AutoDispose.<List<Object>>autoDisposable(lifeCycleScopeProvider))
                    .subscribe(consumer);
            // Uses the same dispose-then-record order as the other streams.
            Disposable old=mErrorCodeStatsObservers.get(consumer);
            if(old!=null){
                old.dispose();
            }
            mErrorCodeStatsObservers.put(consumer,disposable);
        }

        @Override
        public void unsubscribeErrorCodeStats(Consumer<List<Object>> consumer) {
            Disposable disposable=mErrorCodeStatsObservers.remove(consumer);
            if(disposable!=null){
                disposable.dispose();
                logger.debug(consumer+" disposed");
            }
        }
    };
    protected boolean mIsFrontCamera;
    /**
     * The mSdkAppId passed here is overwritten by config.appId when initEngine runs.
     */
    public BaseEngine(String sdkAppId, Context mContext){
        this.mContext=mContext;
        this.mSdkAppId=sdkAppId;
        mNetworkStats=PublishSubject.create();
        mVolumeStats=PublishSubject.create();
        mErrorCodeStats=PublishSubject.create();
        mNetworkStatsObservers=new HashMap<>();
        mVolumeStatsObservers=new HashMap<>();
        mErrorCodeStatsObservers=new HashMap<>();
        mVideoViewCache=new HashMap<>();
        mIsFrontCamera=true;
    }
    protected View findVideoView(String uid){
        // Returns the cached view only while its referent is alive; a collected referent drops the
        // entry and yields null.
        if(mVideoViewCache.get(uid)!=null){
            if(mVideoViewCache.get(uid).get()!=null)
                return mVideoViewCache.get(uid).get();
            else {
                mVideoViewCache.remove(uid);
            }
        }
        return null;
    }
    protected View reuseVideoView(String uid){
        View videoView=findVideoView(uid);
        if(videoView!=null) {
            // Android refuses to add a view that already has a parent, so the view is detached
            // here before the caller attaches it elsewhere.
            if(videoView.getParent()!=null){
                ((ViewGroup)videoView.getParent()).removeView(videoView);
            }
            logger.debug("reuseVideoView. uid:"+uid);
        }
        return videoView;
    }
    @Override
    public boolean initEngine(EngineConfig config) {
        this.mConfig=config;
        // Always reports success; it only stores the configuration.
        this.mSdkAppId=config.appId;
        return true;
    }

    @Override
    public void releaseEngine() {
        // Only the view cache is cleared; stat subscriptions remain in their maps.
        mVideoViewCache.clear();
    }

    @Override
    public IEngineEventHandler getEventHandler() {
        return baseEventHandler;
    }

    @Override
    public View getVideoView(String uid, int streamType) {
        // streamType only appears in the log; the cache holds one view per uid regardless of
        // stream type.
        logger.debug("getVideoView. uid:"+uid+" ,streamType: "+streamType);
        // "local" is an alias for the local uid, so both spellings share one cache entry.
        if("local".equals(uid)){
            uid=mLocalUid;
        }
        View videoView=reuseVideoView(uid);
        if(videoView!=null) {
            return videoView;
        }
        // Views for the local uid come from createLocalView and all others from createRemoteView
        // with their uid; the new view is cached under the resolved uid.
        if(uid.equals(mLocalUid)){
            videoView=createLocalView();
        }else {
            videoView=createRemoteView(uid);
        }
        mVideoViewCache.put(uid,new WeakReference<>(videoView));
        return videoView;
    }

    protected abstract View createLocalView();

    protected abstract View createRemoteView(String uid);

    @Override
    public void releaseVideoView(String uid, int streamType) {
        // Only logs; the cache entry remains until its view is collected or releaseEngine clears
        // the cache.
        logger.debug("releaseVideoView. uid:"+uid+" , streamType: "+streamType);
    }

    @Override
    public boolean isFrontCamera(){
        return this.mIsFrontCamera;
    }


    protected void updateNetworkStats(List<String> stats){
        // Emits on the calling thread; each subscriber's consumer then runs on the main thread
        // through observeOn.
        mNetworkStats.onNext(stats);
    }
    protected void updateVolumeStats(Map<String,Integer> stats){
        mVolumeStats.onNext(stats);
    }
    protected void updateErrorCodeStats(List<Object> stats){
        mErrorCodeStats.onNext(stats);
    }
    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void addChannelListener(IChannelListener listener){
        this.mChannelListener=listener;
    }
    public void removeChannelListener(){
        this.mChannelListener=null;
    }
}
