/*
 * Sends user, ad-revenue, withdrawal and sign-in data for the current player to a game server and
 * returns each reply to a CallBack as text. Most methods follow one path. They fill a map with
 * identity values from GameUpload, serialize it with JSONObject, and wrap it through
 * postNetEncryptData into an AES-encrypted envelope whose per-request key travels RSA-encrypted as
 * "traceid". They then POST it synchronously with OkHttp on a ThreadPoolUtil worker and unwrap the
 * reply with getNetDecryptData, which decrypts only when the server reports code 0. Failures reach
 * the callback as the literal string "null". cashInfo and redData skip the envelope and hand back
 * the raw reply body. Callbacks run on background threads, so UI work inside them must be posted
 * to the main thread.
 */
package demo.game;

import android.util.Log;

import demo.AppSySDK.AppSPUtil;
import demo.AppSySDK.AppsSySDK;
import demo.AppSySDK.DataUpload;
import demo.Utils.AESUtils;
import demo.Utils.CommonUtils;
import demo.Utils.LogUtil;
import demo.Utils.RSAUtils;
import demo.Utils.ThreadPoolUtil;
import demo.okhttp.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

/**
 * Holds only static members and keeps no state between calls; each request builds its own
 * OkHttpClient, map and encryption key.
 */
public class HttpData {
    private static final String TAG = "HttpData::";

    /**
     * Endpoint names are appended directly to this base, so "userData" becomes
     * ".../api/game/userData"; a name that begins with a slash would double it.
     */
    public static final String httpUrl = "http://api.example:81/api/game/";

    /**
     * Sends both openid (from openid()) and user_id (from unionid()); most other methods put
     * unionid() under the "openid" key. The callback receives the decrypted reply or "null".
     */
    public static void userData(final CallBack _callback) {
        try {
            // The blocking call.execute() runs on a pool thread, so this method returns at once
            // and the callback fires later on that thread.
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                Map maps = new HashMap();
                String game = GameUpload.getInstance().game();
                maps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                maps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                maps.put("os", os);
                String openid = GameUpload.getInstance().openid();
                maps.put("openid", openid);
                String user_id = GameUpload.getInstance().unionid();
                maps.put("user_id", user_id);
                maps.put("androidid", AppsSySDK.getInstance().androidId);

                try {
                    // JSONObject converts the raw map. The key names here are the ones the server
                    // reads, so renaming a key changes the request.
                    JSONObject obj = new JSONObject(maps);
                    // The body is the envelope JSON {"traceid": RSA(key), "data": AES(json)}, not
                    // the plain field map.
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "userData").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    // The callback is invoked only inside this branch or the catch blocks, so a
                    // null body leaves the caller without a reply.
                    if (res.body() != null) {
                        // getNetDecryptData throws when the reply is not JSON or has no numeric
                        // "code"; the Exception catch below then turns that into "null".
                        String json = getNetDecryptData(res.body().string());
                        LogUtil.d(TAG, "userData success " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }


    /**
     * Sends the caller's "text" value as cache_data to the cacheData endpoint, together with the
     * identity fields and the Android ID.
     */
    public static void uploadUserData(final Map maps, final CallBack _callback) {
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                // The "text" value must be a String or null. Any other type throws
                // ClassCastException here, outside the inner try, so the callback never fires.
                String levelinfo = (String) maps.get("text");
                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().openid();
                dataMaps.put("openid", openid);
                String user_id = GameUpload.getInstance().unionid();
                dataMaps.put("user_id", user_id);

                // A missing "text" key leaves cache_data null in the map.
                dataMaps.put("cache_data", levelinfo);
                dataMaps.put("androidid", AppsSySDK.getInstance().androidId);

                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "cacheData").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        LogUtil.d(TAG, "uploadUserData success " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }


    //渠道的游戏点击提现信息
    public static void cashInfo(final CallBack _callback) {
        Log.d(TAG, "cashInfo: ");
        try {
            // Unlike the other methods, this sends parameters through HttpUtils with no
            // encryption. The reply comes back through an OkHttp Callback instead of a pool task.
            HttpUtils.post()
                    .url(httpUrl + "cashInfo")
                    .params("game", SDKConfig.game)
                    .params("os", Integer.valueOf(SDKConfig.os))
                    .params("channel", GameUpload.getInstance().channel())
                    .params("openid", GameUpload.getInstance().unionid())
                    .build().execute(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure: " + e);
                    _callback.func("null");
                }

                // onResponse runs for any HTTP status, so a server error page also reaches the
                // callback as text.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is handed over undecrypted, so callers get the server's raw JSON
                    // instead of the decrypted text the other methods return.
                    String json = response.body().string();
                    if(json == null) {
                        _callback.func("null");
                    }else {
                        _callback.func(json);
                    }
                }
            });

        } catch (Exception e) {
            // This catches only exceptions thrown while building or starting the request. Network
            // failures arrive in onFailure instead.
            e.printStackTrace();
            _callback.func("null");
        }
    }


    /**
     * 上报广告观看统计
     * userAdvertCount(types, count, ecpm) 广告类型,观看次数,ecpm
     */
    public static void userAdvertCount(final int types, final int count, final double ecpm, final CallBack _callback) {
        // Posts one ad-view report to advertLog. For example, types 2, count 5 and ecpm 1.5 are
        // sent as "types":2, "count":5, "ecpm":1.5, beside the identity fields.
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                Map maps = new HashMap();
                String game = GameUpload.getInstance().game();
                maps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                maps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                maps.put("os", os);
                // Like most methods here, the "openid" field is filled from unionid().
                String openid = GameUpload.getInstance().unionid();
                maps.put("openid", openid);
                maps.put("ecpm", ecpm);
                // The Android ID is sent under "uuid" in this request, while userData and
                // uploadUserData call it "androidid".
                maps.put("uuid", AppsSySDK.getInstance().androidId);
                maps.put("types", types);
                maps.put("count", count);

                // Logs the plain map before encryption, so the readable fields appear only in this
                // local log.
                LogUtil.d(TAG, "maps: " + maps);

                try {
                    JSONObject obj = new JSONObject(maps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "advertLog").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        LogUtil.d(TAG, "userAdvertCount success " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }

    /**
     * 上报用户ecpm
     */
    public static void userEcpmData(final Map mes, final CallBack _callback) {
        // Reports a single ecpm value to userInfoV2. The caller's map is read only for "ecpm".
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                // mes must hold "ecpm" with a toString that parses as a double, for example "12.5"
                // or 12.5. A missing key or non-numeric text throws outside the inner try, so the
                // callback never fires.
                double ecpms = Double.parseDouble(mes.get("ecpm").toString());
                Map maps = new HashMap();
                String game = GameUpload.getInstance().game();
                maps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                maps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                maps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                maps.put("openid", openid);
                maps.put("ecpm", ecpms);

                try {
                    JSONObject obj = new JSONObject(maps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "userInfoV2").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        LogUtil.d(TAG, "userEcpmData success " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }

    /**
     * 提现请求(带签名)
     */
    public static void userEcpmCash(final Map mes, final CallBack _callback) {
        // Sends a signed withdrawal request to v2/ecpmCash. mes must hold "amount" (an integer in
        // text form) and "goods_id"; a missing key or non-integer amount throws outside the inner
        // try and no callback fires.
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                Map maps = new HashMap();
                int amount = Integer.parseInt(mes.get("amount").toString());
                String goods_id = mes.get("goods_id").toString();
                // "game" carries SDKConfig.WX_GAME, while the GameUpload game id goes into
                // "data_game" and into the signature as "gameid".
                maps.put("game", SDKConfig.WX_GAME);
                String game = GameUpload.getInstance().game();
                maps.put("data_game", game);//数据统计使用用的标识ID
                String channel = GameUpload.getInstance().channel();
                maps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                maps.put("os", os);
                String user_id = GameUpload.getInstance().unionid();
                maps.put("user_id", user_id);
                maps.put("amount", amount);
                // level is always sent as 0 and is not part of the signature.
                maps.put("level", 0);
                maps.put("goods_id", goods_id);
                // The signature is the lowercase 32-character MD5 hex of fields in a fixed order.
                // For example, amount 30, data_game "g1", goods_id "7" and user_id "u9" give
                // "amount=30&gameid=g1&goods_id=7&user_id=u9&key=…". The server must rebuild the
                // same string, so field order and names cannot change independently.
                maps.put("sign", DigestUtils.md5DigestAsHex(("amount=" + maps.get("amount") + "&gameid=" + maps.get("data_game") + "&goods_id=" + maps.get("goods_id") + "&user_id=" + maps.get("user_id") + "&key=YOUR_SIGN_KEY").getBytes()));
                try {
                    JSONObject obj = new JSONObject(maps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "v2/ecpmCash").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        // A decrypted reply of "null" means a non-zero code or a failed decrypt.
                        // Only other replies count as a successful withdrawal for the uploads
                        // below.
                        if (!json.equals("null")) {
                            //提现成功后上传提现金额
                            if (!AppSPUtil.equalAndSetBooleanValue("stage12", true)) {
                                DataUpload.getInstance().uploadDeviceStage(12);
                            }
                            // The amount is divided by 100 before upload, so 30 is reported as
                            // 0.3.
                            DataUpload.getInstance().uploadUserCashAmount(amount / 100.0f);
                        }
                        LogUtil.d(TAG, "userEcpmCash success => " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }


    /**
     * 视频提现请求(带签名)
     */
    public static void userVideoCash(final Map mes, final CallBack _callback) {
        // Same signed withdrawal as userEcpmCash with the same preconditions on mes, but it posts
        // to v3/userCash.
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                Map maps = new HashMap();
                int amount = Integer.parseInt(mes.get("amount").toString());
                String goods_id = mes.get("goods_id").toString();
                maps.put("game", SDKConfig.WX_GAME);
                String game = GameUpload.getInstance().game();
                maps.put("data_game", game);//数据统计使用用的标识ID
                String channel = GameUpload.getInstance().channel();
                maps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                maps.put("os", os);
                String user_id = GameUpload.getInstance().unionid();
                maps.put("user_id", user_id);
                maps.put("amount", amount);
                maps.put("level", 0);
                maps.put("goods_id", goods_id);
                // The signature uses the same string and field order as userEcpmCash; both must
                // change together.
                maps.put("sign", DigestUtils.md5DigestAsHex(("amount=" + maps.get("amount") + "&gameid=" + maps.get("data_game") + "&goods_id=" + maps.get("goods_id") + "&user_id=" + maps.get("user_id") + "&key=YOUR_SIGN_KEY").getBytes()));
                try {
                    JSONObject obj = new JSONObject(maps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "v3/userCash").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        // As in userEcpmCash, the stage and amount uploads run only when the reply
                        // is not "null".
                        if (!json.equals("null")) {
                            //提现成功后上传提现金额
                            if (!AppSPUtil.equalAndSetBooleanValue("stage12", true)) {
                                DataUpload.getInstance().uploadDeviceStage(12);
                            }
                            DataUpload.getInstance().uploadUserCashAmount(amount / 100.0f);
                        }
                        LogUtil.d(TAG, "userVideoCash success => " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }


    /**
     * Requests supplyEcpm for one ad type. The caller's "type" is optional and defaults to an
     * empty string.
     */
    public static void uploadSupplyEcpm(final Map maps, final CallBack _callback) {
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                String types = "";
                if (maps.get("type") != null) {
                    // A non-null "type" must be a String; any other type throws ClassCastException
                    // outside the inner try and the callback never fires.
                    types = (String) maps.get("type");
                }
                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("types", types);

                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    LogUtil.d(TAG, "uploadSupplyEcpm postJson => " + obj);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "supplyEcpm").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        // Logs the decrypted reply under a plain "HttpData" tag instead of TAG.
                        LogUtil.d("HttpData", "supplyEcpm getJson => " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }

    /**
     * Sends only SDKConfig.game to redData. Both request and reply skip the encryption envelope.
     */
    public static void redData(final CallBack _callback) {
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                Map maps = new HashMap();
                String game = SDKConfig.game;
                maps.put("game", game);

                try {
                    // The body is plain JSON from CommonUtils.ObjectTojsonStr, not the output of
                    // postNetEncryptData.
                    RequestBody body = RequestBody.create(mediaType, CommonUtils.ObjectTojsonStr(maps));
                    final Request request = new Request.Builder().url(httpUrl + "redData").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        // The raw body is returned without getNetDecryptData, so a non-zero server
                        // code still reaches the callback as full text.
                        _callback.func(res.body().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }

    //广告统计
    public static void uploadVideoPlay(final double profit, final String level, final int networkFirmId) {
        // Reports one ad play to videoEcpm and passes nothing back; the result is only logged.
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                int videoType = 0;
                // Levels "A", "B" and "C" map to video_type 1 and every other level to 0; for
                // example "B" gives 1 and "D" gives 0. A null level throws here on the worker
                // thread.
                if (level.equals("A") || level.equals("B") || level.equals("C")) {
                    videoType = 1;
                }
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                // This traceid is a random UUID sent inside the encrypted data. It is separate
                // from the envelope's traceid, which holds the RSA-encrypted AES key.
                String trace_id = UUID.randomUUID().toString();
                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("traceid", trace_id);
                dataMaps.put("ecpm", profit);
                dataMaps.put("video_type", videoType);//广告等级
                // The numeric network id is turned into a platform name by CommonUtils before it
                // is sent.
                dataMaps.put("ad_platform", CommonUtils.getNetworkPlacementName(networkFirmId));//查询广告商


                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "videoEcpm").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String netDecrypt = getNetDecryptData(res.body().string());
                        LogUtil.d(TAG, "uploadVideoPlay success " + netDecrypt);
                    }
                } catch (IOException e) {
                    // Errors are only printed; this method has no callback to tell.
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
     * Reports a profit value to userProfit with a fresh traceid and returns the decrypted reply to
     * the callback.
     */
    public static void uploadAP(final double a_profit, final CallBack _callback) {
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                String trace_id = UUID.randomUUID().toString();
                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("traceid", trace_id);
                dataMaps.put("profit", a_profit);
                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "userProfit").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        // The callback runs before the log line, so a callback that throws skips
                        // the log and is caught below, which calls the callback again with "null".
                        _callback.func(json);
                        LogUtil.d(TAG, "uploadAP success " + json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            // Unlike most methods here, this outer catch does not call the callback.
            e.printStackTrace();
        }
    }

    /**
     * Reports total and current diamond counts to updateDiamond. It is fire-and-forget: the
     * decrypted reply is only logged.
     */
    public static void uploadBTC(final int totalDiamond, final int nowDiamond) {
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                String trace_id = UUID.randomUUID().toString();
                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("traceid", trace_id);
                dataMaps.put("total_diamond", totalDiamond);
                dataMaps.put("now_diamond", nowDiamond);
                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "updateDiamond").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        LogUtil.d(TAG, "uploadBTC success " + json);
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


    //加密数据和随机秘钥
    private static String netEncrypt(String url, String _json) {
        // Builds the request envelope in three steps. It encrypts the JSON with AES under a fresh
        // UUID-string key, RSA-encrypts that key, and returns {"traceid": encryptedKey, "data":
        // encryptedJson}. The key is new for each call, so two identical payloads produce
        // different bodies.
        try {
            //aes随机密钥
            String aesKey = UUID.randomUUID().toString();
            //AES加密数据
            String aesData = AESUtils.encrypt(aesKey, _json);
            //随机秘钥进行RSA加密
            String rsaTrace = RSAUtils.encrypt(aesKey);
            Map map = new HashMap();
            map.put("traceid", rsaTrace);
            map.put("data", aesData);
            return CommonUtils.ObjectTojsonStr(map);
        } catch (Exception e) {
            LogUtil.d("netEncrypt", "error => " + e);
            // Any encryption error returns the literal "null". Callers put that straight into the
            // request body.
            return "null";
        }
    }

    //对服务器数据进行解密
    private static String netDecrypt(String traceid, String data) {
        // Reverses netEncrypt's scheme: RSA recovers the AES key from traceid, then AES decrypts
        // data. Any failure yields "null", the same value used for a non-zero server code.
        try {
            String aesKey = RSAUtils.decrypt(traceid);//传输密钥解析
            return AESUtils.decrypt(aesKey, data);
        } catch (Exception e) {
            LogUtil.d("netDecrypt", "error => " + e);
            return "null";
        }
    }

    //包装POST请求的数据
    public static String postNetEncryptData(String _json) {
        // Passes an empty url to netEncrypt; only the JSON affects the result.
        return netEncrypt("", _json);
    }

    //对服务器返回数据进行解析
    public static String getNetDecryptData(String _json) {
        // Expects a reply shaped like {"code":0,"traceid":"T","data":"D"}. That example decrypts
        // to netDecrypt("T","D"), while {"code":1,...} returns "null" without decrypting.
        Map serverMsg = CommonUtils.jsonStrToObject(_json);

        // A missing "code" throws NullPointerException and a non-numeric one throws
        // NumberFormatException. Neither is caught here, so callers' catch blocks handle them.
        int code = Integer.parseInt(serverMsg.get("code").toString());
        //请求成功
        if (code == 0) {
            // A non-String "data" or "traceid" throws ClassCastException here, which also reaches
            // the caller's catch.
            String msg = (String) serverMsg.get("data");

            String traceid = (String) serverMsg.get("traceid");
            return netDecrypt(traceid, msg);
        }

        return "null";
    }

    /**
     * Parses a plain, unencrypted reply and returns its "data" object when code is 0. Non-zero
     * code, null data, non-map data or any parse error returns a new empty HashMap, so callers
     * never get null.
     */
    public static Map parsingServerData(String httpCallBack) {

        Map serverMsg = new HashMap();
        try {
            serverMsg = CommonUtils.jsonStrToObject(httpCallBack);
            int code = Integer.parseInt(serverMsg.get("code").toString());
            if (code == 0) {
                Map tempData = (Map) serverMsg.get("data");
                if (tempData == null) {
                    return new HashMap();
                } else {
                    return tempData;
                }

            } else {
                return new HashMap();
            }
        } catch (Exception e) {
            // Exceptions, including a ClassCastException when "data" is not a map, are only logged
            // and fall through to the empty map.
            LogUtil.d(TAG, "getHttpData  Exception: " + e);
        }
        return new HashMap();
    }

    //开始签到任务
    public static void skycash_startSign(final Map mesg, final CallBack _callback) {
        // Starts a sign-in task at startSign for an optional goods_id, which defaults to "".
        try {
            ThreadPoolUtil.getInstance().execute(() -> {

                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                // Logs the caller's map first; the line further down logs the map actually sent.
                Log.d(TAG, "skycash_startSign postJson => " + mesg);


                String goodsId = "";
                if (mesg.get("goods_id") != null) {
                    // goods_id is sent as its toString, so 5 and "5" produce the same request.
                    goodsId = mesg.get("goods_id").toString();
                }

                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("goods_id", goodsId);

                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    Log.d(TAG, "skycash_startSign postJson => " + obj);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "startSign").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        Log.d(TAG, "skycash_startSign back => " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }

    /*获取签到列表*/
    public static void skycash_signInfo(final Map mesg, final CallBack _callback) {
        // Fetches sign-in info for an optional goods_id through the usual encrypt, post and
        // decrypt path.
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                String goodsId = "";
                if (mesg.get("goods_id") != null) {
                    goodsId = mesg.get("goods_id").toString();
                }

                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("goods_id", goodsId);

                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    Log.d(TAG, "signInfo postJson => " + obj);
                    // The envelope is kept in a variable so it can be logged before posting; that
                    // log shows ciphertext, not the plain fields.
                    String jsonStr = postNetEncryptData(obj.toString());
                    Log.d(TAG, "signInfo jsonStr => " + jsonStr);
                    RequestBody body = RequestBody.create(mediaType, jsonStr);
                    // The endpoint name is used exactly as written, including any spaces inside
                    // the quotes, and becomes part of the URL.
                    final Request request = new Request.Builder().url(httpUrl + "signInfo ").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        Log.d(TAG, "signInfo jsonStr callback=> " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }


    //触发看视频
    public static void skycash_inVideoSign(final Map mesg, final CallBack _callback) {
        // Reports a sign-in video view to inVideoSign for an optional goods_id and returns the
        // decrypted reply.
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                String goodsId = "";
                if (mesg.get("goods_id") != null) {
                    goodsId = mesg.get("goods_id").toString();
                }

                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("goods_id", goodsId);

                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    // The log tag text reuses "uploadSupplyEcpm" although this request goes to
                    // inVideoSign.
                    Log.d(TAG, "uploadSupplyEcpm postJson => " + obj);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "inVideoSign").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }

    //完成签到
    public static void skycash_finishSign(final Map mesg, final CallBack _callback) {
        // Completes a sign-in at finishSign for an optional goods_id and returns the decrypted
        // reply.
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                String goodsId = "";
                if (mesg.get("goods_id") != null) {
                    goodsId = mesg.get("goods_id").toString();
                }

                Map dataMaps = new HashMap();
                String game = GameUpload.getInstance().game();
                dataMaps.put("game", game);
                String channel = GameUpload.getInstance().channel();
                dataMaps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                dataMaps.put("os", os);
                String openid = GameUpload.getInstance().unionid();
                dataMaps.put("openid", openid);
                dataMaps.put("goods_id", goodsId);

                try {
                    JSONObject obj = new JSONObject(dataMaps);
                    Log.d(TAG, "uploadSupplyEcpm postJson => " + obj);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    // As with signInfo, the quoted endpoint text is appended to httpUrl unchanged.
                    final Request request = new Request.Builder().url(httpUrl + "finishSign ").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }


    /**
     * Signed withdrawal to tjhcCash with the same fields, signature string and preconditions on
     * mes as userEcpmCash. A non-"null" reply does not trigger the stage-12 or amount uploads
     * here.
     */
    public static void skycash_tjhcCash(final Map mes, final CallBack _callback) {
        try {
            ThreadPoolUtil.getInstance().execute(() -> {
                OkHttpClient okHttpClient = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

                Map maps = new HashMap();
                int amount = Integer.parseInt(mes.get("amount").toString());
                String goods_id = mes.get("goods_id").toString();
                maps.put("game", SDKConfig.WX_GAME);
                String game = GameUpload.getInstance().game();
                maps.put("data_game", game);//数据统计使用用的标识ID
                String channel = GameUpload.getInstance().channel();
                maps.put("channel", channel);
                String os = GameUpload.getInstance().os();
                maps.put("os", os);
                String user_id = GameUpload.getInstance().unionid();
                maps.put("user_id", user_id);
                maps.put("amount", amount);
                maps.put("level", 0);
                maps.put("goods_id", goods_id);
                // The signature must stay in step with the other two withdrawal methods, because
                // the same fields are hashed in the same order.
                maps.put("sign", DigestUtils.md5DigestAsHex(("amount=" + maps.get("amount") + "&gameid=" + maps.get("data_game") + "&goods_id=" + maps.get("goods_id") + "&user_id=" + maps.get("user_id") + "&key=YOUR_SIGN_KEY").getBytes()));
                try {
                    JSONObject obj = new JSONObject(maps);
                    Log.d(TAG, "skycash_tjhcCash postJson " + obj);
                    RequestBody body = RequestBody.create(mediaType, postNetEncryptData(obj.toString()));
                    final Request request = new Request.Builder().url(httpUrl + "tjhcCash  ").post(body).build();
                    Call call = okHttpClient.newCall(request);
                    Response res = call.execute();
                    if (res.body() != null) {
                        String json = getNetDecryptData(res.body().string());
                        Log.d(TAG, "skycash_tjhcCash success => " + json);
                        _callback.func(json);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    _callback.func("null");
                } catch (Exception e) {
                    e.printStackTrace();
                    _callback.func("null");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            _callback.func("null");
        }
    }

    /**
     * Receives one reply per request: decrypted JSON text, the raw body for cashInfo and redData,
     * or "null" on failure. It is called on a background thread.
     */
    public interface CallBack {
        void func(String _msg);
    }
}
