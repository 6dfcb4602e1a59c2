/*
 * Manages rewarded-video ad slots, one per waterfall group letter (A–F by default), on top of the
 * AnyThink SDK. loadRewardVideoAdResoures runs once per process: it resets the daily counters when
 * the day changes, reads the per-group play and click caps from config, and builds one instance
 * per group, each of which tries to load an ad right away. showRewardVideoAd picks the ready
 * instance with the highest eCPM for the requested reward type. SDK callbacks update play and
 * click counters stored through SPUtils, report ad-cycle stages to SyAdManager, and reload after
 * each close. Static fields hold state shared by all instances, so resources must be loaded before
 * any show.
 */
package demo.topon;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.umeng.analytics.MobclickAgent;

import demo.AppSySDK.DataUpload;
import demo.MainActivity;
import demo.Utils.CommonUtils;
import demo.Utils.DateUtils;
import demo.Utils.SPUtils;
import demo.Utils.ThreadPoolUtil;
import demo.game.GameUpload;
import demo.game.SDKConfig;
import demo.okhttp.HttpUtils;
import demo.okhttp.callback.JsonCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class RewardVideoAd {
    private static final String TAG = "RewardVideoAd::";
    /**
     * Counts load() calls made in loadAd. A delayed task swaps it back to zero and uploads the
     * total, so several groups loading at about the same time produce one upload.
     */
    private static final AtomicInteger pendingRequestCount = new AtomicInteger(0);
    /**
     * Scene name from the most recent show request. The close callback of whichever instance
     * played reads it, and the value "cash" turns an unfinished close into a success.
     */
    private static String name = "";
    /**
     * Group letters. Their number sets both how many instances are built and how many distinct
     * first-load entries trigger the statistics post.
     */
    private static String[] video_limit_type = new String[] {"A", "B", "C", "D", "E", "F"};
    /**
     * Makes loadRewardVideoAdResoures run only once per process. It is set before any other work
     * in that method.
     */
    private static boolean isLoadResoures = false;
    /**
     * True when the stored calculation flag was still 0 at startup. It is read only once, so a
     * successful post does not change it until the next launch.
     */
    private static boolean isFirstLoadAd;
    /**
     * Result of checkPacket. Together with isFirstLoadAd it decides whether load results are added
     * to the first-load report.
     */
    private static boolean isCheckPacket;
    /**
     * Pair keys that let two groups share one click counter; see checkClickVideoKey.
     */
    private static final String A_and_D = "A_and_D";
    private static final String B_and_E = "B_and_E";
    private static final String C_and_F = "C_and_F";

    /**
     * A new SDK object is created on every load that passes the caps, so show always uses the most
     * recently created one.
     */
    ATRewardVideoAd mRewardVideoAd;

    /**
     * First-load entries collected from all instances, at most one per group. It is cleared when
     * the post returns, whether it succeeded or failed.
     */
    private static List<Map<Object,Object>> list;
    /**
     * Maps each group letter to its instance. It is filled by loadRewardVideoAdResoures and
     * scanned by showRewardVideoAd and refreRewardVideoAdNumMax.
     */
    private static Map<String,RewardVideoAd> videoMap = new HashMap<>();

    /**
     * Callback of the show in progress. showAd sets it before calling show, and
     * onRewardedVideoAdClosed reports the result through it.
     */
    private SyAdManager.CallBack videoFunc;


    /**
     * Blocks overlapping loads. It is cleared only in the loaded and failed callbacks.
     */
    private boolean isLoading = false;
    /**
     * Set by onReward and read and reset on close. It decides whether the play counts as finished.
     */
    private Boolean isFinish = false;
    private boolean isReady = false;//广告是否准备好
    /**
     * Limits click counting to one per loaded ad. A new load resets it.
     */
    private boolean isClickVideo = false;//是否点击

    private String platformGroup = "A";//平台类型
    private int playNumMax = 30;//每日广告最大播放次数
    private int video_click_limit_max = 40;// 每日激励视频广告最大点击次数
    /**
     * "1" for groups A–C and "0" for D–F. showRewardVideoAd only considers instances whose value
     * equals the requested type.
     */
    public String rewardType = "1";
    public String placementId = null;//广告位ID
    /**
     * Top eCPM from the last successful load, or 0 after an exception there. A value of 0 keeps
     * the instance out of selection.
     */
    public double ecpm = 0;
    /**
     * Second-based timestamp taken when a load starts. The loaded callback subtracts it to get the
     * load duration.
     */
    public int loadingTime = 0;

    /**
     * Stores the caps, derives rewardType from the group letter, then calls loadAd. Constructing
     * an instance therefore already starts a request when today's counters are under the caps.
     */
    public RewardVideoAd(String platformType,String _placementId,int video_limit_max,int click_video_limit_max){
        this.platformGroup = platformType;
        this.placementId = _placementId;
        this.playNumMax = video_limit_max;
        this.video_click_limit_max = click_video_limit_max;
        // For example, group "E" gets rewardType "0", while "B" keeps the default "1".
        if (platformType.equals("D") || platformGroup.equals("E") || platformGroup.equals("F")){
            rewardType = "0";
        }
        Log.d(TAG,"RewardVideoAd " +
                "platformType:" + platformGroup +
                " placementId:" + this.placementId +
                " playNumMax:" + playNumMax +
                " rewardType:" + rewardType
        );
        loadAd();
    }

    /**
     * 视频广告是否准备完成
     * @return
     */
    public boolean checkIsReady(){
        // When not ready, this also calls loadAd. That call does nothing while a load is in flight
        // or a cap is reached, so polling readiness is what drives retries after a failed load.
        if (isReady){
            return true;
        }else{
            loadAd();
            return false;
        }
    }

    public void showAd(SyAdManager.CallBack _videoFunc){
        // show must run on the UI thread. isReady is cleared first so the next selection scan
        // skips this ad, and videoFunc is stored so the close callback can answer the caller.
        SyAdManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isReady = false;//播放视频后修改为未准备好
                    videoFunc = _videoFunc;
                    mRewardVideoAd.show(SyAdManager.mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from show reaches the caller as the same failed JSON that
                    // showRewardVideoAd sends when nothing qualifies.
                    _videoFunc.onPlayComplete("{\"type\":" + "\"failed\"}");
                }
    }

        });

    }

    /**
     * 校验包名
     * @return
     */
    private static boolean checkPacket(){
        // Splits the package name on dots and tests only the second segment against two fixed
        // substrings. For example, "com.zzncd.game" gives three segments and matches, while
        // "com.zzncd" has only two segments and returns false.
        String PackageName = MainActivity.m_mainActivity.getApplication().getPackageName();
        String[] packagePath = PackageName.split("\\.");

        if ( packagePath.length > 2 ){
            if (packagePath[1].contains("zzncd") || packagePath[1].contains("kdels")){
                return true;
            }
        }

        return false;
    }


    /**
     * 计算首次加载广告，广告是否有数据
     * @param _map
     */
    private static synchronized void calculationFirstLoadAd(Map<Object,Object> _map) {
        // synchronized because the loaded callbacks of every instance add to this shared list.
        // Only the first result per group is kept, and the post is sent once the number of
        // distinct groups equals the length of video_limit_type. With the default six letters,
        // that happens after the sixth group loads.
        if (list == null){
            list = new ArrayList<>();
        }

        Iterator<Map<Object,Object>> iterator = list.iterator();
        while(iterator.hasNext()){
            Map<Object,Object> map = iterator.next();
            if (map.get("group").equals(_map.get("group"))){
                return;
            }
        }

        // Once the list is cleared after a response, later loads in the same run can start a new
        // batch, because isFirstLoadAd is not re-read until the next launch.
        list.add(_map);

        if (list.size() != video_limit_type.length){
            return;
        }

        int os = SDKConfig.os;
        String game =SDKConfig.game;
        String channel = SDKConfig.channel();
        String user_id = GameUpload.getInstance().unionid();

        String url = "http://ad-stats.example:81/api/game/adgroupInfo";
        HttpUtils.post().url(url)
                .params("ad_info",list)
                .params("os",os)
                .params("game",game)
                .params("channel",channel)
                .params("user_id",user_id).build().execute(new JsonCallback() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "onResponse: " + s);
                //已做计算
                setCalculationFirstLoadAd(1);
                list.clear();
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError:call " + call + " e " + e);
                list.clear();
            }
        });

    }


    /**
     * 设置配置信息
     * @param _video_limit_type
     */
    public static void setVideo_limit_type(String[] _video_limit_type){
        // Must be called before loadRewardVideoAdResoures, because that method builds instances
        // only for the letters in the array at that moment.
        video_limit_type = _video_limit_type;
        Log.d("TAG", "setVideo_limit_type: " + _video_limit_type);
    }


    /**
     * 加载广告资源
     * @param config
     */
    public static void loadRewardVideoAdResoures(Map config,long timestampMillis){
        if (isLoadResoures == true){
            return;
        }
        isLoadResoures = true;

        // The first-load report runs only while the stored flag is 0, meaning no post has
        // succeeded yet.
        isFirstLoadAd = getCalculationFirstLoadAd() == 0;

        isCheckPacket = checkPacket();

        boolean isToday = false;
        try {
            // A missing save time reads as 0. The first launch therefore compares against the
            // epoch date, sees a non-zero difference and is treated as a new day.
            String _save_time_day = DateUtils.timeStampDate(getSaveTime());//存储时间
            String _timestemp_day = DateUtils.timeStampDate(timestampMillis);//当前时间
            int _day = DateUtils.differentDays(_save_time_day,_timestemp_day);
            isToday = _day == 0;
            // isToday also stays false if the date calculation throws, so an exception here resets
            // all daily counters.
            if (isToday == false){
                //存储时间
                setSaveTime(timestampMillis);
            }
            Log.d("RewardVideoAd_","检测是否是新一天 " + (isToday==false)
                    + " day:" + _day + " _save_time" + _save_time_day + " _timestemp" + _timestemp_day);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (isToday == false){
            //当前登陆日累加
            setLoginDay(getLoginDay() + 1);
        }

        for (int i = 0; i < video_limit_type.length; i++) {
            String type = video_limit_type[i];

            int num = 0;
            int max = 30;
            int click_video_limit_max = 40;

            // On a new day the play counter and the cap-event flags are zeroed for each group. The
            // click reset goes through the pair key, so A and D clear the same counter.
            if (isToday == false){
                //播放
                setPlayVideoNum(type,num);
                //点击
                setClickVideoNum(type,num);
                setUMPlayMax(type,num);
                setUMClickMax(type,num);
            }

            try{
                String key = type.toLowerCase();
                // Keys are the lowercase letter plus a suffix. For example, config
                // {"a_video_limit":"10"} gives group A a play cap of 10 and the default click cap
                // of 40. Both parses share one try block, so if the first one throws, the click
                // cap also stays at its default.
                if (config!=null &&
                        config.get(key + "_video_limit")!=null) {
                    max = Integer.parseInt(config.get(key + "_video_limit").toString());
                }
                if (config!=null &&
                        config.get(key + "_click_video_limit")!=null){
                    click_video_limit_max = Integer.parseInt(config.get(key + "_click_video_limit").toString());
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d("RewardVideoAd_","预加载 " + "Exception:" +e);
            }

            // The constructor starts loading immediately, so groups begin loading in array order.
            RewardVideoAd rewardVideoAd = new RewardVideoAd(type, SyAdManager.rewardVideoId(type),max,click_video_limit_max);
            videoMap.put(type,rewardVideoAd);
        }

    }

    /**
     * 设置点击次数
     * @param platform
     */
    private static void setClickVideoNum(String platform,int num){
        try {
            // The click key uses the pair key, so groups A and D, B and E, and C and F each count
            // clicks together.
            String key = "click_video_" + checkClickVideoKey(platform);
            SPUtils.put(SyAdManager.mActivity,key,num);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取点击次数
     * @param platform
     * @return
     */
    private static int getClickVideoNum( String platform){
        int num = 0;
        try {
            String key = "click_video_" + checkClickVideoKey(platform);
            Object savedObject = SPUtils.get(SyAdManager.mActivity, key, 0);
            // A missing value reads as 0. A letter outside A–F maps to the key "click_video_" with
            // nothing after it.
            num = savedObject == null ? 0 : (int)savedObject;
        }catch (Exception e){
            e.printStackTrace();
        }
        return num;
    }

    public static String[] getVideo_limit_type() {
        // Returns the field itself, so changes to the returned array change the letters used here.
        return video_limit_type;
    }

    private static void checkPlayMax(String _platformType){
        // The stored flag goes from 0 to 1 the first time this runs, so the Umeng event fires once
        // per group per day. Only a new day in loadRewardVideoAdResoures sets it back to 0.
        if (getUMPlayMax(_platformType) == 0) {
            setUMPlayMax(_platformType, 1);

            Map<String, Object> map_event = new HashMap<>();
            map_event.put("video_hy_zhanshi_xianzhi", _platformType);
            MobclickAgent.onEventObject(SyAdManager.mActivity, "video_hy_zhanshi_xianzhi", map_event);

            // When the user is on their first login day, a second "new user" event is also sent.
            if (1 == getLoginDay()) {
                Map<String, Object> map_event_xz = new HashMap<>();
                map_event_xz.put("video_xz_zhanshi_xianzhi", _platformType);
                MobclickAgent.onEventObject(SyAdManager.mActivity, "video_xz_zhanshi_xianzhi", map_event_xz);
                Log.d("RewardVideoAd.class", "触发播放上限统计且是新增 platformType： " + _platformType);
            }else{
                Log.d("RewardVideoAd.class", "触发播放上限统计 platformType： " + _platformType);
            }
        }
    }

    public static void refreRewardVideoAdNumMax(Map config){

        try {
            // If nothing has been built yet, this falls back to a full resource load using the
            // current time.
            if (videoMap.isEmpty()){
                Log.d("RewardVideoAd_","刷新激励视频视频次数上限 videoMap is null");
                loadRewardVideoAdResoures(config,System.currentTimeMillis());
            }else{

                Iterator<Map.Entry<String,RewardVideoAd>> entryIterator = videoMap.entrySet().iterator();
                while (entryIterator.hasNext()){
                    RewardVideoAd rewardVideoAd = null;
                    String type = "";
                    Map.Entry<String,RewardVideoAd> entry = entryIterator.next();
                    type = entry.getKey();
                    rewardVideoAd = entry.getValue();

                    String key = type.toLowerCase();

                    // Caps are changed in place, and loadAd reads them on its next call. A missing
                    // key keeps the current cap rather than the 30 or 40 default. A parse error
                    // ends the whole loop, because the try wraps it.
                    if (config!=null && config.get(key + "_video_limit")!=null) {
                        int video_limit_max = Integer.parseInt(config.get(key + "_video_limit").toString());
                        if (rewardVideoAd.playNumMax != video_limit_max ){
                            rewardVideoAd.playNumMax = video_limit_max;
                            Log.d("RewardVideoAd_","刷新激励视频视频次数上限 type:" + type
                                    + " video_limit_max:" + video_limit_max);
                        }
                    }

                    if (config!=null && config.get(key + "_click_video_limit")!=null) {
                        int click_video_limit_max = Integer.parseInt(config.get(key + "_click_video_limit").toString());
                        if (rewardVideoAd.video_click_limit_max != click_video_limit_max ){
                            rewardVideoAd.video_click_limit_max = click_video_limit_max;
                            Log.d("RewardVideoAd_","刷新激励视频视频次数上限 type:" + type
                                    + " click_video_limit_max:" + click_video_limit_max);
                        }
                    }

                }

            }
        }catch (Exception e){
            Log.d("RewardVideoAd_","refreRewardVideoAdNumMax Exception:" + e);
        }

    }

    /**
     * This picks the ready instance with the highest ecpm among those matching rewardType. Because
     * the comparison is strict and maxEcpm starts at 0, an ad with ecpm 0 or less is never chosen.
     * If nothing qualifies, the caller gets a failed result. Instances that are not ready start
     * loading as a side effect of the scan.
     */
    public static void showRewardVideoAd(String _name,String rewardType, SyAdManager.CallBack _videoFunc) {
            // The name is stored even when no ad qualifies.
            name = _name;
            RewardVideoAd bestAd = null;
            double maxEcpm = 0;
            Iterator iterator = videoMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                RewardVideoAd candidate = videoMap.get(key);
                if (candidate.checkIsReady() == true) {
                    // Example: A is ready with eCPM 5.0 and type "1", B with 8.0 and "1", and D
                    // with 12.0 and "0". A request for "1" picks B. With equal eCPMs, the one
                    // reached first in HashMap order wins, because the comparison is strict.
                    if (maxEcpm < candidate.ecpm && rewardType.equals(candidate.rewardType)) {
                        //最优视屏
                        maxEcpm = candidate.ecpm;
                        bestAd = candidate;
                    }
                }
            }

            if (bestAd == null) {
                _videoFunc.onPlayComplete("{\"type\":" + "\"failed\"}");
            } else {
                bestAd.showAd(_videoFunc);
            }
    }



    /**
     * 当前登陆日期
     * @param _save_time
     */
    private static void setSaveTime(long _save_time){
        try {
            // Stores the millisecond timestamp of the last day that triggered a counter reset.
            SPUtils.put(SyAdManager.mActivity,"save_time",_save_time);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 当前登陆日期
     * @return
     */
    private static long getSaveTime(){
        long save_time = 0;
        try {
            // The default is passed as a long so that it matches the stored value's type when
            // cast.
            save_time = (long) SPUtils.get(SyAdManager.mActivity,"save_time",(long)0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return save_time;
    }


    /**
     * 当前视频播放次数
     * @param _platformType
     * @param playNum
     */
    private static void setPlayVideoNum(String _platformType,int playNum){
        try {
            // Play counters are kept per single group, unlike click counters, which are shared by
            // a pair.
            SPUtils.put(SyAdManager.mActivity,"video_" + _platformType,playNum);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 当前视频播放次数
     * @param _platformType
     * @return
     */
    private static int getPlayVideoNum(String _platformType){
        int num = 0;
        try {
            Object savedObject = SPUtils.get(SyAdManager.mActivity, "video_" + _platformType, 0);
            num = savedObject == null ? 0 : (int)savedObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    private static String checkClickVideoKey(String _platformType){
        String key = "";
        // Maps each letter to the pair key of its shared click counter. A letter outside A–F
        // yields an empty string.
        switch (_platformType){
            case "A":
            case "D":
                key = A_and_D;
                break;
            case "B":
            case "E":
                key = B_and_E;
                break;
            case "C":
            case "F":
                key = C_and_F;
                break;
        }
        return key;
    }

    private static void checkClickMax(String _platformType) {
        // Same once-per-day pattern as checkPlayMax, but applied when the click cap is reached.
        if (getUMClickMax(_platformType) == 0) {
            setUMClickMax(_platformType, 1);

            Map<String, Object> map_event = new HashMap<>();
            map_event.put("video_hy_dianji_xianzhi", _platformType);
            MobclickAgent.onEventObject(SyAdManager.mActivity, "video_hy_dianji_xianzhi", map_event);

            if (1 == getLoginDay()) {
                Map<String, Object> map_event_xz = new HashMap<>();
                map_event_xz.put("video_xz_dianji_xianzhi", _platformType);
                MobclickAgent.onEventObject(SyAdManager.mActivity, "video_xz_dianji_xianzhi", map_event_xz);
                Log.d("RewardVideoAd.class", "触发点击上限统计且是新增 platformType： " + _platformType);
            }else{
                Log.d("RewardVideoAd.class", "触发点击上限统计 platformType： " + _platformType);
            }
        }
    }

    private static int getLoginDay(){
        int num = 0;
        try {
            // Raised by one on each new day in loadRewardVideoAdResoures and never reset by this
            // code.
            Object savedObject = SPUtils.get(SyAdManager.mActivity, "video_login_day", 0);
            num = savedObject == null ? 0 : (int)savedObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    private static void setLoginDay(int _login_day){
        try {
            SPUtils.put(SyAdManager.mActivity,"video_login_day",_login_day);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void setUMPlayMax(String _platformType,int _um_play_num_new){
        try {
            // The 0/1 flag records whether the play-cap event has already been sent for this group
            // today.
            SPUtils.put(SyAdManager.mActivity,"um_video_play_max_" + _platformType,_um_play_num_new);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static int getUMPlayMax(String _platformType){
        int num = 0;
        try {
            Object savedObject = SPUtils.get(SyAdManager.mActivity, "um_video_play_max_" + _platformType, 0);
            num = savedObject == null ? 0 : (int)savedObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    private static void setUMClickMax(String _platformType,int _um_click_num_new){
        try {
            // The 0/1 flag records whether the click-cap event has already been sent for this
            // group today.
            SPUtils.put(SyAdManager.mActivity,"um_video_click_max_" + _platformType,_um_click_num_new);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static int getUMClickMax(String _platformType){
        int num = 0;
        try {
            Object savedObject = SPUtils.get(SyAdManager.mActivity, "um_video_click_max_" + _platformType, 0);
            num = savedObject == null ? 0 : (int)savedObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }


    private static int getCalculationFirstLoadAd(){
        int num = 0;
        try {
            // This flag is 0 until a first-load post succeeds and 1 afterwards.
            Object savedObject = SPUtils.get(SyAdManager.mActivity, "calculation_first_loadAd", 0);
            num = savedObject == null ? 0 : (int)savedObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    private static void setCalculationFirstLoadAd(int num){
        try {
            SPUtils.put(SyAdManager.mActivity,"calculation_first_loadAd",num);
        }catch (Exception e){
            e.printStackTrace();
        }
    }





    /**
     * 加载广告
     */
    public void loadAd(){

        // Both of today's counters must be below their caps before a load starts. For example,
        // with playNumMax 30 and 30 plays already counted, no load happens and checkPlayMax runs
        // instead. Because clicks are shared by pairs, clicks on D can block loading for A.
        int now_video = getPlayVideoNum(platformGroup);
        int now_click_video = getClickVideoNum(platformGroup);

        if (playNumMax > now_video && video_click_limit_max > now_click_video) {// 未达到广告最大播放次数
            if (isLoading == false){
                isLoading = true;
                isClickVideo = false;
                loadingTime = CommonUtils.getSecondTimestampTwo(new Date());
                // Each load creates a fresh SDK object with its own listener. All the listener
                // callbacks write this instance's fields.
                mRewardVideoAd = new ATRewardVideoAd(SyAdManager.mActivity,placementId);
                mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // 当加载完成时，可以显示广告

                        isLoading = false;

                        try {
                            // Readiness comes from the SDK status rather than being assumed from
                            // the callback. isLoading is already cleared, so a load that is not
                            // ready can be retried.
                            ATAdStatusInfo atAdStatusInfo = mRewardVideoAd.checkAdStatus();
                            isReady = atAdStatusInfo.isReady();
                            ecpm = atAdStatusInfo.getATTopAdInfo().getEcpm();
                            String sub_id = atAdStatusInfo.getATTopAdInfo().getNetworkPlacementId();
                            int networkFirmId = atAdStatusInfo.getATTopAdInfo().getNetworkFirmId();

                            int _time = CommonUtils.getSecondTimestampTwo(new Date()) - loadingTime;
                            // 广告周期
                            SyAdManager.allAdCycle(SyAdManager.AdStage.LOADED, SyAdManager.REWARD_VIDEO, platformGroup, atAdStatusInfo.getATTopAdInfo());
                            // Adds this group's result to the shared first-load batch, but only on
                            // a first run with a matching package name.
                            if (isFirstLoadAd && isCheckPacket) {
                                Map<Object, Object> firstLoad = new HashMap<>();
                                firstLoad.put("group", platformGroup);
                                firstLoad.put("ecpm", ecpm);
                                firstLoad.put("platform", networkFirmId);
                                firstLoad.put("sub_id", sub_id);
                                firstLoad.put("time", _time);
                                calculationFirstLoadAd(firstLoad);
                            }
                            Log.d(TAG, "onRewardedVideoAdLoaded"
                                    + " platformType:" + platformGroup
                                    + " ecpm: " + ecpm
                                    + " time: " + _time
                                    + " adsourceId:" + sub_id
                                    + " adsourcePlatform:" + networkFirmId);
                        } catch (Exception e) {
                            // Setting eCPM to 0 keeps this instance out of selection even if
                            // isReady was already set to true.
                            ecpm = 0;
                            Log.d(TAG, "onRewardedVideoAdLoaded"
                                    + " platformType:" + platformGroup
                                    + " Exception :" + e);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        try {
                            SyAdManager.allAdCycle(SyAdManager.AdStage.LOADED_FAILED, SyAdManager.REWARD_VIDEO, platformGroup, null);
                        } catch (Exception e) {
                            Log.e(TAG, "onRewardedVideoAdFailed: ", e);
                        }
                        // Clearing isLoading lets the next checkIsReady call start a new request.
                        isLoading = false;
                        Log.d(TAG, " platformType：" + platformGroup + "=====error:" + adError);
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                        // 广告开始播放
                        double _ecpm = entity.getEcpm();
                        // 广告周期
                        SyAdManager.allAdCycle(SyAdManager.AdStage.SHOWING, SyAdManager.REWARD_VIDEO, platformGroup, entity);
                        Log.d(TAG, "onRewardedVideoAdPlayStart"
                                + " platformType: " + platformGroup
                                + " adsourceId:" + entity.getNetworkPlacementId()
                                + " _ecpm: " + _ecpm);
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                        Double _ecpm = entity.getEcpm();
                        int networkFirmId = entity.getNetworkFirmId();
                        String _sub_id = entity.getNetworkPlacementId();
                        String _platform_name = getNetworkPlacementName(networkFirmId);
                        String code = "";
                        // A close without a reward counts as success only when the scene name is
                        // "cash", and even then the play counter is not increased. After a reward,
                        // the close is a success and adds one to today's plays for this group.
                        if (isFinish == false) {
                            if (name.equals("cash")) {
                                code = "success";
                                Log.d(TAG, "onRewardedVideoAdClosed:" + name + " " + code);
                            }else{
                                code = "noFinish";
                            }
                        } else {
                            code = "success";
                            // 广告周期
                            SyAdManager.allAdCycle(SyAdManager.AdStage.NORMAL_CLOSED, SyAdManager.REWARD_VIDEO, platformGroup, entity);
                            //普通关闭处理普通逻辑（次数+1）
                            setPlayVideoNum(platformGroup, getPlayVideoNum(platformGroup) + 1);
                        }
                        // Reset here so the next ad from this instance starts as not rewarded.
                        isFinish = false;
                        String info = "瀑布流类型：" + platformGroup
                                + " 平台类型：" + _platform_name
                                + " 广告位ID：" + _sub_id
                                + " ecpm：" + _ecpm
                                + " 日期:" + (DateUtils.timeStampDate(System.currentTimeMillis()));
                        String message = videoFuncParam(code, "" + _ecpm, info);
                        videoFunc.onPlayComplete(message);

                        //视频关闭后重置开屏广告
                        SyAdManager.resetShowSplashAd();

                        //视频关闭自动刷新
                        loadAd();
                    }

                    @Override
                    public void onReward(ATAdInfo entity) {
                        Log.d(TAG, "onReward:" + entity);
                        isFinish = true;
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                        //视频点击
                        if (isClickVideo) {
                            return;
                        }
                        SyAdManager.allAdCycle(SyAdManager.AdStage.CLICK, SyAdManager.REWARD_VIDEO, platformGroup, entity);

                        // 播放时点击次数累加
                        setClickVideoNum(platformGroup, getClickVideoNum(platformGroup) + 1);
                        isClickVideo = true;
                    }
                });
                Map<String, Object> map = new HashMap<>();
                map.put("user_id", SyAdManager.userId());
                // Joins os, game, channel, user id, open id and Android id with colons. The SDK
                // carries this map with the load request.
                map.put("user_custom_data", SDKConfig.os + ":" + SDKConfig.game + ":" + SDKConfig.channel() + ":" + SyAdManager.userId() + ":" + SyAdManager.openId() + ":" + SyAdManager.androidId());
                mRewardVideoAd.setLocalExtra(map);

                mRewardVideoAd.load();
                pendingRequestCount.getAndAdd(1);
                // Waits 2 seconds, then takes the count with getAndSet(0). For example, if three
                // loads start within that window, the first task to wake uploads 3 and the others
                // find 0.
                ThreadPoolUtil.getInstance().execute(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int requestCount = pendingRequestCount.getAndSet(0);
                    if (requestCount != 0) {
                        DataUpload.getInstance().uploadUserRewardCount("rv_request", requestCount);
                    }
                });
            }
        } else {

            // Each cap has its own branch, so a group at both caps reports both events.
            if (playNumMax <= now_video){
                Log.d(TAG, "当前平台今日看视频数已达上限 " + platformGroup
                        + " now_video:" + now_video
                        + " max_video:" + playNumMax);
                //当前平台播放是否已达上限 统计
                checkPlayMax(platformGroup);
            }

            if (video_click_limit_max <= now_click_video){
                Log.d(TAG, "当前平台今日点击视频数已达上限 " + platformGroup
                        + " video_click_limit_max " + video_click_limit_max
                        + " now_click_video " + now_click_video);
                //当前平台点击是否已达上限 统计
                checkClickMax(platformGroup);
            }

        }

    }

    private String videoFuncParam(String type,String ecpm,String info){
        // Builds the JSON sent to the callback, with type, eCPM as a string, and readable info.
        Map map = new HashMap();
        map.put("type", type);
        map.put("ecpm",ecpm);
        map.put("info",info);
        return CommonUtils.ObjectTojsonStr(map);
    }

    public static String getNetworkPlacementName(int networkFirmId){
        String name = "";
        // Only three network firm ids get display names. Any other id returns an empty string.
        switch (networkFirmId){
            case 8:
                name = "优量汇";
                break;
            case 15:
                name = "穿山甲";
                break;
            case 28:
                name = "快手";
                break;
        }
        return name;
    }
}
