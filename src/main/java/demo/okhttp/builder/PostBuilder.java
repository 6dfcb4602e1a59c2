/*
 * Builds a JSON POST request from parameters gathered through chained calls, and shapes the body
 * by state. SERCURITY encrypts the JSON through CommonUtils, SERCURITY_V2 adds a timestamp, a
 * nonce and an MD5 sign, and any other state sends plain JSON. build() stores the Request in the
 * inherited field and returns a PostCall. Before enqueueing, PostCall copies the builder's state
 * onto a BaseCallback so the response is decoded the matching way.
 */
package demo.okhttp.builder;

import android.text.TextUtils;
import android.util.Log;

import demo.Utils.CommonUtils;
import demo.okhttp.HttpUtils;
import demo.okhttp.callback.BaseCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.springframework.util.DigestUtils;

/**
 * 处理Post 请求
 */
public class PostBuilder extends BaseBuilder {

    private final static String TAG = "PostBuilder";

    /**
     * 设置url
     * @param url
     * @return
     */
    public PostBuilder url(String url){
        // An empty or null url keeps the earlier value, which stays null if no url was ever set.
        if (!TextUtils.isEmpty(url)){
            this.url = url;
        }

        return this;
    }

    public PostCall build(){
        // Without params the body starts from an empty map, so plain mode sends {}.
        if (params == null){
            params = new LinkedHashMap<>();
        }
        String bodyValue = null;
        if (state == HttpUtils.STATE.SERCURITY) {
            bodyValue = CommonUtils.postNetEncryptData(new JSONObject(params).toString());
        } else if (state == HttpUtils.STATE.SERCURITY_V2) {
            StringBuilder stringBuilder = new StringBuilder("SIGN_SECRET_PLACEHOLDER");
            // TreeMap sorts the keys so the signed text has a fixed order. The params keys must be
            // comparable with each other (for example, all Strings), or this copy throws
            // ClassCastException.
            Map<Object, Object> treeMap = new TreeMap<>(params);
            treeMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String nonce = CommonUtils.generateNonceStr(16);
            treeMap.put("nonce", nonce);
            // For params {b=2, a=1} the text becomes the fixed prefix followed by
            // a=1&b=2&nonce=...&timestamp=...&, with no separator after the prefix. The trailing &
            // is removed next.
            for (Object key : treeMap.keySet()) {
                stringBuilder.append(key).append("=").append(treeMap.get(key)).append("&");
            }
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            // The MD5 hex of that text is stored as sign, and sign itself is not part of the
            // signed text.
            String sign = DigestUtils.md5DigestAsHex(stringBuilder.toString().getBytes());
            treeMap.put("sign", sign);
            bodyValue = new JSONObject(treeMap).toString();
        } else {
            bodyValue = new JSONObject(params).toString();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyValue);
        Log.d("PostBuilder", "build: " + bodyValue + "  url " + url);
        // A null or malformed url makes Request.Builder throw here.
        build = new Request.Builder().url(url).post(body).build();

        return new PostCall();
    }

    /**
     * 设置参数
     * @param key
     * @param value
     * @return
     */
    public PostBuilder params(Object key, Object value){
        if (params == null){
            params = new LinkedHashMap<>();
        }
        params.put(key,value);
        return this;
    }

    /**
     * 设置状态
     * @param state
     * @return
     */
    public PostBuilder state(HttpUtils.STATE state){
        this.state = state;
        return this;
    }

    public PostBuilder params(Map<Object, Object> params) {
        // A null map adds nothing, and a key that is already present has its value overwritten.
        params = params == null ? new LinkedHashMap<>(): params;
        if (this.params == null){
            this.params = new LinkedHashMap<>();
        }
        this.params.putAll(params);
        return this;
    }

    public PostBuilder tag(Object tag){

        return this;
    }

    public class PostCall extends BaseCall{
        @Override
        public void execute(Callback callback) {
            // Only BaseCallback subclasses receive the state; any other Callback gets the raw
            // OkHttp response.
            if (callback instanceof BaseCallback){
                ((BaseCallback) callback).state  = state;
            }
            super.execute(callback);
        }
    }
}
