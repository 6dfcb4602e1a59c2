package demo.AppSySDK;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import demo.Utils.DateUtils;
import demo.Utils.LogUtil;
import demo.Utils.ThreadPoolUtil;
import demo.game.HttpData;
import demo.game.SDKConfig;
import demo.topon.SyAdManager;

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

/**
 * Entry point of the SDK uploads. It holds the device ids that DataUpload and CustomActionUpload
 * read, and joins their public methods to the app and ad lifecycle.
 */
public class AppsSySDK {
    public static final String TAG = "AppsSySDK";

    public static String ServerUrl = "https://monitor.sdk.example/launch/api/advert/";

    // 激活转化上报开关
    public static boolean istransformUpload = true;

    private static final String FIRST_START_DAY = "first_start_day";
    private static final String NEXT_DAY_UPLOADED = "next_day_uploaded";

    private static AppsSySDK instance = null;

    public Activity mActivity;
    public String game = "";
    public int os;
    // The ids are never null: the uploads compare them with "".
    public String oaid = "";
    public String androidId = "";
    public String imei = "";
    public String gaid = "";
    public String signKey = "YOUR_SIGN_KEY";
    public String openid = "";
    // 关键行为上报开关
    public boolean iscustomActionUpload = true;

    public static AppsSySDK getInstance() {
        if (instance == null) {
            instance = new AppsSySDK();
        }
        return instance;
    }

    private AppsSySDK() {
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    public void init(Activity activity, String game, String oaid, String androidId) {
        // mActivity comes first: initConfig and the stored action data read preferences through it.
        this.mActivity = activity;
        this.game = notNull(game);
        this.oaid = notNull(oaid);
        this.androidId = notNull(androidId);
        this.os = SDKConfig.os;
        LogUtil.d(TAG, "init game:" + this.game + " oaid:" + this.oaid + " androidId:" + this.androidId);

        DataUpload.getInstance().initConfig();

        long now = System.currentTimeMillis();
        String today = DateUtils.timeStampDate(now);
        String firstDay = (String) DataStorageUtils.get(mActivity, FIRST_START_DAY, "");
        if (firstDay == null || firstDay.equals("")) {
            //首次启动 - 激活上报
            DataStorageUtils.put(mActivity, FIRST_START_DAY, today);
            CustomActionUpload.getInstance().loginUpload();
        } else {
            //再次启动 - 重新加载关键行为配置
            CustomActionUpload.getInstance().checkActionConfig();
            try {
                // The next-day report is sent once, on the day after the first start.
                boolean uploaded = (Boolean) DataStorageUtils.get(mActivity, NEXT_DAY_UPLOADED, false);
                if (!uploaded && DateUtils.differentDays(firstDay, today) == 1) {
                    DataStorageUtils.put(mActivity, NEXT_DAY_UPLOADED, true);
                    CustomActionUpload.getInstance().loginNextDayUpload();
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "init next day check Exception: " + e);
            }
        }
        CustomActionUpload.getInstance().setToday(now);
    }

    public void initGaid(Context context) {
        // The advertising id may not be asked for on the main thread.
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                if (id != null && !id.equals("")) {
                    gaid = id;
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "initGaid Exception: " + e);
            }
        });
    }

    public void uploadImei(String imei) {
        this.imei = notNull(imei);
        DataUpload.getInstance().DeviceData(DataUpload.DEVICES_DATA_SECOND);
    }

    public void onResume() {
        DataUpload.getInstance().startDuration();
    }

    public void onPause() {
        DataUpload.getInstance().endDuration();
    }

    public void onDestroy() {
        DataUpload.getInstance().endDuration();
    }

    /**
     * Called when an ad is shown.
     */
    public void uploadAdStartData(int adType, double ecpm) {
        DataUpload.getInstance().UserPlayVideo(ecpm);
        if (adType == SyAdManager.REWARD_VIDEO) {
            CustomActionUpload.getInstance().uploadActivateVideoCount(ecpm);
        }
    }

    /**
     * Called when an ad is closed normally.
     */
    public void uploadAdEndData(int adType, double ecpm) {
        DataUpload.getInstance().addEcpmData(adType, ecpm);
        DataUpload.getInstance().UserAdEcpm("");

        // Each method checks its own action type. addVideoNumAndEcpm runs before addAp, which
        // averages over the video count it keeps.
        CustomActionUpload action = CustomActionUpload.getInstance();
        action.addIpuAndSetEcpm(ecpm);
        action.addIpuAndEcpm(ecpm);
        action.addVideoNumAndEcpm(ecpm);
        action.addAp(ecpm);
        action.addIpuAndAverageEcpm(ecpm);
    }

    /**
     * Returns the "data" map of a {"code":0,"data":{...}} answer, or an empty map.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getHttpData(String s) {
        return HttpData.parsingServerData(s);
    }

    //激活转化上报
    public void uploadActivateTransformation(int type) {
        if (!istransformUpload) {
            return;
        }
        ThreadPoolUtil.getInstance().execute(() -> {
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            Map<String, Object> data = new HashMap<>();
            if (!imei.equals("")) {
                data.put("imei", imei);
            }
            if (!oaid.equals("")) {
                data.put("oaid", oaid);
            }
            if (!androidId.equals("")) {
                data.put("androidid", androidId);
            }
            if (!gaid.equals("")) {
                data.put("gaid", gaid);
            }
            data.put("game", game);
            data.put("os", os);
            data.put("transform_type", type);

            try {
                RequestBody body = RequestBody.create(mediaType, new JSONObject(data).toString());
                Request request = new Request.Builder()
                        .url(ServerUrl + "transform/upload")
                        .post(body)
                        .build();
                Call call = client.newCall(request);
                Response response = call.execute();
                if (null != response.body()) {
                    String result = response.body().string();
                    if (null != result) {
                        LogUtil.d(TAG, "uploadActivateTransformation type:" + type + " result：" + result);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public interface CallBack {
        void func(String msg);
    }
}
