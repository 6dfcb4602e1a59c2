package demo.game;

import com.tencent.mmkv.MMKV;

/**
 * The start of the current 24-hour ecpm window and the count of videos in it (MMKV).
 */
public class GameSPUtil {

    private static final String ECPM_TODAY_TIME = "GameSPUtil_ecpm_today_time";
    private static final String TODAY_ECPM_COUNT = "GameSPUtil_today_ecpm_count";

    public static long getEcpmTodayTime() {
        return MMKV.defaultMMKV().decodeLong(ECPM_TODAY_TIME, 0L);
    }

    public static void setEcpmTodayTime(long time) {
        MMKV.defaultMMKV().encode(ECPM_TODAY_TIME, time);
    }

    public static int getTodayEcpmCount() {
        return MMKV.defaultMMKV().decodeInt(TODAY_ECPM_COUNT, 0);
    }

    public static void setTodayEcpmCount(int count) {
        MMKV.defaultMMKV().encode(TODAY_ECPM_COUNT, count);
    }
}
