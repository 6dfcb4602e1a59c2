/*
 * Sends device, user and ad telemetry to two kinds of endpoint. One kind is a collection gateway
 * reached through HttpUtils builders with SERCURITY_V2 state. The other is AppsSySDK.ServerUrl,
 * reached with plain OkHttp calls that carry an MD5 sign. Every gateway method returns at once
 * when PlatformManager.isGreen is 1; the ServerUrl methods have no such check. State is shared
 * through the static ecpm maps and the isUpload flag, the duration start second, MMKV keys such as
 * UserfirstStart, DEVICE_STAGE and USER_ONLINE_TIME, and small SharedPreferences counters. The
 * usual order is: initConfig first, then uploadUserLogin, whose response sets UserfirstStart and
 * flushes data buffered before login; addEcpmData collects counts that UserAdEcpm later sends.
 */
package demo.AppSySDK;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import demo.MainActivity;
import demo.Utils.CommonUtils;
import demo.Utils.LogUtil;
import demo.Utils.ThreadPoolUtil;
import demo.game.GameUpload;
import demo.game.PlatformManager;
import demo.game.SDKConfig;
import demo.okhttp.HttpUtils;
import demo.okhttp.builder.PostBuilder;
import demo.okhttp.callback.JsonCallback;
import demo.okhttp.callback.MapCallback;
import demo.topon.SyAdManager;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

/**
 * Stores no device identity of its own; each upload reads identifiers and keys from the AppsSySDK
 * singleton at the moment it builds its request.
 */
public class DataUpload {
    private final static String TAG = "DataUpload-> ";
    private static final String V2URL = "https://gateway.collect.example";
    private static DataUpload instance = null;

    /**
     * Pending ad price counts, keyed by the ad platform number as a string, then by the price
     * formatted to two decimals, with an Integer count as the value. Example: addEcpmData(8, 12.3)
     * twice gives {"8": {"12.30": 2}}.
     */
    private static Map<String, Map> ecpmMap = new HashMap<>();
    /**
     * Collects counts while isUpload is true, so the map being sent is not changed mid-send;
     * clearEcpmData moves these counts into ecpmMap.
     */
    private static Map<String, Map> ecpmMapTmp = new HashMap<>(); // 临时
    /**
     * Set by UserAdEcpm when it schedules a send. It is cleared on success by clearEcpmData and on
     * any failure path, so only one ad ecpm upload is in flight at a time.
     */
    private static Boolean isUpload = false;

    /**
     * Start of the current online span in whole epoch seconds. startDuration sets it and
     * endDuration resets it after a span is reported.
     */
    private int duration = 0;

    /**
     * Type tag for DeviceData. Only this value makes a successful send record the initDevice flag;
     * DEVICES_DATA_SECOND sends the same payload and leaves the flag alone.
     */
    public static String DEVICES_DATA_FIRST = "FIRST";
    public static String DEVICES_DATA_SECOND = "SECOND";

    /**
     * Lazily creates the single instance on first use; the constructor is private, so this is the
     * only way to get one.
     */
    public static DataUpload getInstance() {
        if (instance == null) {
            instance = new DataUpload();
        }
        return instance;
    }

    private DataUpload() {

    }

    /**
     * These accessors read AppsSySDK fields on every call rather than caching them, so a value
     * that changes later, such as openid after login, is picked up by the next upload.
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

    private String signKey() {
        return AppsSySDK.getInstance().signKey;
    }

    private String openid() {
        return AppsSySDK.getInstance().openid;
    }

    /**
     * The duration clock restarts on every call. The first device report runs only while the
     * initDevice counter reads 0, and DeviceData writes 1 only after a FIRST send returns a body,
     * so a failed send is tried again on the next initConfig.
     */
    public void initConfig() {
        startDuration();
        if (ReadData("initDevice") > 0) {
            return;
        }
        this.DeviceData(DEVICES_DATA_FIRST);
        // Stage 1 is queued even when the device report above fails, because DeviceData only
        // schedules its request and returns.
        uploadDeviceStage(1);
    }

    /**
     * 上传设备阶段
     */
    public void uploadDeviceStage(int stage) {
        // Green mode turns this upload off completely: the stage is not even stored for later.
        if (1 == PlatformManager.isGreen)return;
        Log.d(TAG, "uploadDeviceStage: " + stage);
        // The stage is written to MMKV before sending, so it survives a failed or cut-off request;
        // uploadingDeviceStage reads it back as a string array and works from index 0.
        AppSPUtil.mmkvPutKV(AppSPUtil.SPKey.DEVICE_STAGE.toString(), String.valueOf(stage));
        // The network work runs on the shared pool, so callers on the UI thread do not block.
        ThreadPoolUtil.getInstance().execute(DataUpload::uploadingDeviceStage);
    }

    /**
     * 上传设备阶段
     */
    private static synchronized void uploadingDeviceStage() {
        // Static and synchronized, so concurrent drains lock on the class, and a repeated green
        // check covers calls made through the recursion below.
        if (1 == PlatformManager.isGreen)return;
        String[] storedStages = AppSPUtil.mmkvGetKV(AppSPUtil.SPKey.DEVICE_STAGE.toString());
        // A null array means no stage is pending, so nothing is sent.
        if (storedStages == null) return;
        // Only the first stored entry is sent per request; a non-numeric entry throws here and
        // ends the task without sending.
        int stage = Integer.parseInt(storedStages[0]);
        HttpUtils.post().url(V2URL + "/collect/api/tag/verify/device/stage/upload")
                .state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("channel", SDKConfig.channel())
                .params("android_id", MainActivity.androidId)
                .params("stage", stage)
                .build()
                .execute(new MapCallback() {
                    @Override
                    public void onResponse(Map<String, Object> response) {
                        // Only a response code equal to Integer 0 removes the sent entry. Any
                        // other code, or onError, leaves it stored so a later uploadDeviceStage
                        // sends it again.
                        if (response.get("code") != null && response.get("code").equals(0)) {
                            AppSPUtil.mmkvDeleteArrayIndex(AppSPUtil.SPKey.DEVICE_STAGE.toString(), 0);
                            // Calls itself to send the next entry for as long as the DEVICE_STAGE
                            // key still exists after index 0 was removed.
                            if (MMKV.defaultMMKV().containsKey(AppSPUtil.SPKey.DEVICE_STAGE.toString()))
                                uploadingDeviceStage();
                        }
                        Log.d(TAG, "uploadDeviceStage onResponse: stage " + stage + " result " + response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, "uploadDeviceStage onError: " + e);
                    }
                });
    }

    /**
     * @Descriptir 上传用户首次启动广告信息.
     */
    public synchronized void uploadFirstStartEcpm(int ecpm) {
        // Synchronized on the instance so that two callers check and send under one lock.
        if (1 == PlatformManager.isGreen)return;
        // Sends only when UserfirstStart exists and is true, which uploadUserLogin sets for code
        // 2001. onResponse turns it false whatever the body, so each new user sends this once;
        // onError leaves it true, so a later call tries again.
        if (MMKV.defaultMMKV().containsKey("UserfirstStart")) {
            if (MMKV.defaultMMKV().decodeBool("UserfirstStart")) {
                HttpUtils.post().url(V2URL + "/collect/api/tag/verify/first_start/ecpm/upload")
                        .state(HttpUtils.STATE.SERCURITY_V2)
                        .params("os", SDKConfig.os)
                        .params("game", SDKConfig.game)
                        .params("user_id", GameUpload.getInstance().getUserUnionID())
                        .params("first_rv_ecpm", ecpm)
                        .build()
                        .execute(new JsonCallback() {
                            @Override
                            public void onResponse(String result) {
                                Log.d(TAG, "uploadFirstStartEcpm onResponse: result " + result);
                                MMKV.defaultMMKV().encode("UserfirstStart", false);
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "uploadFirstStartEcpm onError: " + e);
                            }
                        });
            }
        }
    }

    /**
     * @Descriptir 上传用户在线时长
     */
    public void uploadUserOnlineTime(int onlineTime) {
        // Green mode drops the value; nothing is buffered.
        if (1 == PlatformManager.isGreen)return;
        String unionID = GameUpload.getInstance().getUserUnionID();
        // A zero time is ignored and never buffered.
        if (onlineTime == 0) return;
        // Sends only once the user has a union id and the login response has created
        // UserfirstStart. Before that, each value is stored under USER_ONLINE_TIME for
        // deviceFirstLogin to add up; for example, buffered "30" and "45" are later sent as 75.
        if (!TextUtils.isEmpty(unionID) && MMKV.defaultMMKV().containsKey("UserfirstStart")) {
            HttpUtils.post().url(V2URL + "/collect/api/tag/verify/daily/online_time/upload")
                    .state(HttpUtils.STATE.SERCURITY_V2)
                    .params("os", SDKConfig.os)
                    .params("game", SDKConfig.game)
                    .params("user_id", unionID)
                    .params("online_time", onlineTime)
                    .build()
                    .execute(new JsonCallback() {
                        @Override
                        public void onResponse(String result) {
                            Log.d(TAG, "uploadUserOnlineTime onResponse: " + result);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d(TAG, "uploadUserOnlineTime onError: " + e);
                        }
                    });
        } else {
            AppSPUtil.mmkvPutKV(AppSPUtil.SPKey.USER_ONLINE_TIME.name(), String.valueOf(onlineTime));
        }

    }

    /**
     * @Descriptor 上传用户类型
     */
    public void uploadUserState(int userState) {
        if (1 == PlatformManager.isGreen)return;
        // Fire-and-forget: the result is only logged, and a failed send is not retried or stored.
        HttpUtils.post().url(V2URL + "/collect/api/tag/verify/base/user_type/upload").state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("user_type", userState)
                .build().execute(new JsonCallback() {
            @Override
            public void onResponse(String result) {
                Log.d(TAG, "uploadUserState onResponse: " + result);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "uploadUserState onError: " + e);
            }
        });
    }

    /**
     * @Descriptor 上传用户当前现金货币数量
     */
    public void uploadUserCashAmount(float cashMoney) {
        if (1 == PlatformManager.isGreen)return;
        // The float is passed as given, with no rounding; as above, failures are only logged.
        HttpUtils.post().url(V2URL + "/collect/api/tag/verify/daily/cash/upload").state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("cash_money", cashMoney)
                .build().execute(new JsonCallback() {
            @Override
            public void onResponse(String result) {
                Log.d(TAG, "uploadUserCashAmount onResponse: " + result);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "uploadUserCashAmount onError: " + e);
            }
        });
    }

    /**
     * @param outputGame 为 null 时不传 output_game
     */
    public void uploadUserShowExternalGame(String type, int incr, String outputGame) {
        if (1 == PlatformManager.isGreen)return;
        // The builder is kept in a variable so that output_game can be added only when it is
        // given.
        PostBuilder postBuilder = HttpUtils.post().url(V2URL + "/collect/api/tag/verify/daily/output/upload").state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("output_type", type)
                .params("output_incr", incr);
        if (outputGame != null) {
            postBuilder.params("output_game", outputGame);
        }
        postBuilder
                .build().execute(new JsonCallback() {
            @Override
            public void onResponse(String result) {
                Log.d(TAG, "uploadUserShowExternalGame onResponse: " + result);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "uploadUserShowExternalGame onError: " + e);
            }
        });
    }

    /**
     * @param platform 8->ylh
     *                 15->csj
     *                 28->ks
     *                 其它->other
     * @Descriptor 上传广告ecpm
     */
    public void uploadUserAllAdEcpm(int platform, String type, int ecpm) {
        if (1 == PlatformManager.isGreen)return;
        Log.d(TAG, "uploadUserAllAdEcpm: " + platform + " " + type + " " + ecpm);
        // Prices below 1, including zero and negatives, are dropped after the log line, so the log
        // shows calls that were never sent.
        if (ecpm < 1) return;
        // Turns the numeric platform into the server's name: 8 gives ylh, 15 gives csj, 28 gives
        // ks, and any other number, e.g. 3, gives other.
        String platformName = "other";
        if (platform == 8) {
            platformName = "ylh";
        } else if (platform == 15) {
            platformName = "csj";
        } else if (platform == 28) {
            platformName = "ks";
        }

        HttpUtils.post().url(V2URL + "/collect/api/tag/verify/daily/ecpm/upload").state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("ad_platform", platformName)
                .params("ad_type", type)
                .params("ad_ecpm", ecpm)
                .build().execute(new MapCallback() {
            @Override
            public void onResponse(Map<String, Object> response) {
                Log.d(TAG, "uploadUserAllAdEcpm onResponse:  " + response);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "uploadUserAllAdEcpm onError:  " + e);
            }
        });
    }

    /**
     * @Descriptor 上传用户每日广告观看数
     */
    public void uploadUserRewardCount(String type, int incr) {
        if (1 == PlatformManager.isGreen)return;
        Log.d(TAG, "uploadUserRewardCount: " + type);
        // Sends the increment as given; the server keeps any daily total, and this class keeps no
        // count.
        HttpUtils.post().url(V2URL + "/collect/api/tag/verify/daily/reward_video/upload").state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("user_id", GameUpload.getInstance().getUserUnionID())
                .params("reward_type", type)
                .params("reward_incr", incr)
                .build().execute(new MapCallback() {
            @Override
            public void onResponse(Map<String, Object> response) {
                Log.d(TAG, "uploadUserRewardCount onResponse:  " + response);
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "uploadUserRewardCount onError:  " + e);
            }
        });
    }

    /**
     * @Descriptor 上传登录是否为新用户
     */
    public void uploadUserLogin(String userId, String channel) {
        if (1 == PlatformManager.isGreen)return;
        Log.d(TAG, "uploadUserLogin: " + userId);
        // The answer to this request decides whether this is a new user and releases data buffered
        // before login.
        HttpUtils.post().url(V2URL + "/collect/api/tag/verify/login").state(HttpUtils.STATE.SERCURITY_V2)
                .params("os", SDKConfig.os)
                .params("game", SDKConfig.game)
                .params("channel", channel)
                .params("user_id", userId)
                .params("android_id", MainActivity.androidId)
                .build().execute(new MapCallback() {
            @Override
            public void onResponse(Map<String, Object> response) {
                Log.d(TAG, "uploadUserLogin onResponse:  " + response);
                try {
                    // A response without a code leaves UserfirstStart untouched, so online time
                    // keeps being buffered.
                    if (response.get("code") == null)return;
                    // If the parsed code is not an Integer, the cast throws and the catch below
                    // logs it, so neither branch runs.
                    switch ((int) response.get("code")) {
                        // Code 0, an existing user: the flag is set false, so uploadFirstStartEcpm
                        // never sends, and only the device-level buffers are flushed.
                        case 0:// 老用户
                            MMKV.defaultMMKV().encode("UserfirstStart", false);
                            deviceFirstLogin();
                            break;
                        // Code 2001, a new user: the flag is set true before userFirstLogin runs,
                        // because uploadFirstStartEcpm sends only when it sees true.
                        case 2001:// 新用户
                            MMKV.defaultMMKV().encode("UserfirstStart", true);
                            userFirstLogin();
                            deviceFirstLogin();
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "uploadUserLogin onResponse: ", e);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "uploadUserLogin onError:  " + e);
            }
        });
    }

    /**
     * USer 首次激活
     */
    private void userFirstLogin() {
        // The array's last element being -1 means no first ecpm is sent. Otherwise the loop keeps
        // the largest value, starting from -1; e.g. [12.5, 30.0, 8.0] gives 30.0, which
        // CommonUtils.checkEcpm turns into the int that is uploaded.
        double[] rewardFirstLoadEcpm = SyAdManager.getRewardFirstLoadEcpm();
        double firstECPM = -1;
        // 最后一项为 -1 时不上传
        if (-1 != rewardFirstLoadEcpm[rewardFirstLoadEcpm.length - 1]) {
            for (double loadEcpm : SyAdManager.getRewardFirstLoadEcpm()) {
                if (firstECPM < loadEcpm) {
                    firstECPM = loadEcpm;
                }
            }
            Log.d(TAG, "userFirstLogin: uploadFirstStartEcpm " + firstECPM);
            uploadFirstStartEcpm(CommonUtils.checkEcpm(firstECPM));
        }
    }

    /**
     * Device 首次激活
     */
    private void deviceFirstLogin() {
        // Adds up the online time buffered before login and sends it as one value. The finally
        // removes the buffer even when parsing or sending fails, so those seconds are not sent
        // twice.
        try {
            String[] onlineTime = AppSPUtil.mmkvGetKV(AppSPUtil.SPKey.USER_ONLINE_TIME.name());
            if (onlineTime != null) {
                int allOnlineTime = 0;
                for (String s : onlineTime) {
                    allOnlineTime += Integer.parseInt(s);
                }
                uploadUserOnlineTime(allOnlineTime);
            }
        } catch (Exception e) {
            Log.e(TAG, "DeviceFirstLogin: ", e);
        } finally {
            MMKV.defaultMMKV().removeValueForKey(AppSPUtil.SPKey.USER_ONLINE_TIME.name());
        }

        // Splash ad prices stored before login are replayed as "splash" uploads. Each entry has
        // its own try, so one bad entry does not stop the rest, and the key is removed once the
        // loop ends.
        List<Map<String, Object>> storedSplashInfos = AppSPUtil.mmkvGetKeyForJsonOfMap(AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name());
        if (storedSplashInfos != null) {
            for (Map<String, Object> map : storedSplashInfos) {
                try {
                    // The Object values are cast straight to int, so only entries whose parsed
                    // numbers are Integers are sent.
                    int adPlatform = (int) map.get("ad_platform");
                    int ecpm = (int) map.get("ad_ecpm");
                    getInstance().uploadUserAllAdEcpm(adPlatform, "splash", ecpm);
                }catch (Exception e){
                    Log.e(TAG, "deviceFirstLogin: ", e);
                }
            }
            MMKV.defaultMMKV().removeValueForKey(AppSPUtil.SPKey.BEFOR_WX_LOGIN_SPLASH_INFO.name());
        }
    }

    /**
     * Posts the device identifiers to ServerUrl + deviceDataV2 on a pool thread, with a new
     * OkHttpClient for each call.
     */
    public void DeviceData(String type) {
        try {
            ThreadPoolUtil.getInstance().execute(()->{
                OkHttpClient client = new OkHttpClient();
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                // A fresh UUID per request, so two sends with the same identifiers still carry
                // different trace ids and different signs.
                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String gaid = gaid();
                int os = os();
                // The sign is the MD5 hex of fixed key=value pairs in this order, ending with the
                // sign key. All three ids are always part of it, even when empty and so left out
                // of the body; gaid is sent but not signed.
                String signSource = String.format("os=%d&game=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, imei, oaid, androidid, traceid, signKey());
                String sign = (DigestUtils.md5DigestAsHex(signSource.getBytes()));

                Map<String, Object> data = new HashMap<String, Object>();
                // Empty identifiers are left out of the JSON body, so the server only gets the ids
                // this device actually has.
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
                data.put("traceid", traceid);
                data.put("sign", sign);

                try {
                    RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "deviceDataV2").post(body).build();
                    // A blocking call, which is why this runs on the pool thread and not the
                    // caller's.
                    Response response = client.newCall(request).execute();
                    if (response.body() != null) {
                        String resule = response.body().string();
                        if (resule != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "DeviceData type: " + type + " resule:" + resule);
                        }

                        // Only a FIRST send that returns a body records initDevice = 1; initConfig
                        // uses this to skip later first sends.
                        if (type.equals(DEVICES_DATA_FIRST)) {
                            WirteData("initDevice", 1);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs while the userInfo counter is 0 or 1. Each send that returns a body writes readData +
     * 1, so after two such sends the counter reaches 2 and later calls return here. readData is
     * read before the task runs, so concurrent calls can write the same value.
     */
    public void UserInfo() {
        try {
            int readData = ReadData("userInfo");
            if (readData > 1) return;
            ThreadPoolUtil.getInstance().execute(()->{
                OkHttpClient client = new OkHttpClient();
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String gaid = gaid();
                String openid = openid();
                int os = os();
                // Same sign scheme as DeviceData, with openid placed after game.
                String signSource = String.format("os=%d&game=%s&openid=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, openid, imei, oaid, androidid, traceid, signKey());
                String sign = (DigestUtils.md5DigestAsHex(signSource.getBytes()));

                Map<String, Object> data = new HashMap<String, Object>();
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
                data.put("traceid", traceid);
                data.put("openid", openid);
                data.put("sign", sign);

                try {
                    RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "userInfoV2").post(body).build();
                    Response response = client.newCall(request).execute();
                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "UserInfo  result" + result);
                        }
                        WirteData("userInfo", readData + 1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void startDuration() {
        // Second-level timestamp of now; endDuration measures from this value.
        duration = getSecondTimestampTwo(new Date());
    }

    public void endDuration() {
        // Seconds since the last start or report. Spans of 5 seconds or less are neither sent nor
        // reset, so they add into the next call; e.g. start 1000, end at 1004 gives 4 and nothing
        // happens, end at 1010 gives 10, which is sent, and the start moves to 1010.
        int len = getSecondTimestampTwo(new Date()) - duration;

        if (len > 5) {
            UserDuration(len);
            // The start is reset even when UserDuration returns early for an empty openid, so that
            // span is not reported.
            duration = getSecondTimestampTwo(new Date());
        }
    }

    private void UserDuration(int duration) {
        String openid = openid();
        // Without an openid nothing is sent, and the span is not kept for later.
        if (openid.equals("")) {
            LogUtil.d(AppsSySDK.TAG, TAG + "UserDuration openid is null");
            return;
        }

        try {
            ThreadPoolUtil.getInstance().execute(()->{

                OkHttpClient client = new OkHttpClient();
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String openid1 = openid();
                int os = os();
                // The duration sits between openid and imei in the signed text, so it is covered
                // by the sign; gaid is neither signed nor sent by this method.
                String signSource = String.format("os=%d&game=%s&openid=%s&duration=%d&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, openid1, duration, imei, oaid, androidid, traceid, signKey());
                String sign = (DigestUtils.md5DigestAsHex(signSource.getBytes()));

                Map<String, Object> data = new HashMap<String, Object>();
                if (!imei.equals("")) {
                    data.put("imei", imei);
                }

                if (!oaid.equals("")) {
                    data.put("oaid", oaid);
                }

                if (!androidid.equals("")) {
                    data.put("androidid", androidid);
                }

                data.put("game", game);
                data.put("os", os);
                data.put("traceid", traceid);
                data.put("openid", openid1);
                data.put("duration", duration);
                data.put("sign", sign);

                try {
                    RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "userDuration").post(body).build();
                    Response response = client.newCall(request).execute();

                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "UserDuration  result" + result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void UserPlayVideo(double ec) {

        // Same openid check as UserDuration; a play reported before login is dropped.
        String openid = openid();
        if (openid.equals("")) {
            LogUtil.d(AppsSySDK.TAG, TAG + "UserPlayVideo openid is null");
            return;
        }

        try {
            ThreadPoolUtil.getInstance().execute(()->{
                OkHttpClient client = new OkHttpClient();
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String openid1 = openid();
                int os = os();
                // The sign does not include ec, which is added to the body after the sign is made.
                String signSource = String.format("os=%d&game=%s&openid=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, openid1, imei, oaid, androidid, traceid, signKey());
                String sign = (DigestUtils.md5DigestAsHex(signSource.getBytes()));

                Map<String, Object> data = new HashMap<String, Object>();
                if (!imei.equals("")) {
                    data.put("imei", imei);
                }

                if (!oaid.equals("")) {
                    data.put("oaid", oaid);
                }

                if (!androidid.equals("")) {
                    data.put("androidid", androidid);
                }

                data.put("game", game);
                data.put("os", os);
                data.put("traceid", traceid);
                data.put("openid", openid1);
                data.put("sign", sign);
                data.put("ec", ec);

                try {
                    RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "userPlay").post(body).build();
                    Response response = client.newCall(request).execute();

                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "UserPlayVideo  result" + result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void UserAdEcpm(String ad) {
        try {
            // Returns when a send is already in flight, there are no counts, or there is no
            // openid. In each case the counts stay in ecpmMap for a later call.
            if (isUpload || ecpmMap.isEmpty() || openid().equals("")) {
                LogUtil.d(AppsSySDK.TAG, TAG + "UserAdEcpm uploading or ecpmMap no data or openis is null ");
                return;
            }
            // Set before scheduling, so addEcpmData sends any new counts to ecpmMapTmp from now
            // on.
            isUpload = true;
            ThreadPoolUtil.getInstance().execute(()->{
                OkHttpClient client = new OkHttpClient();
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

                String traceid = UUID.randomUUID().toString();
                String game = game();
                String imei = imei();
                String oaid = oaid();
                String androidid = androidId();
                String openid = openid();
                int os = os();
                String signSource = String.format("os=%d&game=%s&openid=%s&imei=%s&oaid=%s&androidid=%s&traceid=%s&key=%s", os, game, openid, imei, oaid, androidid, traceid, signKey());
                String sign = (DigestUtils.md5DigestAsHex(signSource.getBytes()));

                Map<String, Object> data = new HashMap<String, Object>();
                if (!imei.equals("")) {
                    data.put("imei", imei);
                }

                if (!oaid.equals("")) {
                    data.put("oaid", oaid);
                }

                if (!androidid.equals("")) {
                    data.put("androidid", androidid);
                }

                data.put("game", game);
                data.put("os", os);
                data.put("traceid", traceid);
                data.put("openid", openid);
                // The live map is placed in the body. That is safe to read here because, while
                // isUpload is true, addEcpmData writes only to ecpmMapTmp.
                data.put("ads_data", ecpmMap);
                data.put("sign", sign);

                try {
                    RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
                    Request request = new Request.Builder().url(AppsSySDK.getInstance().ServerUrl + "advertData").post(body).build();
                    Response response = client.newCall(request).execute();

                    // Success means a body with a non-null string; clearEcpmData then drops the
                    // sent counts. On every other path only the flag is cleared, so the unsent
                    // counts stay and go out with the next call.
                    if (response.body() != null) {
                        String result = response.body().string();
                        if (result != null) {
                            LogUtil.d(AppsSySDK.TAG, TAG + "UserAdEcpm  result: " + result);
                            clearEcpmData();
                        } else {
                            isUpload = false;
                        }
                    } else {
                        isUpload = false;
                    }
                } catch (IOException e) {
                    isUpload = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    isUpload = false;
                    e.printStackTrace();
                }
            });

        } catch (NullPointerException e) {
            isUpload = false;
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with clearEcpmData on the instance, so a count is never added to a map while it
     * is being cleared or merged.
     */
    public synchronized void addEcpmData(int adPlatform, Double ecpm) {

        String key = "" + adPlatform;
        // Prices are bucketed by their two-decimal text, so 12.301 and 12.299 both count under
        // "12.30".
        String priceKey = String.format("%.2f", ecpm);
        // The flag chooses the target map: ecpmMap when idle, ecpmMapTmp while a send is in
        // flight.
        if (!isUpload) {

            Map map = ecpmMap.get(key);
            // The first price for a platform starts an empty inner map; put below stores it under
            // the platform key.
            if (map == null) {
                map = new HashMap();
            }

            Integer counts = (Integer) map.get(priceKey);
            if (counts == null) {
                map.put(priceKey, 1);
            } else {
                map.put(priceKey, counts + 1);
            }

            ecpmMap.put(key, map);
            LogUtil.d(AppsSySDK.TAG, TAG + "addEcpmData ecpmMap :" + ecpmMap);

        } else {
            // Same counting as above, kept apart from the map being uploaded.
            Map map = ecpmMapTmp.get(key);

            if (map == null) {
                map = new HashMap();
            }

            Integer counts = (Integer) map.get(priceKey);
            if (counts == null) {
                map.put(priceKey, 1);
            } else {
                map.put(priceKey, counts + 1);
            }

            ecpmMapTmp.put(key, map);
            LogUtil.d(AppsSySDK.TAG, TAG + "addEcpmData ecpmMapTmp :" + ecpmMapTmp);
        }
    }

    // Both run under the instance lock and the flag is cleared last, so a count added while an
    // upload finishes lands in ecpmMapTmp and is merged, or in the emptied ecpmMap.
    private synchronized void clearEcpmData() {
        // Because ecpmMap is emptied first, the put loop only moves the buffered entries across
        // and cannot overwrite any counts.
        ecpmMap.clear();

        if (!ecpmMapTmp.isEmpty()) {
            for (Map.Entry<String, Map> entry : ecpmMapTmp.entrySet()) {
                ecpmMap.put(entry.getKey(), entry.getValue());
            }
            ecpmMapTmp.clear();
        }
        isUpload = false;
    }

    public void getConversionChannel(final AppsSySDK.CallBack callback) {
        // Asks the server for the channel this device was attributed to. The request carries no
        // trace id or sign and uses the static ServerUrl.
        ThreadPoolUtil.getInstance().execute(()->{
            OkHttpClient client = new OkHttpClient();
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            String game = game();
            String imei = imei();
            String oaid = oaid();
            String androidid = androidId();
            String gaid = gaid();
            int os = os();

            Map<String, Object> data = new HashMap<String, Object>();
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
                RequestBody body = RequestBody.create(JSON, new JSONObject(data).toString());
                Request request = new Request.Builder().url(AppsSySDK.ServerUrl + "deviceInfo").post(body).build();
                Response response = client.newCall(request).execute();
                if (response.body() != null) {
                    String result = response.body().string();

                    if (result != null) {
                        LogUtil.d(AppsSySDK.TAG, TAG + "getConversionChannel  result：" + result);

                        // The callback runs on the pool thread and only when getHttpData returns a
                        // non-empty map; on errors or an empty map it is never called.
                        Map map = AppsSySDK.getInstance().getHttpData(result);
                        if (!map.isEmpty()) {
                            callback.func((String) map.get("channel"));
                        }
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
     * Returns a 32-character random string from CommonUtils; nothing else in this class uses it.
     */
    public String generateNonceStr() {
        return CommonUtils.generateNonceStr(32);
    }

    public String md5(String value) {
        byte[] secretBytes = null;
        try {
            // MessageDigest matches algorithm names without regard to case, so "md5" selects MD5.
            secretBytes = MessageDigest.getInstance("md5").digest(value.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个md5算法！");
        }

        // BigInteger drops leading zero bytes, so the hex can come out shorter than 32 characters;
        // e.g. a 30-character result gets two zeros added in front.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        // 左侧补零到 32 位
        while (md5code.length() < 32) {
            md5code = "0" + md5code;
        }
        return md5code;
    }


    /**
     * Returns whole seconds since the epoch, or 0 for null; the millisecond value is truncated by
     * the integer division.
     */
    public static int getSecondTimestampTwo(Date date) {
        if (null == date) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime() / 1000);
        // Integer.valueOf throws NumberFormatException if the seconds value goes past the int
        // range.
        return Integer.valueOf(timestamp);
    }

    /**
     * Each prefsName names its own preferences file. The key inside is always "isuploaddevice". commit
     * writes synchronously before returning.
     */
    private void WirteData(String prefsName, int value) {
        // Runs on pool threads as well as the caller's thread, and relies on AppsSySDK holding a
        // non-null activity.
        SharedPreferences.Editor editor = AppsSySDK.getInstance().mActivity.getSharedPreferences(prefsName, AppsSySDK.getInstance().mActivity.MODE_PRIVATE).edit();
        editor.putInt("isuploaddevice", value);
        editor.commit();
    }

    private int ReadData(String prefsName) {
        // Returns 0 when the file or key does not exist yet, which both callers treat as nothing
        // done so far.
        SharedPreferences sp = AppsSySDK.getInstance().mActivity.getSharedPreferences(prefsName, AppsSySDK.getInstance().mActivity.MODE_PRIVATE);
        return sp.getInt("isuploaddevice", 0);
    }
}
