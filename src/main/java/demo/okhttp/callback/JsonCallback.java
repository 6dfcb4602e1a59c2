/*
 * Turns an OkHttp response into a String for subclasses. The body text of a 200 response goes to
 * onResponse(String), after decryption when the state is SERCURITY. A non-200 code, a missing body
 * or an exception while reading goes to onError with a new Exception. When the instance is built
 * for the main thread, both results are posted through a main-looper Handler; otherwise they run
 * on the thread OkHttp calls back on.
 */
package demo.okhttp.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import demo.Utils.CommonUtils;
import demo.okhttp.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Json数据回调
 */
public abstract class JsonCallback extends BaseCallback {

    private final static String TAG = "JsonCallback";


    /**
     * The no-argument form leaves delivery and state to the inherited fields, and PostCall.execute
     * can still set state before the request runs.
     */
    public JsonCallback() {

    }

    /**
     *  是否在主线程
     * @param state
     */
    public JsonCallback(boolean isMainThread, HttpUtils.STATE state) {
        // The Handler is created only when main-thread delivery is asked for, because successData
        // and errorData use it only in that case.
        if (isMainThread){
            mDelivery = new Handler(Looper.getMainLooper());
        }

        this.state = state;

        this.mainThread = isMainThread;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i(TAG, "服务器请求失败",e);

        errorData(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == 200){
            try {
                if (response.body() == null){
                    errorData(call, new Exception("数据返回为空"));
                }else {
                    // 服务端返回数据
                    String data = response.body().string();
                    Log.i(TAG, "服务器数据返回");
                    // 回调给服务回调
                    switch (state){
                        case SERCURITY:
                            data = CommonUtils.getNetDecryptData(data);
                            successData(data);
                            break;
                        default:
                            successData(data);
                            break;
                    }

                }
            }catch (Exception exception){
                Log.i(TAG, "数据解析异常:" + exception.getMessage());
                errorData(call, new Exception("数据解析异常"));
            }
        }else {
            Log.i(TAG, "服务器请求异常");
            // The body is closed here because it is never read on this path.
            response.close();
            errorData(call, new Exception("服务器请求异常"));
        }
    }

    /**
     * 服务器返回数据
     * @param data
     */
    public abstract void onResponse(String data);

    /**
     * 成功的数据
     */
    protected void successData(final String data){
        if (mainThread){
            mDelivery.post(()->{
                onResponse(data);
            });
        }else {
            onResponse(data);
        }
    }

    public abstract void onError(Call call,Exception e);

    /**
     * 错误的数据
     */
    protected void errorData(final Call call,final Exception e){
        if (mainThread){
            mDelivery.post(()->{
                onError(call, e);
            });
        }else {
            onError(call, e);
        }
    }

}
