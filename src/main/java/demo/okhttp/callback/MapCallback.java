/*
 * Parses a response body into a Map for subclasses. For a 200 response, SERCURITY decrypts the
 * body into a map and any other state converts the JSON text, and the map goes to onResponse(Map).
 * Failures, non-200 codes and parse exceptions reach onError. Results are posted to the main
 * looper when the instance is built with isMainThread true, and are delivered on OkHttp's callback
 * thread otherwise.
 */
package demo.okhttp.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import demo.Utils.CommonUtils;
import demo.okhttp.HttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 服务请求返回
 */
public abstract class MapCallback extends BaseCallback {

    private static final String TAG = "MapCallback";

    public MapCallback() {

    }


    public MapCallback(boolean isMainThread, HttpUtils.STATE state) {
        if (isMainThread){
            mDelivery = new Handler(Looper.getMainLooper());
        }
        this.mainThread = isMainThread;
        this.state = state;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i(TAG, "服务器请求失败",e);
        errorData(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == 200){
            // data is declared outside the try so the catch can log whatever text was read; it
            // stays null if reading the body itself failed.
            String data = null;
            try {
                // 服务端返回数据
                data = response.body().string();
                Log.i(TAG, "服务器数据返回");
                Map<String, Object> map = null;
                switch (state){
                    case SERCURITY:
                        // 解密
                        map = CommonUtils.getNetDecryptData2Map(data);
                        successData(map);
                        break;
                    default:
                        map = CommonUtils.jsonStrToObject(data);
                        successData(map);
                        break;
                }
            }catch (Exception e){
                try {
                    // The body can be read once; the text read above is logged.
                    Log.i(TAG, "数据解析异常:" + data + " " + e.getMessage());
                }catch (Exception exception){
                    Log.d(TAG, "onResponse: " + exception);
                }
                errorData(call, new Exception("数据解析异常"));
            }
        }else {
            Log.i(HttpUtils.TAG, "服务器请求异常");
            response.close();
            errorData(call, new Exception("服务器请求异常"));
        }
    }

    public abstract void onResponse(Map<String, Object> map);

    public abstract void onError(Call call, Exception e);

    /**
     * 成功返回数据
     */
    protected void successData(final Map<String, Object> map){
        if (mainThread){
            mDelivery.post(() -> onResponse(map));
        }else {
            onResponse(map);
        }
    }

    /**
     * 返回数据错误
     */
    protected void errorData(final Call call, final Exception e){
        // Errors use the same thread choice as successes, so a subclass sees both kinds of result
        // on one thread.
        if (mainThread){
            mDelivery.post(() -> onError(call, e));
        }else {
            onError(call, e);
        }
    }


}
