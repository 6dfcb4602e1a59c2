/*
 * Keeps small values in the default MMKV store: a boolean change check under a prefixed key,
 * '&'-joined string lists that can be appended, read and trimmed by index, and lists of maps kept
 * as one JSON array. Each method opens the default instance itself, so the methods share only the
 * stored keys.
 */
package demo.AppSySDK

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tencent.mmkv.MMKV
import demo.Utils.CommonUtils

class AppSPUtil
{
    enum class SPKey {
        DEVICE_STAGE,
        USER_ONLINE_TIME,
        BEFOR_WX_LOGIN_SPLASH_INFO
    }

    companion object {
        private val TAG = "AppSPUtil"

        @JvmStatic
        fun equalAndSetBooleanValue(key: String, value: Boolean): Boolean {

            val kv = MMKV.defaultMMKV()

            /**kv已存在该键且存储值与传入参数相同时返回true，否则存入新值并返回false*/
            if (kv.containsKey("AppSPUtil" + key)
                    && kv.decodeBool("AppSPUtil" + key) == value
            )
                return true
            // The first call for a key, or any call with a new value, stores it and reports false.
            kv.encode("AppSPUtil" + key, value)
            return false
        }
    /*
        * Sp多参数专用
           * 存
           * */
        @JvmStatic
        fun mmkvPutKV(key: String, values: String) {
            val kv = MMKV.defaultMMKV()
            val value = kv.decodeString(key, "")
            if (value == "")
                // Entries are joined with '&', so putting a then b stores a&b.
                kv.encode(key, values)
            else
                kv.encode(key, kv.decodeString(key) + "&" + values)
        }

        /**
         * 获取值
         * @return Array<String>?
         */
        @JvmStatic
        fun mmkvGetKV(key:String):Array<String>?
        {
            val kv=MMKV.defaultMMKV()
            val valuetemp=kv.decodeString(key,"")
            // Values made only of separators, such as &&, count as empty and are removed, while
            // a&&b still splits into three entries.
            if(TextUtils.isEmpty(valuetemp.replace("&","")))
            {
                kv.removeValueForKey(key)
                return null
            }
            else
            {
                return valuetemp.split("&").toTypedArray()
            }
        }
        /**
         * sp 数组删除结构数据方法
         * */
        @JvmStatic
        fun mmkvDeleteArrayIndex(key:String,index:Int):Boolean
        {
            val kv=MMKV.defaultMMKV()
            val sources=(kv.decodeString(key,null)?: return false)
            // A one-character value holds a single entry, so only index 0 removes it.
            if(sources.length==1)
            {
                if(index==0)
                {
                    kv.removeValueForKey(key)
                    return true
                }
                else
                    return false
            }
            val sourceslist=sources.split("&")
            // Only an index of an entry deletes one; any other index reports false.
            if(index<0||index>=sourceslist.size)
                return false
            val values=StringBuilder()
            for((current,value) in sourceslist.withIndex())
            {
                if(current!=index)
                {
                    // Each kept entry is prefixed with '&' and the first one is cut off below, so
                    // deleting index 1 of a&b&c builds &a&c and stores a&c.
                    values.append("&")
                    values.append(value)
                }
            }
            // Nothing is left when the only entry was deleted, so the key is removed instead of
            // storing an empty string.
            if(values.isEmpty())
                kv.removeValueForKey(key)
            else
                kv.encode(key,values.substring(1))
            return true
        }
        /**
         * SP 多参数专用
         * 存
         * */
        @JvmStatic
        fun <T>mmkvPutKeyForJsonOfMap(spkey:String,values:Map<String,T>)
        {
            val kv=MMKV.defaultMMKV()
            val value=kv.decodeString(spkey,"")
            if(value=="")
            {
                val sourcesList=mutableListOf<Any?>()
                sourcesList.add(values)
                kv.encode(spkey,CommonUtils.ObjectTojsonStr(sourcesList))
            }
            else
            {
                // The stored JSON array gets the new map appended, growing by one element per
                // call.
                val source=JSON.parse(kv.decodeString(spkey)) as MutableList<Map<String,T>>
                source.add(values)
                kv.encode(spkey,CommonUtils.ObjectTojsonStr(source))
            }
        }
        @JvmStatic
        fun mmkvGetKeyForJsonOfMap(spkey: String):MutableList<Map<String,Any>>?
        {
            val kv=MMKV.defaultMMKV()
            // An absent or empty value yields null instead of an empty list.
            return if(kv.decodeString(spkey,"")=="")
                null
            else
                JSON.parse(kv.decodeString(spkey)) as MutableList<Map<String,Any>>
        }


    }
}
