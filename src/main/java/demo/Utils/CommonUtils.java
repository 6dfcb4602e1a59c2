package demo.Utils;

import com.alibaba.fastjson.JSON;

import demo.AppSySDK.DataUpload;
import demo.game.HttpData;
import demo.topon.RewardVideoAd;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * Shared helpers: JSON, the game API's encrypted protocol (kept in HttpData), nonces, time.
 */
public class CommonUtils {

    /** Request code of the "install unknown apps" settings screen. */
    public static final int Code_INSTALLPACKAGES = 10086;

    private static final String SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new SecureRandom();

    public static String ObjectTojsonStr(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Parses a JSON object. Small whole numbers come back as Integer, nested objects as Map.
     */
    public static Map<String, Object> jsonStrToObject(String json) {
        return JSON.parseObject(json);
    }

    /** Wraps request data as {"traceid", "data"} (see HttpData.postNetEncryptData). */
    public static String postNetEncryptData(String json) {
        return HttpData.postNetEncryptData(json);
    }

    /** Decrypts a {"code":0,"traceid","data"} answer (see HttpData.getNetDecryptData). */
    public static String getNetDecryptData(String serverJson) {
        return HttpData.getNetDecryptData(serverJson);
    }

    public static Map<String, Object> getNetDecryptData2Map(String serverJson) {
        return jsonStrToObject(getNetDecryptData(serverJson));
    }

    public static String generateNonceStr(int length) {
        char[] nonceChars = new char[length];
        for (int index = 0; index < nonceChars.length; ++index) {
            nonceChars[index] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return new String(nonceChars);
    }

    /**
     * The ecpm as the int that is uploaded: negative values become 0, others are truncated.
     */
    public static int checkEcpm(double ecpm) {
        if (ecpm < 0) {
            return 0;
        }
        return (int) ecpm;
    }

    /** Seconds since the epoch, 0 for null (see DataUpload.getSecondTimestampTwo). */
    public static int getSecondTimestampTwo(Date date) {
        return DataUpload.getSecondTimestampTwo(date);
    }

    public static String getNetworkPlacementName(int networkFirmId) {
        return RewardVideoAd.getNetworkPlacementName(networkFirmId);
    }
}
