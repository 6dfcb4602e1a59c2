package demo.topon;

import static org.junit.Assert.assertTrue;

import demo.AppTest;
import demo.MainActivity;
import demo.server.StandInServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Shared set-up of the ad tests: no ad state left from earlier tests, the game's activity started
 * (its launch uploads done and forgotten); a test calls main.initData() once its fills are set.
 */
public abstract class AdTest extends AppTest {
    static final String ECPM = "/daily/ecpm/upload";
    static final String STAGE = "/device/stage/upload";
    static final String REWARD = "/daily/reward_video/upload";

    protected MainActivity main;

    @Before
    public void resetAds() throws Exception {
        // These statics outlive a test, so fills and ready flags from earlier tests would
        // otherwise leak in.
        setStatic(RewardVideoAd.class, "isLoadResoures", false);
        setStatic(RewardVideoAd.class, "videoMap", new HashMap<>());
        setStatic(RewardVideoAd.class, "list", null);
        setStatic(SyAdManager.class, "rewardEcpm", null);
        setStatic(SyAdManager.class, "bannerAd", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launch uploads must be answered before the reset, or a late one would land among a
        // test's requests.
        awaitStagesAnswered(1);
        StandInServer.reset();
    }

    /** Takes the requests to path until some with each of the values of field have come; returns them by value. */
    static Map<Object, Map<String, Object>> requests(String path, String field, Object... values) throws Exception {
        Map<Object, Map<String, Object>> found = new HashMap<>();
        assertTrue("no request to " + path + " with " + Arrays.toString(values), await(() -> {
            Map<String, Object> body;
            // Drains all queued bodies; a later body with the same field value replaces an earlier
            // one, and await retries until every value has come.
            while ((body = StandInServer.take(path, 20)) != null) {
                found.put(body.get(field), body);
            }
            return found.keySet().containsAll(Arrays.asList(values));
        }));
        return found;
    }

    static Map<String, Object> next(String path, String field, Object value) throws Exception {
        return requests(path, field, value).get(value);
    }
}
