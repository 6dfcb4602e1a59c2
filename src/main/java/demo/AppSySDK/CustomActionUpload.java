/*
 * Reports install, next-day login and ad-revenue conversion events for the game to remote servers,
 * and tracks how far the device has progressed toward server-configured ad-viewing thresholds.
 * loginUpload posts the device identifiers, stores the returned channel, action type and platform,
 * then calls checkActionConfig, which, when the SDK enables custom actions, fetches an MD5-signed
 * threshold config. Once that config has loaded, each add* method acts only for its own set of
 * key_type values, updates its counters and calls keybehaviorsUpload when a threshold is met.
 * Network calls block, so they run on ThreadPoolUtil's executor, and the counters are kept in
 * DataStorageUtils or GameSPUtil storage rather than in fields.
 */
package demo.AppSySDK;

import android.util.Log;

import demo.MainActivity;
import demo.Utils.DateUtils;
import demo.Utils.LogUtil;
import demo.Utils.SPUtils;
import demo.Utils.ThreadPoolUtil;
import demo.game.GameSPUtil;
import demo.game.PlatformManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

/**
 * Single shared tracker: the threshold fields and isInitConfig are written by the pool thread that
 * handles the config response, and the add* methods read them to decide whether anything counts.
 */
public class CustomActionUpload {

    /**
     * Created lazily by getInstance and then reused for every caller.
     */
    private static CustomActionUpload instance = null;

    private final String Tag = "CustomActionUpload-> ";

    /**
     * Base for the transform/upload and ocean/customAction endpoints; the threshold config is
     * fetched from AppsSySDK.ServerUrl instead.
     */
    private final String URL = "https://monitor.sdk.example/launch/api/advert/";

    // 是否初始化完关键行为配置
    private boolean isInitConfig = false;

    //累积够多少视频后查看ecpm - 默认10次
    private int videoNeed = 10;
    //累计待查看的ecpm - 默认100
    private double ecpmNeed = 100;
    //累积多少ap后查看ecpm - 默认2ap
    private double apNeed = 2;
    //action_type
    private int key_type = 1;

    /**
     * Private so that getInstance is the only way to obtain the tracker.
     */
    private CustomActionUpload() {
    }

    public static CustomActionUpload getInstance() {
        // Built on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new CustomActionUpload();
        }
        return instance;
    }

    /**
     * This accessor and the ones below read AppsSySDK's current fields on each call, so a request
     * picks up whatever those fields hold when its task runs.
     */
    private String game() {
        return AppsSySDK.getInstance().game;
    }

    private int os() {
        return AppsSySDK.getInstance().os;
    }

    private String oaid() {
        return AppsSySDK.getInstance().oaid;
    }
    private String androidId() {
        return AppsSySDK.getInstance().androidId;
    }

    private String imei() {
        return AppsSySDK.getInstance().imei;
    }

    private String gaid() {
        return AppsSySDK.getInstance().gaid;
    }

    /**
     * Used only as the trailing key in the MD5 signature built by initActionConfig.
     */
    private String signKey() {
        return AppsSySDK.getInstance().signKey;
    }

    //激活上报，并保存返回的渠道、行为类型和平台
    public void loginUpload() {
        // When transform upload is switched off in AppsSySDK, nothing is posted, the stored
        // channel and type are not refreshed, and checkActionConfig is not reached from here.
        if (!AppsSySDK.istransformUpload){
            return;
        }
        // The request uses a blocking execute, which Android does not allow on the main thread, so
        // the whole body runs as a pool task.
        ThreadPoolUtil.getInstance().execute(() -> {
            OkHttpClient client = new OkHttpClient();
            //生成mediatype
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            String game = game();
            String imei = imei();
            String oaid = oaid();
            String androidid = androidId();
            String gaid = gaid();
            int os = os();

            Map<String, Object> data = new HashMap<>();
            // Each identifier is sent only when it is non-empty; with imei "" and oaid set, for
            // example, the body carries oaid, game and os but no imei key.
            if (!imei.equals("")) {
                data.put("imei", imei);
            }
            if (!oaid.equals("")) {
                data.put("oaid", oaid);
            }
            if (!androidid.equals("")) {
                data.put("androidid", androidid);
            }
            if (!gaid.equals("")) {
                data.put("gaid", gaid);
            }
            data.put("game", game);
            data.put("os", os);

            try {
                // JSONObject serializes the map, so os goes out as a JSON number and the text
                // fields as strings.
                RequestBody body = RequestBody.create(mediaType, new JSONObject(data).toString());
                Request request = new Request.Builder()
                        .url(URL + "transform/upload")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                Response response = call.execute();
                if (null != response.body()) {
                    String result = response.body().string();
                    if (null != result) {
                        LogUtil.d(AppsSySDK.TAG, Tag + "loginUpload success  result：" + result);
                        // An empty parsed map leaves the stored channel, type and platform
                        // untouched and skips the config fetch.
                        Map<String, Object> map = AppsSySDK.getInstance().getHttpData(result);
                        if (!map.isEmpty()) {
                            String action_channel = (String) map.get("channel");
                            String action_type = (String) map.get("action_type");
                            // The cast needs platform to arrive as an Integer; any other type
                            // throws before the three setters run, so nothing from this response
                            // is stored, and the outer catch only prints it.
                            int platform_type = (int) map.get("platform");
                            setActionChannel(action_channel);
                            setActionType(action_type);
                            setPlatformType(platform_type);
                            // Runs after the setters because checkActionConfig reads the channel
                            // and type back from storage rather than taking them as arguments.
                            checkActionConfig();
                        }
                    }
                }
            } catch (IOException e) {
                // Failures are printed and dropped; the upload is not retried.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    //第二天登录上报
    public void loginNextDayUpload() {
        // Posts the same body to the same endpoint as loginUpload, but the response is only
        // logged, so no stored value or threshold changes.
        if (!AppsSySDK.istransformUpload){
            return;
        }
        ThreadPoolUtil.getInstance().execute(() -> {
            OkHttpClient client = new OkHttpClient();
            //生成mediatype
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            String game = game();
            String imei = imei();
            String oaid = oaid();
            String androidid = androidId();
            String gaid = gaid();
            int os = os();

            Map<String, Object> data = new HashMap<>();
            if (!imei.equals("")) {
                data.put("imei", imei);
            }
            if (!oaid.equals("")) {
                data.put("oaid", oaid);
            }
            if (!androidid.equals("")) {
                data.put("androidid", androidid);
            }
            if (!gaid.equals("")) {
                data.put("gaid", gaid);
            }
            data.put("game", game);
            data.put("os", os);

            try {
                RequestBody body = RequestBody.create(mediaType, new JSONObject(data).toString());
                Request request = new Request.Builder()
                        .url(URL + "transform/upload")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                Response response = call.execute();
                if (null != response.body()) {
                    String result = response.body().string();
                    if (null != result) {
                        LogUtil.d(AppsSySDK.TAG, Tag + "loginNextDayUpload success  result：" + result);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Works from the values persisted by an earlier loginUpload, so it can start the config fetch
     * without a new upload when those values are already stored.
     */
    public void checkActionConfig() {
        if (!AppsSySDK.getInstance().iscustomActionUpload) {
            return;
        }
        String action_channel = getActionChannel();
        String action_type = getActionType();
        LogUtil.d(AppsSySDK.TAG, Tag + "checkActionConfig  action_channel：" + action_channel + " action_type：" + action_type);
        // Both getters return "" when the key is missing or reading fails, so the fetch is skipped
        // until a successful loginUpload has stored both values.
        if (action_channel.equals("") || action_type.equals("")) {
            return;
        }
        initActionConfig(action_channel, action_type);
    }

    /**
     * Fetches the thresholds for one channel and action type; the add* methods stay inactive until
     * this task sets isInitConfig.
     */
    private void initActionConfig(String action_channel, String action_type) {
        ThreadPoolUtil.getInstance().execute(() -> {
            OkHttpClient client = new OkHttpClient();
            //生成mediatype
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");


            String game = game();
            int os = os();
            // The signature covers os, game, channel and action type in this fixed order followed
            // by the key, and md5DigestAsHex turns the bytes into a lowercase hex string; with os
            // 1, game "g", channel "c" and type "t" the hashed text is
            // "os=1&game=g&channel=c&action_type=t&key=" plus the sign key.
            String sign = DigestUtils.md5DigestAsHex(String.format("os=%d&game=%s&channel=%s&action_type=%s&key=%s", os, game, action_channel, action_type, signKey()).getBytes());
            Map<String, Object> data = new HashMap<>();
            data.put("game", game);
            data.put("os", os);
            data.put("channel", action_channel);
            data.put("action_type", action_type);
            data.put("sign", sign);
            // Platform is sent alongside but is not part of the signed string.
            data.put("platform", getPlatformType());

            try {
                RequestBody body = RequestBody.create(mediaType, new JSONObject(data).toString());
                Request request = new Request.Builder()
                        .url(AppsSySDK.ServerUrl + "ocean" + "/actionConfig")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                Response response = call.execute();
                if (null != response.body()) {
                    String result = response.body().string();
                    if (null != result) {
                        Map<String, Object> map = AppsSySDK.getInstance().getHttpData(result);
                        if (!map.isEmpty()) {
                            //组装现在的ecpm， ap，  action_type
                            if (map.get("custom_action_ecpm") != null){
                                ecpmNeed = Double.parseDouble(map.get("custom_action_ecpm").toString());
                            }
                            if (map.get("custom_action_video") != null){
                                // Integer.parseInt accepts only whole-number text, so a value such
                                // as "10.0" throws, the catch below runs, and isInitConfig keeps
                                // its previous value.
                                videoNeed = Integer.parseInt(map.get("custom_action_video").toString());
                            }
                            if (map.get("action_type") != null){
                                key_type = Integer.parseInt(map.get("action_type").toString());
                            }
                            if (map.get("custom_action_ap") != null){
                                apNeed = Double.parseDouble(map.get("custom_action_ap").toString());
                            }
                            // Set only after every present value has parsed, so a parse failure
                            // leaves the add* methods returning early.
                            isInitConfig = true;
                            LogUtil.d(AppsSySDK.TAG, Tag + "initActionConfig  ecpmNeed:" + ecpmNeed + " videoNeed:" + videoNeed + " key_type:" + key_type + " apNeed:" + apNeed);
                        } else {
                            LogUtil.d(AppsSySDK.TAG, Tag + "initActionConfig  data is null");
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(AppsSySDK.TAG, Tag + "initActionConfig  IOException:" + e);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(AppsSySDK.TAG, Tag + "initActionConfig  Exception:" + e);
            }
        });
    }

    //上报ecpm三个行为 - ecpm  ecpm + ap  ipu + ecpm

    private boolean isToday = false;

    public void setToday(long nowTime) {
        try {
            //设置是否是24小时内
            long saveTime = GameSPUtil.getEcpmTodayTime();
            // A stored time of 0 means no time was saved yet; the first call saves nowTime, and
            // since the saved time is written only here, the window is the 24 hours after that
            // first call.
            if (saveTime == 0) {
                //第一次
                GameSPUtil.setEcpmTodayTime(nowTime);
                isToday = true;
            } else {
                //检测两个时间是否是在24小时之内
                boolean is24 = false;
                // Exactly 24 hours still counts as inside; for example, a saved time 30 hours
                // before nowTime makes isToday false.
                float hour = DateUtils.differentHours(saveTime, nowTime);
                if (hour <= 24) {
                    is24 = true;
                } else {
                    is24 = false;
                }
                isToday = is24;
                Log.d(Tag, "检测是否是当天24小时内 " + is24 + " hour:" + hour + " save_time" + saveTime + " time" + nowTime);
            }

        } catch (Exception e) {
            // On an exception isToday keeps the value it had before the call.
            Log.d(Tag, "检测是否是当天24小时内 Exception:" + e);
        }
    }


    //检测ipu+ecpm关键行为
    public void addIpuAndSetEcpm(double cpm) {
        // Does nothing until initActionConfig has loaded a config.
        if (!isInitConfig) {
            return;
        }
        boolean isEcpm = false;
        // Only action types 7 and 8 use this per-day counting path.
        if (7 == key_type || 8 == key_type) {
            isEcpm = true;
        } else {
            isEcpm = false;
        }
        if (isEcpm) {
            if (isToday) {
                try {
                    //ecpm +1
                    int videoNum = GameSPUtil.getTodayEcpmCount();
                    // Only ads at or above the threshold are counted; with ecpmNeed 100, a cpm of
                    // 99.9 leaves the daily count unchanged.
                    if (cpm >= this.ecpmNeed) {
                        //+1
                        videoNum += 1;
                        GameSPUtil.setTodayEcpmCount(videoNum);
                        // Equality means the upload fires on the call that brings the count to
                        // videoNeed, and later qualifying ads that push the count past it do not
                        // fire it again.
                        if (videoNum == this.videoNeed) {
                            Log.d(Tag, "当天视频次数达到设定ecpm - 关键行为上传");
                            keybehaviorsUpload();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(AppsSySDK.TAG, Tag + "检测ipu+ecpm关键行为 Exception " + e);
                }
            }
        }
    }

    //检测ipu+ecpm关键行为
    public void addIpuAndEcpm(double ecpm) {
        if (!isInitConfig) {
            return;
        }
        boolean isEcpm = false;
        // Only action types 1 and 3 use the highest-single-ecpm path.
        if (1 == key_type || 3 == key_type) {
            isEcpm = true;
        } else {
            isEcpm = false;
        }
        if (!isEcpm) {
            //先判断是否不是ecpm + ipu 的需求
            return;
        }
        try {
            //ipu +1
            int videoNum = getVideoNum();
            // The check is strict, so with videoNeed 10 a stored count of 10 still passes and
            // becomes 11, after which every call returns here and the count stops at videoNeed +
            // 1.
            if (videoNeed < videoNum) {
                //如果达到了  就直接跳过 不走下面的代码了
                return;
            }
            videoNum += 1;
            setVideoNum(videoNum);
            //ecpm 大于0  则判断大小
            double now_ecpm = getEcpm();
            if (ecpm > now_ecpm) {
                //比之前的高的话 记录一下最高的
                now_ecpm = ecpm;
                setEcpm(now_ecpm);
            } else {
                //比之前小  不保存
            }

            // Both conditions must hold on the same call, and the count equals videoNeed only
            // once; with 10 videos needed, a best ecpm of 100 reached by the 10th video uploads,
            // but one first reached on the 11th does not.
            if (ecpmNeed <= now_ecpm && videoNeed == videoNum) {
                LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+ecpm关键行为 达标 ecpm:" + now_ecpm + " video:" + videoNum);
                keybehaviorsUpload();
            } else {
                if (ecpmNeed > now_ecpm) {
                    LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+ecpm关键行为 ecpm未达标 now:" + now_ecpm + " need:" + ecpmNeed);
                }
                if (videoNeed > videoNum) {
                    LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+ecpm关键行为 video未达标 now:" + videoNum + " need:" + videoNeed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+ecpm关键行为 Exception " + e);
        }
    }

    //检测ipu + ap 关键行为
    public void addAp(double ecpm) {
        if (!isInitConfig) {
            return;
        }
        boolean isAp = false;
        // Action types 2 and 4 are shared with addVideoNumAndEcpm, which fills the video and
        // all_ecpm counters that this method averages.
        if (2 == key_type || 4 == key_type) {
            isAp = true;
        } else {
            isAp = false;
        }
        if (!isAp) {
            return;
        }
        try {
            double apNum = getApNum();
            // Once the stored total reaches apNeed, later calls stop adding to it.
            if (apNeed <= apNum) {
                //如果达到了  就直接跳过 不走下面的代码了
                return;
            }
            //ap +1
            // One AP is 1000 units of the ad value. For example, an ad value of 800 adds 0.8 AP,
            // and three such calls reach 2.4.
            double result = ecpm / 1000;
            apNum += result;
            setApNum(apNum);

            // Every call reports from 0 upward in steps of 0.5 while the step is below apNeed and
            // not above the total, so earlier steps are sent again; with apNeed 2 and a total of
            // 1.2 the labels "0.0", "0.5" and "1.0" are sent.
            double index = 0;
            while (apNeed > index && index <= apNum) {
                //按0.5的步长上报AP事件
                PlatformManager.statisticalYMEvents("AP", index+"");
                index += 0.5;
            }


            // This branch is reached only on the call that brings the total to apNeed, because
            // later calls return at the earlier check, so an average below ecpmNeed at that moment
            // means this method will not upload later.
            if (apNeed <= apNum) {
                double allECPM = getAllEcpm();
                //ap达标  上报
                int videoCount = getVideoNum();
                // Double division does not throw on zero videos: a positive total gives Infinity,
                // which passes the check, and a zero total gives NaN, which fails it.
                double averageEcpm = allECPM / (double) videoCount;
                try {
                    if (averageEcpm >= ecpmNeed) {
                        LogUtil.d(AppsSySDK.TAG, Tag + "检测ap关键行为 达标 ap_now:" + apNum + " ap_need:" + apNeed );
                        keybehaviorsUpload();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                if (apNeed > apNum) {
                    LogUtil.d(AppsSySDK.TAG, Tag + "检测ap关键行为 ap未达标 now:" + apNum + " ap_need:" + apNeed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测ipu + 平均ecpm 关键行为
    public void addIpuAndAverageEcpm(double ecpm) {
        if (!isInitConfig) {
            return;
        }
        boolean isEcpm = false;
        // Only action types 5 and 6 use the average-ecpm path.
        if (5 == key_type || 6 == key_type) {
            isEcpm = true;
        } else {
            isEcpm = false;
        }
        if (!isEcpm) {
            //先判断是否不是ecpm + ipu 的需求
            return;
        }
        try {
            //ipu +1
            int videoNum = getVideoNum();
            // Same strict cap as addIpuAndEcpm, so the video count stops at videoNeed + 1.
            if (videoNeed < videoNum) {
                //如果达到了  就直接跳过 不走下面的代码了
                return;
            }
            videoNum += 1;
            setVideoNum(videoNum);

            //ecpm
            double now_ecpm = getAllEcpm() + ecpm;
            setAllEcpm(now_ecpm);

            //算平均ecpm
            double average_ecpm = now_ecpm / (double) videoNum;

            // The upload can fire only on the call where the count equals videoNeed; if the
            // average is below the threshold then, no later call uploads.
            if (videoNeed == videoNum && ecpmNeed <= average_ecpm) {
                //平均ecpm达标 上报
                LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+平均ecpm关键行为 达标 " + "average_ecpm:" + average_ecpm + " video:" + videoNum);
                keybehaviorsUpload();
            } else {
                if (ecpmNeed > average_ecpm) {
                    LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+平均ecpm关键行为 average_ecpm未达标 now:" + average_ecpm + " need:" + ecpmNeed);
                }
                if (videoNeed > videoNum) {
                    LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+平均ecpm关键行为 video未达标 now:" + videoNum + " need:" + videoNeed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+ecpm关键行为 Exception " + e);
        }
    }

    /**
     * Updates only the shared video and all_ecpm counters for action types 2 and 4; addAp reads
     * them for its average and never changes them, and this method never uploads.
     */
    public void addVideoNumAndEcpm(double ecpm) {
        if (!isInitConfig) {
            return;
        }
        boolean isEcpm = false;
        if (2 == key_type || 4 == key_type) {
            isEcpm = true;
        } else {
            isEcpm = false;
        }
        if (!isEcpm) {
            //先判断是否不是ecpm + ipu 的需求
            return;
        }
        try {
            //ipu +1
            int videoNum = getVideoNum();
            // Same strict cap, so at most videoNeed + 1 videos are counted here.
            if (videoNeed < videoNum) {
                //如果达到了  就直接跳过 不走下面的代码了
                return;
            }
            videoNum += 1;
            setVideoNum(videoNum);

            //ecpm
            double now_ecpm = getAllEcpm() + ecpm;
            setAllEcpm(now_ecpm);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(AppsSySDK.TAG, Tag + "检测ipu+ecpm关键行为 Exception " + e);
        }
    }

    /**
     * A missing key gives the default 0, and a stored value that is not numeric text also ends at
     * 0 through the catch.
     */
    public int getUserStatus() {
        try {
            Object userStatus = SPUtils.get(MainActivity.m_mainActivity, "yidun_user_status", 0);
            if (userStatus == null) userStatus = 0;
            return Integer.parseInt(userStatus.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    //激活
    public void uploadActivateVideoCount(double ecpm){
        int activateVideoNum = getActivateVideoNum();
        if (activateVideoNum == 0){
            setActivateVideoNum(1);
            //第一次 - 且用户状态为0
            if (getUserStatus() == 0){
                AppsSySDK.getInstance().uploadActivateTransformation(1);
            }
        }
    }




    //关键行为上传
    private void keybehaviorsUpload() {
        // Sends only the device identifiers, game and os to the custom action endpoint; neither
        // the thresholds nor key_type are included.
        ThreadPoolUtil.getInstance().execute(() -> {
            OkHttpClient client = new OkHttpClient();
            //生成mediatype
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            String game = AppsSySDK.getInstance().game;
            String imei = AppsSySDK.getInstance().imei;
            String oaid = AppsSySDK.getInstance().oaid;
            String androidid = AppsSySDK.getInstance().androidId;
            String gaid = AppsSySDK.getInstance().gaid;
            int os = AppsSySDK.getInstance().os;


            Map<String, Object> data = new HashMap<>();
            // Same rule as the login uploads: an identifier goes into the body only when it is
            // non-empty.
            if (!imei.equals("")) {
                data.put("imei", imei);
            }
            if (!oaid.equals("")) {
                data.put("oaid", oaid);
            }
            if (!androidid.equals("")) {
                data.put("androidid", androidid);
            }
            if (!gaid.equals("")) {
                data.put("gaid", gaid);
            }
            data.put("game", game);
            data.put("os", os);

            try {
                RequestBody body = RequestBody.create(mediaType, new JSONObject(data).toString());
                Request request = new Request.Builder()
                        .url(URL + "ocean" + "/customAction")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                Response response = call.execute();
                if (null != response.body()) {
                    String result = response.body().string();
                    if (null != result) {
                        LogUtil.d(AppsSySDK.TAG, Tag + "关键行为上传成功  result" + result);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * This setter and the storage helpers below use AppsSySDK's mActivity as the context for
     * DataStorageUtils, and storage errors are printed and ignored.
     */
    private static void setActionChannel(String action_channel) {
        try {
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "action_channel", action_channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getActionChannel() {
        try {
            Object action_channel = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "action_channel", "");
            if (action_channel == null) action_channel = "";
            // A stored value that is not a String makes the cast throw, and the catch returns "".
            return (String) action_channel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void setActionType(String action_type) {
        try {
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "action_type", action_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getActionType() {
        try {
            Object action_type = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "action_type", "");
            if (action_type == null) action_type = "";
            return (String) action_type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void setEcpm(double ecpm) {
        try {
            // Doubles are stored as text, e.g. 120.5 becomes "120.5", and parsed back by the
            // matching getter.
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "ecpm", ecpm + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static double getEcpm() {
        try {
            Object ecpm = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "ecpm", "");
            // The "" default for a missing key is turned into 0 before parsing.
            if (ecpm == null || ecpm.equals("")) ecpm = "0";
            return Double.parseDouble(ecpm.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static void setPlatformType(int platform) {
        try {
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "platform_type", platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getPlatformType() {
        try {
            // Falls back to 1 when nothing is stored, matching the value returned on a failed
            // read.
            Object platform_type = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "platform_type", 1);
            if (platform_type == null) platform_type = 1;
            // The cast needs an Integer; any other stored type throws and the catch returns 1.
            return (int) platform_type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    private static void setVideoNum(int video) {
        try {
            // The "video" key is shared by addIpuAndEcpm, addIpuAndAverageEcpm, addVideoNumAndEcpm
            // and addAp.
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "video", video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getVideoNum() {
        try {
            Object videoNum = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "video", 0);
            if (videoNum == null) videoNum = 0;
            return (int) videoNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static void setActivateVideoNum(int activateVideo) {
        try {
            // Separate from the "video" count, so the one-time activation check is not affected by
            // the threshold counters.
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "activate_video", activateVideo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getActivateVideoNum() {
        try {
            Object activateVideoNum = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "activate_video", 0);
            if (activateVideoNum == null) activateVideoNum = 0;
            return (int) activateVideoNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static void setApNum(double ap) {
        try {
            // Stored as text under "ap" and parsed back by getApNum, which returns 0 when nothing
            // is stored.
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "ap", ap + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static double getApNum() {
        try {
            Object ap = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "ap", "");
            if (ap == null || ap.equals("")) ap = "0";
            return Double.parseDouble(ap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Holds the running ecpm total shared by the average-ecpm and AP paths.
     */
    private static void setAllEcpm(double ecpm) {
        try {
            DataStorageUtils.put(AppsSySDK.getInstance().mActivity, "all_ecpm", ecpm + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static double getAllEcpm() {
        try {
            Object ecpm = DataStorageUtils.get(AppsSySDK.getInstance().mActivity, "all_ecpm", "");
            // A missing total starts at 0, so the first ad's ecpm becomes the whole total.
            if (ecpm == null || ecpm.equals("")) ecpm = "0";
            return Double.parseDouble(ecpm.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
