/*
 * Calls HttpData's static game API methods against StandInServer, which echoes each game request.
 * Results reach one shared callback that feeds a blocking queue. got and echo read what the app
 * was given. req reads what the server received on a path. signIn sets the user before every test,
 * and the expected sign and the openid values are built from it. Failures reach the callback as
 * the string "null", whether the cause is a server 500, an unreachable proxy port or a non-zero
 * code.
 */
package demo.game;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import demo.AppTest;
import demo.server.StandInServer;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.util.DigestUtils;

/**
 * The game server API through the stand-in server, which decrypts each request and
 * encrypts its answer with the project's own classes (game paths echo what the request carried).
 */
public class HttpDataTest extends AppTest {

    /**
     * A blocking queue because the callbacks arrive on network threads; values are read in arrival
     * order, one per call.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final HttpData.CallBack cb = answers::add;

    @Before
    public void signIn() {
        // Tests expect "u5" back both as user_id and as openid, and it is part of the signed
        // string in cashOutsAreSignedAndReported.
        GameUpload.getInstance().setUserInfo("u5", "o5", "ch");
    }

    /** The next callback value, or null after five seconds. */
    private String got() throws InterruptedException {
        // poll returns null after the timeout instead of blocking, so a missing callback fails an
        // assertion rather than hanging the test.
        return answers.poll(5, SECONDS);
    }

    /** The next callback value as JSON. */
    private Map<String, Object> echo() throws InterruptedException {
        return JSON.parseObject(got());
    }

    /**
     * Waits up to five seconds for a request on path and fails with the path as message when none
     * arrives.
     */
    private static Map<String, Object> req(String path) throws InterruptedException {
        Map<String, Object> body = StandInServer.take(path, 5000);
        assertNotNull(path, body);
        return body;
    }

    /**
     * Widens whatever Number subtype the JSON parser produced, so 12.5 compares the same whether
     * it parsed as Double or BigDecimal.
     */
    private static double num(Object value) {
        return ((Number) value).doubleValue();
    }

    /**
     * Copied into a HashMap because singletonMap is immutable and tests add further keys with put.
     */
    private static Map<String, Object> map(String key, Object value) {
        return new HashMap<>(Collections.singletonMap(key, value));
    }

    @Test
    public void userDataKeepsTheCacheText() throws Exception {
        // The uploaded "text" comes back from userData under cache_data, next to the signed-in
        // user_id.
        HttpData.uploadUserData(map("text", "level 7"), cb);
        assertEquals(0, echo().get("code"));
        HttpData.userData(cb);
        Map<String, Object> data = echo();
        assertEquals("u5", data.get("user_id"));
        assertEquals("level 7", data.get("cache_data"));
    }

    @Test
    public void passThroughCalls() throws Exception {
        HttpData.cashInfo(cb);
        assertEquals("u5", echo().get("openid"));
        HttpData.redData(cb);
        assertEquals(SDKConfig.game, echo().get("game"));

        // The three arguments arrive as types 2, count 3 and ecpm 12.5.
        HttpData.userAdvertCount(2, 3, 12.5, cb);
        Map<String, Object> advert = echo();
        assertEquals(2, advert.get("types"));
        assertEquals(3, advert.get("count"));
        assertEquals(12.5, num(advert.get("ecpm")), 0);
        // The ecpm is passed as the string "20.5" but is echoed as the number 20.5, so it is
        // converted before sending.
        HttpData.userEcpmData(map("ecpm", "20.5"), cb);
        assertEquals(20.5, num(echo().get("ecpm")), 0);
        // The "type" key given here is sent as "types".
        HttpData.uploadSupplyEcpm(map("type", "A"), cb);
        assertEquals("A", echo().get("types"));
        HttpData.uploadAP(3.5, cb);
        assertEquals(3.5, num(echo().get("profit")), 0);

        // uploadBTC takes no callback, so its request is checked on the server side under
        // game/updateDiamond.
        HttpData.uploadBTC(100, 40);
        Map<String, Object> btc = req("game/updateDiamond");
        assertEquals(100, btc.get("total_diamond"));
        assertEquals(40, btc.get("now_diamond"));
        assertEquals("u5", btc.get("openid"));
    }

    @Test
    public void videoPlayGroupAndNetwork() throws Exception {
        // Both calls pass 1 first, yet group B with 15 is sent as video_type 1 and group D with 8
        // as video_type 0, each with its own ad_platform name.
        GameUpload.getInstance().uploadAdStartData(1, 12.5, "B", 15);
        Map<String, Object> play = req("game/videoEcpm");
        assertEquals(12.5, num(play.get("ecpm")), 0);
        assertEquals(1, play.get("video_type"));
        assertEquals("穿山甲", play.get("ad_platform"));
        GameUpload.getInstance().uploadAdStartData(1, 3, "D", 8);
        play = req("game/videoEcpm");
        assertEquals(0, play.get("video_type"));
        assertEquals("优量汇", play.get("ad_platform"));
    }

    @Test
    public void cashOutsAreSignedAndReported() throws Exception {
        // The expected sign is the md5 hex of the fields in key order joined as key=value with "&"
        // and the key suffix: amount, gameid, goods_id, then user_id "u5" from signIn. All three
        // cash paths must produce it for the same order.
        String sign = DigestUtils.md5DigestAsHex(("amount=150&gameid=" + SDKConfig.game
                + "&goods_id=g1&user_id=u5&key=YOUR_SIGN_KEY").getBytes());
        Map<String, Object> order = map("amount", 150);
        order.put("goods_id", "g1");
        HttpData.userEcpmCash(order, cb);
        assertEquals(sign, req("game/v2/ecpmCash").get("sign"));
        assertNotNull(echo());
        HttpData.userVideoCash(order, cb);
        assertEquals(sign, req("game/v3/userCash").get("sign"));
        assertNotNull(echo());
        HttpData.skycash_tjhcCash(order, cb);
        assertEquals(sign, req("game/tjhcCash").get("sign"));
        assertNotNull(echo());

        // The amount 150 is reported as cash_money 1.5 (150 / 100). Across the three cash-outs the
        // test expects two such reports and one stage report of 12, and the empty takes below show
        // no more arrive within their windows.
        assertEquals(1.5, num(req("daily/cash/upload").get("cash_money")), 0);
        assertEquals(1.5, num(req("daily/cash/upload").get("cash_money")), 0);
        assertEquals(12, req("device/stage/upload").get("stage"));
        assertNull(StandInServer.take("device/stage/upload", 1000));
        assertNull(StandInServer.take("daily/cash/upload", 100));
    }

    @Test
    public void signInTasksCarryTheGoodsId() throws Exception {
        HttpData.skycash_startSign(map("goods_id", "s1"), cb);
        assertEquals("s1", echo().get("goods_id"));
        HttpData.skycash_signInfo(map("goods_id", "s2"), cb);
        assertEquals("s2", echo().get("goods_id"));
        HttpData.skycash_inVideoSign(map("goods_id", "s3"), cb);
        assertEquals("s3", echo().get("goods_id"));
        HttpData.skycash_finishSign(map("goods_id", "s4"), cb);
        assertEquals("s4", echo().get("goods_id"));
    }

    @Test
    public void parsingServerDataKeepsOnlyASuccessfulDataMap() {
        // Only code 0 yields the data map; a non-zero code or unparsable text give an empty map,
        // which isEmpty can be called on.
        assertEquals(1, HttpData.parsingServerData("{\"code\":0,\"data\":{\"a\":1}}").get("a"));
        assertTrue(HttpData.parsingServerData("{\"code\":2001,\"data\":{\"a\":1}}").isEmpty());
        assertTrue(HttpData.parsingServerData("not json").isEmpty());
    }

    @Test
    public void errorsAnswerNull() throws Exception {
        // The stand-in wraps every game answer with code 0, so the code check is fed directly.
        assertEquals("null", HttpData.getNetDecryptData("{\"code\":1,\"msg\":\"no\"}"));

        // The server answers 500 on this path, and the callback then receives "null".
        StandInServer.fail("game/userData", 500);
        HttpData.userData(cb);
        assertEquals("null", got());
        StandInServer.fail("game/v2/ecpmCash", 500);
        Map<String, Object> order = map("amount", 150);
        order.put("goods_id", "g1");
        HttpData.userEcpmCash(order, cb);
        assertEquals("null", got());
        // A failed cash-out sends no daily cash report within a second.
        assertNull(StandInServer.take("daily/cash/upload", 1000));

        int closed;
        // Port 0 binds a free port; closing the socket leaves that port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Requests sent through the proxy properties now hit the closed port, so the call fails
        // and the callback gets "null".
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            HttpData.userAdvertCount(1, 1, 1, cb);
            assertEquals("null", got());
        } finally {
            // In finally, so the server is started again for later tests even when the assertion
            // fails.
            StandInServer.start();
        }
    }
}
