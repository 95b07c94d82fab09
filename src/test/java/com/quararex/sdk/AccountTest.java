/*
 * Tests the account flows as the game calls them through MainActivity: login results, the user
 * centre, cancelled login, real-name certification and its age groups, switching account from
 * settings, and logout. Each test first calls agree(), then drives the dialogs. It checks the
 * printed lines and the events the server received.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AccountTest extends GameCase {

    @Test
    public void loginFromTheGameOpensTheUserCentre() throws Exception {
        agree();
        login("alice", "20");
        // The returned id is compared with the one in OnLoginBack, which ties the game's callback
        // to the saved user.
        long userId = (Long) game.call("getUserId_2", null);
        assertTrue(game.saw("OnLoginBack {\"code\":0,\"userId\":" + userId + ",\"userName\":\"alice\""));
        // No log line may contain a token field, so the login must not write the token to any log.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("\"token\""));
        }
        assertTrue(game.saw("dialog: 用户中心 当前账号：alice\n设置"));
        assertNotNull(game.event("show_user_center"));
    }

    @Test
    public void cancelledLoginAndBindAccountFail() throws Exception {
        agree();
        game.call("login", null);
        game.tap("取消");
        assertTrue(game.saw("OnLoginBack {\"code\":-1,\"msg\":\"login cancelled\"}"));
        game.call("bindAccount", null);
        assertTrue(game.saw("OnLoginBack {\"code\":-2,\"msg\":\"bindAccount is not supported by channel vivo\"}"));
        // The reflective call returns a boxed Boolean, which is compared with false.
        assertEquals(false, game.call("isSupportBindAccount", null));
    }

    @Test
    public void realNameFollowsTheAccountsAge() throws Exception {
        agree();
        assertEquals(true, game.call("isSupportRealNameCertification", null));
        login("alice", "20");
        game.call("realNameCertification", null);
        assertTrue(game.saw("OnRealName 实名认证结果: 18"));
        assertEquals(true, game.call("isReadyLogin", null));
        // After logging in as carol without an age, certification fails and isReadyLogin reports
        // false.
        login("carol", null);
        game.call("realNameCertification", null);
        assertTrue(game.saw("OnRealName 实名认证失败"));
        assertEquals(false, game.call("isReadyLogin", null));
    }

    @Test
    public void ageGroupsAtTheirEdges() throws Exception {
        agree();
        // Each pair holds an age and its expected group, placed on either side of the 8, 16 and 18
        // thresholds that ZeusRealNameCertification applies.
        int[][] ageToGroup = {{7, 0}, {8, 8}, {15, 8}, {16, 16}, {17, 16}, {18, 18}};
        for (int[] pair : ageToGroup) {
            login("player" + pair[0], String.valueOf(pair[0]));
            // Clearing lines makes saw match only this round's result, not an earlier player's.
            game.lines.clear();
            game.call("realNameCertification", null);
            assertTrue(pair[0] + " years", game.saw("OnRealName 实名认证结果: " + pair[1]));
        }
    }

    @Test
    public void settingsSwitchAccountAndShowQuestions() throws Exception {
        agree();
        game.call("init", null);
        login("alice", null);
        game.tap("设置");
        assertTrue(game.saw("dialog: 设置 [常见问题] [提交问题] [切换账号] [退出登录]"));
        assertNotNull(game.event("click_settings"));
        assertNotNull(game.event("show_settings"));
        game.tap("常见问题");
        assertTrue(game.saw("dialog: 常见问题 问：如何切换vivo账号？"));
        assertNotNull(game.event("click_common_question_item"));
        game.tap("关闭");
        game.lines.clear();
        game.tap("切换账号");
        game.type("bob");
        game.tap("登录");
        assertTrue(game.saw("OnLoginBack {\"code\":0,\"userId\":" + game.call("getUserId_2", null) + ",\"userName\":\"bob\""));
        // A switch from settings must not open the user centre, unlike a login from the game.
        assertFalse(game.saw("dialog: 用户中心"));
        // The fourth dialog shown in this test must be the settings dialog, and it must be closed
        // once the switch succeeded.
        Dialog settings = ShadowDialog.getShownDialogs().get(3);
        assertEquals("SettingsDialog", settings.getClass().getSimpleName());
        assertFalse(settings.isShowing());
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        agree();
        login("alice", null);
        game.tap("设置");
        game.tap("退出登录");
        assertTrue(game.saw("toast: 已退出登录"));
        // Logout removes the saved id, so getUserId_2 falls back to 0.
        assertEquals(0L, game.call("getUserId_2", null));
    }
}
