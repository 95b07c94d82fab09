/*
 * Tests that the game's analytics calls reach ZeusServer with the expected event names and params.
 * It covers the custom event kinds, level events, the player report, CD-key redemption and
 * question submission. Malformed input must send nothing.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsTest extends GameCase {

    private static String levelEvent(String aType, String pairs) {
        // params holds a JSON string whose param field is itself a string containing the array of
        // pairs, so the pairs sit two string levels deep.
        return "{\"aType\":\"" + aType + "\",\"params\":\"{\\\"param\\\":\\\"[" + pairs + "]\\\"}\"}";
    }

    private static String pair(String key, String value) {
        // Each quote is written as three backslashes and a quote. That survives both string levels
        // and ends up as a plain quote inside the array text.
        return "{\\\\\\\"key\\\\\\\":\\\\\\\"" + key + "\\\\\\\",\\\\\\\"value\\\\\\\":\\\\\\\"" + value + "\\\\\\\"}";
    }

    @Test
    public void customEventsReachTheServer() throws Exception {
        agree();
        game.call("customEvent", "{\"aType\":\"CountEvent\",\"eventId\":\"buy\",\"params\":\"{\\\"param\\\":\\\"["
                + pair("item", "sword") + "]\\\"}\"}");
        // A CountEvent's pairs become the event's params, keyed by each pair's key.
        assertEquals("sword", game.event("buy").getString("item"));
        game.call("customEvent", "{\"aType\":\"ComputeEvent\",\"eventId\":\"spend\",\"number\":5}");
        // A ComputeEvent's number arrives as the value param.
        assertEquals(5, game.event("spend").getInt("value"));
        game.call("customEvent", "{\"aType\":\"NoParamsCustomEvent\",\"eventId\":\"bare\"}");
        // A NoParamsCustomEvent arrives with an empty params object.
        assertEquals(0, game.event("bare").length());
        game.call("customEvent", levelEvent("levelStart", pair("levelId", "3") + "," + pair("scene", "forest")));
        JSONObject start = game.event("level_start");
        assertEquals("3", start.getString("levelId"));
        assertEquals("forest", start.getString("scene"));
        // Each aType, spelt exactly as the game sends it, must map to the snake-case event name
        // the server receives.
        String[][] levels = {{"LevelUnlock", "level_unlock"}, {"levelGiveUp", "level_give_up"},
                {"levelFail", "level_fail"}, {"levelFinish", "level_finish"}};
        for (String[] level : levels) {
            game.call("customEvent", levelEvent(level[0], pair("levelId", "4")));
            assertEquals("4", game.event(level[1]).getString("levelId"));
        }
        // Counting the events before and after proves that invalid JSON and a missing aType send
        // nothing.
        int sent = game.server.events.size();
        game.call("customEvent", "not json");
        game.call("customEvent", "{\"eventId\":\"untyped\"}");
        assertEquals(sent, game.server.events.size());
    }

    @Test
    public void playerInfoReachesTheServer() throws Exception {
        agree();
        game.call("submitPlayerInfo", null);
        JSONObject role = game.event("submit_player_info");
        assertEquals(2, role.getInt("type"));
        assertEquals(100, role.getInt("coinNum"));
        // roleCreateTime is in seconds and must lie within 5 seconds of the current time.
        assertEquals(System.currentTimeMillis() / 1000, role.getLong("roleCreateTime"), 5);
        // The string fields are joined so one assertion checks them all.
        assertEquals("role_100 test_112 10 10 server_10 vip1", role.getString("roleId") + " " + role.getString("roleName")
                + " " + role.getString("roleLevel") + " " + role.getString("serverId") + " "
                + role.getString("serverName") + " " + role.getString("vip"));
    }

    @Test
    public void cdKeyIsRedeemedOnce() throws Exception {
        agree();
        game.call("showUseCdKey", null);
        // Redeeming with an empty field only shows a warning.
        game.tap("兑换");
        assertTrue(game.saw("toast: 请输入兑换码"));
        game.type("GIFT2026");
        game.tap("兑换");
        assertTrue(game.saw("toast: 兑换成功：GIFT2026"));
        // The same key redeemed again must be refused as used, and an unknown key refused as
        // invalid.
        game.call("showUseCdKey", null);
        game.type("GIFT2026");
        game.tap("兑换");
        assertTrue(game.saw("toast: 兑换失败：兑换码已使用"));
        game.call("showUseCdKey", null);
        game.type("NOPE");
        game.tap("兑换");
        assertTrue(game.saw("toast: 兑换失败：兑换码无效"));
    }

    @Test
    public void questionIsSubmitted() throws Exception {
        agree();
        login("alice", null);
        game.tap("设置");
        game.tap("提交问题");
        assertTrue(game.event("click_submit_question_item") != null);
        // An empty question is refused before anything reaches the server.
        game.tap("提交");
        assertTrue(game.saw("toast: 请输入您的问题"));
        assertTrue(game.server.questions.isEmpty());
        game.type("支付没到账");
        game.tap("提交");
        assertEquals("支付没到账", game.server.questions.get(0));
        assertTrue(game.saw("toast: 问题已提交"));
        // After a successful submission the question dialog closes.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
