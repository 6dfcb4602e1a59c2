/*
 * Holds the request fields that a concrete builder fills in. The builder's build() turns them into
 * the Request stored in the build field, and BaseCall.execute enqueues that Request on the shared
 * client from HttpUtils, so build must run before execute.
 */
package demo.okhttp.builder;

import demo.okhttp.HttpUtils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;

/*
 * 存放传值参数
 */
public abstract class BaseBuilder {
    protected String url;
    protected Map<Object, Object> params;
    protected Map<String, String> headers;
    protected Object tag;
    protected Request build;

    // Plain until state(...) says otherwise, so a callback never gets a null state.
    protected HttpUtils.STATE state = HttpUtils.STATE.NORMAL;


    public abstract BaseBuilder url(String url);

    public abstract BaseBuilder params(Object key,Object value);

    public abstract BaseCall build();

    public abstract BaseBuilder tag(Object tag);


    public class BaseCall{
        public void execute(Callback callback){
            // enqueue returns at once, and OkHttp calls the callback later on one of its worker
            // threads, not on the caller's thread.
            HttpUtils.getInstance().getOkHttpClient().newCall(build).enqueue(callback);
        }
    }
}
