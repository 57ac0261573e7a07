/*
 * Checks JSONUtil's parsing, its dotted-path lookups, its mapping into plain objects, and the
 * null, false or default each lookup gives for a missing key.
 */
package com.solmero.gamehelper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

    /**
     * The fields are private and have no setters, so mapping must set them by field name.
     * user_name only reaches userName when keys are camel-cased.
     */
    public static class Player {
        private String userName;
        private int level;
    }

    @Test
    public void parsesAndWalksDottedPathsIntoObjects() throws Exception {
        JSONObject root = JSONUtil.toJSON("{\"game\": {\"player\": {\"user_name\": \"ann\", \"level\": 3}}}");

        assertEquals("ann", JSONUtil.getJSONObjectByDOT(root, "game.player").getString("user_name"));
        Player player = JSONUtil.getByDot(root, "game.player", Player.class);
        assertEquals("ann", player.userName);
        assertEquals(3, player.level);
    }

    @Test
    public void onlyTheJSONObjectFormCamelCasesKeys() {
        String text = "{\"user_name\": \"ann\", \"level\": 3}";
        // Only the JSONObject overload turns user_name into userName. The String overload matches
        // keys as written, so userName stays null while level still fills.
        assertEquals("ann", JSONUtil.parseObject(JSONUtil.toJSON(text), Player.class).userName);

        Player raw = JSONUtil.parseObject(text, Player.class);
        assertNull(raw.userName);
        assertEquals(3, raw.level);
    }

    @Test
    public void failedLookupsGiveNullFalseOrTheLastObjectReached() throws Exception {
        assertNull(JSONUtil.toJSON("not json"));
        JSONObject root = JSONUtil.toJSON("{\"a\": {\"b\": {\"c\": 1}}}");

        // For "a.b.x" the walk reaches a.b, misses x and returns a.b, so c reads 1. When the first
        // key is already missing, as in "x.b", the result is null.
        assertEquals(1, JSONUtil.getJSONObjectByDOT(root, "a.b.x").getInt("c"));
        assertNull(JSONUtil.getJSONObjectByDOT(root, "x.b"));
        assertNull(JSONUtil.getByDot(root, "a.x", Player.class));
        assertNull(JSONUtil.getString(root, "x"));
        assertFalse(JSONUtil.getBoolean(root, "x"));
        assertEquals("none", JSONUtil.optString(root, "x", "none"));
    }
}
