package demo.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.StandInAds;
import com.tencent.mmkv.MMKV;

import demo.Utils.SPUtils;
import demo.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RewardVideoAdTest extends AdTest {
    /**
     * Collects the answers passed to the showRewardVideoAd callback; show removes each one, so the
     * list is empty again between calls.
     */
    private final List<String> results = new ArrayList<>();

    private static String id(String group) {
        return SyAdManager.rewardVideoId(group);
    }

    /** Asks for a rewarded video and returns the "type" of its one answer. */
    private String show(String name, String rewardType) {
        SyAdManager.showRewardVideoAd(name, rewardType, results::add);
        idle();
        // Exactly one answer per request: a second callback, or none at all, fails here.
        assertEquals(1, results.size());
        return JSON.parseObject(results.remove(0)).getString("type");
    }

    /**
     * Keeps only messages for the given event, matched on its name plus a trailing space so one
     * event name does not also match a longer one that starts with it.
     */
    private static List<String> events(String event) {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("onEventObject " + event + " ")).collect(Collectors.toList());
    }

    /** Every group loads, the best ready ad of the asked type shows, reward or not. */
    @Test
    public void showsTheBestReadyAdOfTheAskedRewardType() throws Exception {
        StandInAds.fill(id("A"), 10, 15, "a");
        StandInAds.fill(id("B"), 30, 15, "b");
        StandInAds.fill(id("C"), 20, 15, "c");
        StandInAds.fillUnrewarded(id("D"), 50, 8, "d");
        // Loads of an earlier test send their count two seconds later: let them go first.
        assertTrue(await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getMethodName().startsWith("lambda$loadAd"))));
        main.initData();
        SyAdManager.loadRewardVideoAdResoures(null, System.currentTimeMillis());
        // No idle() has run since the load request, so the posted load answers have not arrived
        // and a failed answer is expected; the rv_request count follows it.
        assertEquals("failed", show("game", "1"));
        assertEquals("rv_request", next(REWARD, "reward_incr", 6).get("reward_type"));

        // With reward type 1 the asserts expect B (ecpm 30) to show, even though D's 50 is higher,
        // because D's fill never calls onReward; B's play count becomes 1.
        assertEquals("success", show("game", "1"));
        assertEquals(1, SPUtils.get(main, "video_B", 0));
        // Type 0 gets noFinish from the unrewarded fill, and D's play count stays 0.
        assertEquals("noFinish", show("game", "0"));
        assertEquals(0, SPUtils.get(main, "video_D", 0));
        assertEquals("success", show("cash", "0"));
    }

    /** Rewarded video rules: daily play and click limits (clicks shared A/D), their events once, new limits, a new day. */
    @Test
    public void dailyLimitsStopLoadingUntilNewLimitsOrANewDay() throws Exception {
        StandInAds.fill(id("A"), 10, 15, "a");
        StandInAds.fill(id("B"), 30, 15, "b");
        StandInAds.fill(id("D"), 20, 15, "d");
        // The click lands on D's first show and counts toward the click limit that A and D share.
        StandInAds.clickOnNextShow(id("D"));
        Map<String, Object> limits = new HashMap<>();
        limits.put("b_video_limit", 1);
        limits.put("a_click_video_limit", "1");
        long day = System.currentTimeMillis();
        main.initData();
        // b_video_limit 1 lets B play once per day; a_click_video_limit 1 caps clicks on A and D
        // together.
        SyAdManager.loadRewardVideoAdResoures(limits, day);
        idle();
        assertEquals("success", show("game", "0"));
        assertEquals(1, SPUtils.get(main, "click_video_A_and_D", 0));
        // Three more type-1 asks: the asserts expect two successes, then a failure once the limits
        // leave no ad to show.
        assertEquals("success", show("game", "1"));
        assertEquals("success", show("game", "1"));
        assertEquals("failed", show("game", "1"));
        // Each limit event is logged exactly once and names the group that hit it.
        assertEquals(List.of("onEventObject video_hy_zhanshi_xianzhi {video_hy_zhanshi_xianzhi=B}"), events("video_hy_zhanshi_xianzhi"));
        assertEquals(List.of("onEventObject video_hy_dianji_xianzhi {video_hy_dianji_xianzhi=A}"), events("video_hy_dianji_xianzhi"));

        limits.put("b_video_limit", 2);
        SyAdManager.refreRewardVideoAdNumMax(limits);
        // Raising B's limit to 2 does not make an ad ready at once: the first ask fails and the
        // next succeeds, bringing B's count to 2.
        assertEquals("failed", show("game", "1"));
        assertEquals("success", show("game", "1"));
        assertEquals(2, SPUtils.get(main, "video_B", 0));

        // Resets RewardVideoAd's load flag and ad map before it loads again.
        setStatic(RewardVideoAd.class, "isLoadResoures", false);
        setStatic(RewardVideoAd.class, "videoMap", new HashMap<>());
        // A time exactly one day later: B's play count and the shared click count are expected
        // back at 0, and ads show again after idle.
        SyAdManager.loadRewardVideoAdResoures(limits, day + 24 * 3600 * 1000L);
        assertEquals(0, SPUtils.get(main, "video_B", 0));
        assertEquals(0, SPUtils.get(main, "click_video_A_and_D", 0));
        idle();
        assertEquals("success", show("game", "1"));
    }

    /** A rewarded video's stages 10 and 11 once, reward counts, ecpm, first-load ecpm of a new user. */
    @Test
    public void rewardedVideoReportsItsStatistics() throws Exception {
        // Marks a new user so the first load reports first_rv_ecpm; the 40.9 of B, the highest
        // fill, is expected as 40.
        MMKV.defaultMMKV().encode("UserfirstStart", true);
        StandInAds.fill(id("A"), 12.5, 15, "a");
        StandInAds.fill(id("B"), 40.9, 8, "b");
        StandInAds.clickOnNextShow(id("B"));
        main.initData();
        SyAdManager.loadRewardVideoAdResoures(null, System.currentTimeMillis());
        next("/first_start/ecpm/upload", "first_rv_ecpm", 40);

        assertEquals("success", show("game", "1"));
        Map<String, Object> ecpm = next(ECPM, "ad_type", "reward");
        assertEquals(40, ecpm.get("ad_ecpm"));
        assertEquals("ylh", ecpm.get("ad_platform"));
        // One rv_show and one rv_click, the click coming from clickOnNextShow on B.
        Map<Object, Map<String, Object>> counts = requests(REWARD, "reward_type", "rv_show", "rv_click");
        assertEquals(1, counts.get("rv_show").get("reward_incr"));
        assertEquals(1, counts.get("rv_click").get("reward_incr"));
        assertEquals(Set.of(10, 11), requests(STAGE, "stage", 10, 11).keySet());
        awaitStagesAnswered(10, 11);

        // After the reset a second show still uploads its ecpm but sends no stage request, so
        // stages 10 and 11 go out only once.
        StandInServer.reset();
        assertEquals("success", show("game", "1"));
        next(ECPM, "ad_type", "reward");
        assertNull(StandInServer.take(STAGE, 1000));
    }
}
