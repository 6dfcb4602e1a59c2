/*
 * Tests the storage helpers: AppSPUtil's separated string lists, JSON map lists and boolean
 * compare-and-set in MMKV, the store shared by SPUtils and DataStorageUtils, and GameSPUtil's ecpm
 * day fields. Several assertions write through one helper and read through another, which pins
 * down which helpers share a store.
 */
package demo.AppSySDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import demo.AppTest;
import demo.Utils.SPUtils;
import demo.game.GameSPUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * AppSPUtil (MMKV), SPUtils / DataStorageUtils, GameSPUtil.
 */
public class StorageTest extends AppTest {

    @Test
    public void separatedListRules() {
        // Each put appends one element to the list under the key, and get splits the list back
        // into an array.
        AppSPUtil.mmkvPutKV("list", "a");
        AppSPUtil.mmkvPutKV("list", "b");
        AppSPUtil.mmkvPutKV("list", "c");
        assertArrayEquals(new String[]{"a", "b", "c"}, AppSPUtil.mmkvGetKV("list"));
        assertTrue(AppSPUtil.mmkvDeleteArrayIndex("list", 1));
        assertArrayEquals(new String[]{"a", "c"}, AppSPUtil.mmkvGetKV("list"));
        // An index past the end (3 with two elements left) returns false and changes nothing.
        assertFalse(AppSPUtil.mmkvDeleteArrayIndex("list", 3));
        assertTrue(AppSPUtil.mmkvDeleteArrayIndex("list", 0));
        // One character left: only index 0 deletes it.
        assertFalse(AppSPUtil.mmkvDeleteArrayIndex("list", 1));
        assertTrue(AppSPUtil.mmkvDeleteArrayIndex("list", 0));
        assertFalse(AppSPUtil.mmkvDeleteArrayIndex("list", 0));
        assertNull(AppSPUtil.mmkvGetKV("list"));

        // Putting "&&" stores nothing readable: get returns null and the key is absent.
        AppSPUtil.mmkvPutKV("sep", "&&");
        assertNull(AppSPUtil.mmkvGetKV("sep"));
        assertFalse(MMKV.defaultMMKV().containsKey("sep"));
    }

    @Test
    public void jsonListAndBooleanRules() {
        // An absent key reads as null, not as an empty list. Each put appends one map, and numbers
        // and strings come back with their types.
        assertNull(AppSPUtil.mmkvGetKeyForJsonOfMap("json"));
        AppSPUtil.mmkvPutKeyForJsonOfMap("json", Collections.singletonMap("a", 1));
        AppSPUtil.mmkvPutKeyForJsonOfMap("json", Collections.singletonMap("b", "x"));
        List<Map<String, Object>> list = AppSPUtil.mmkvGetKeyForJsonOfMap("json");
        assertEquals(2, list.size());
        assertEquals(1, list.get(0).get("a"));
        assertEquals("x", list.get(1).get("b"));

        // Returns whether the stored value already equals the argument, then stores it: false on
        // the first set, true on a repeat, false when the value changes.
        assertFalse(AppSPUtil.equalAndSetBooleanValue("stage", true));
        assertTrue(AppSPUtil.equalAndSetBooleanValue("stage", true));
        assertFalse(AppSPUtil.equalAndSetBooleanValue("stage", false));
        assertTrue(AppSPUtil.equalAndSetBooleanValue("stage", false));
    }

    @Test
    public void typedReadsShareOneStore() {
        Context context = RuntimeEnvironment.getApplication();
        // SPUtils writes and DataStorageUtils reads, and the reverse, so both use one store. The
        // default's type picks the typed read, as 0L reads a long.
        SPUtils.put(context, "i", 5);
        SPUtils.put(context, "l", 7L);
        SPUtils.put(context, "s", "x");
        DataStorageUtils.put(context, "b", true);
        assertEquals(5, DataStorageUtils.get(context, "i", 0));
        assertEquals(7L, DataStorageUtils.get(context, "l", 0L));
        assertEquals("x", DataStorageUtils.get(context, "s", ""));
        assertEquals(true, SPUtils.get(context, "b", false));
        // A missing key returns the given default.
        assertEquals(2, SPUtils.get(context, "none", 2));

        // Round trip of the ecpm day time and the day's count through GameSPUtil.
        GameSPUtil.setEcpmTodayTime(123L);
        GameSPUtil.setTodayEcpmCount(4);
        assertEquals(123L, GameSPUtil.getEcpmTodayTime());
        assertEquals(4, GameSPUtil.getTodayEcpmCount());
    }
}
