/*
 * Tests the platform features MainActivity offers the game: consent at launch, the privacy
 * dialogs, platform facts, exit on back, share and market rewards, outside links, channel support
 * checks and lifecycle. Every test starts from a freshly launched app that shows the privacy
 * dialog. Most tests call agree() first.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CoreTest extends GameCase {

    @Test
    public void launcherAsksConsentThenStartsTheGame() throws Exception {
        assertTrue(game.saw("dialog: 隐私政策"));
        // The consent dialog can't be dismissed by back or an outside tap; only its buttons answer
        // it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        agree();
        // Agreeing finishes the privacy activity and leaves MainActivity on top.
        assertTrue(game.saw("finished: com.zeus.core.impl.base.activity.ZeusPrivacyActivity"));
        assertTrue(game.current instanceof MainActivity);
        assertTrue(game.saw("[vivo] privacy agreed"));
        game.call("init", null);
        assertTrue(game.saw("OnSdkInit true"));
        // Init after consent opens no further dialog, so the privacy dialog stays the only one
        // shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusalStillStartsTheGameAndInitAsksAgain() throws Exception {
        // Refusing still starts the game. Init then asks for consent again and holds back
        // OnSdkInit until the user agrees.
        game.tap("拒绝");
        assertTrue(game.current instanceof MainActivity);
        game.call("init", null);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(game.saw("OnSdkInit"));
        game.tap("同意");
        assertTrue(game.saw("OnSdkInit true"));
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
    }

    @Test
    public void showPrivacyPolicyAlwaysAsksAndStoresTheAnswer() throws Exception {
        agree();
        game.call("showPrivacyPolicy", null);
        game.tap("拒绝");
        // showPrivacyPolicy asks even after an earlier agreement and stores each answer; a refusal
        // makes isReadyLogin false.
        assertTrue(game.saw("OnPrivacyPolicy false"));
        assertFalse(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        assertEquals(false, game.call("isReadyLogin", null));
        game.call("showPrivacyPolicy", null);
        game.tap("同意");
        assertTrue(game.saw("OnPrivacyPolicy true"));
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
    }

    @Test
    public void detailDialogsShowTheirText() throws Exception {
        agree();
        game.call("showPrivacyPolicyDetail", null);
        assertTrue(game.saw("dialog: 隐私政策 我们仅为提供游戏服务收集必要的信息"));
        game.tap("关闭");
        game.call("showUserProtocolDetail", null);
        assertTrue(game.saw("dialog: 用户协议 欢迎使用本游戏"));
        // The last printed line is the user protocol dialog, which ends with its close button.
        assertTrue(game.lines.get(game.lines.size() - 1).endsWith("[关闭]"));
    }

    @Test
    public void platformFacts() throws Exception {
        agree();
        assertEquals(40000, game.call("getZeusSdkVersion", null));
        assertEquals("v4.0.0", game.call("getZeusSdkVersionName", null));
        assertEquals("vivo", game.call("getChannelName", null));
        // Nobody has logged in yet, so the user id is 0.
        assertEquals(0L, game.call("getUserId_2", null));
        game.call("showCustom", null);
        assertTrue(game.saw("SDKLog hotel_custom"));
        game.call("showMarket", null);
        assertTrue(game.saw("SDKLog Show Market:true"));
        // Removing ZEUS_CUSTOM_PARAM from the app's meta-data makes showCustom send an empty
        // SDKLog.
        shadowOf(game.current.getPackageManager()).getInternalMutablePackageInfo("com.quararex.hotel")
                .applicationInfo.metaData.remove("ZEUS_CUSTOM_PARAM");
        game.call("showCustom", null);
        // lines.contains needs the whole line to match, so only the empty message passes.
        assertTrue(game.lines.contains("UnitySendMessage llwsdk_callback SDKLog "));
    }

    @Test
    public void backAsksBeforeExitingThroughTheChannel() throws Exception {
        agree();
        game.call("setExitGameTipsText", null);
        game.back();
        assertTrue(game.saw("dialog: 确定退出游戏吗？ [取消] [确定]"));
        game.tap("取消");
        // Cancelling the exit prompt keeps the game running.
        assertFalse(game.current.isFinishing());
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // MainActivity does not consume keys other than back.
        assertFalse(game.current.onKeyDown(volumeUp.getKeyCode(), volumeUp));
        game.back();
        game.tap("确定");
        assertTrue(game.saw("[vivo] exit"));
        // Confirming goes through the channel's exit, whose callback finishes the activity.
        assertTrue(game.current.isFinishing());
    }

    @Test
    public void shareAndMarketRewardWhenTheirResultComes() throws Exception {
        agree();
        game.call("share", null);
        // share starts a chooser, and the intent it wraps carries the send action and the shared
        // text.
        Intent chosen = game.started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, chosen.getAction());
        assertEquals("分享的内容", chosen.getStringExtra(Intent.EXTRA_TEXT));
        // No reward is given until the share activity returns a result.
        assertFalse(game.saw("share reward."));
        shadowOf(game.current).receiveResult(game.started, Activity.RESULT_OK, null);
        assertTrue(game.saw("share reward."));
        game.call("gotoMarket", null);
        assertEquals("market://details?id=com.quararex.hotel", game.started.getDataString());
        // The market reward comes even with RESULT_CANCELED, so it depends only on a result
        // arriving.
        shadowOf(game.current).receiveResult(game.started, Activity.RESULT_CANCELED, null);
        assertTrue(game.saw("goto market reward."));
    }

    @Test
    public void outsideLinks() throws Exception {
        agree();
        game.call("skipWeiChat", null);
        ClipboardManager clipboard = (ClipboardManager) game.current.getSystemService(Context.CLIPBOARD_SERVICE);
        // The account is copied to the clipboard, and a toast confirms the copy.
        assertEquals("sample_wechat_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(game.saw("toast: 微信号已复制：sample_wechat_account"));
        game.call("skipQQChat", "12345");
        assertTrue(game.started.getDataString().endsWith("uin=12345"));
        game.call("joinQQGroup", "KEY");
        // The group key is matched URL-encoded, as it appears in the started intent's data.
        assertTrue(game.started.getDataString().endsWith("k%3DKEY"));
        game.call("callPhone", null);
        assertEquals(Intent.ACTION_DIAL, game.started.getAction());
        assertEquals("tel:123456", game.started.getDataString());
        // Support is asked of the channel's user service directly: vivo offers gameForum but not
        // userAuth.
        assertTrue(ZeusSDK.getInstance().getUserService().isSupportMethod("gameForum"));
        assertFalse(ZeusSDK.getInstance().getUserService().isSupportMethod("userAuth"));
        game.call("gameForum", null);
        assertTrue(game.saw("[vivo] forum"));
        game.call("gameRecommend", null);
        game.call("leisureGameSubject", null);
        // Methods the channel doesn't offer only log that they are not offered.
        assertTrue(game.saw("[gameRecommend] not offered by channel vivo"));
        assertTrue(game.saw("[leisureGameSubject] not offered by channel vivo"));
    }

    @Test
    public void lifecycleReachesThePlatform() throws Exception {
        agree();
        // An intent with fromGameCenter set to true reaches the start-from-game-center check.
        game.main().onNewIntent(new Intent().putExtra("fromGameCenter", true));
        assertTrue(game.saw("[checkStartFromGameCenter] true"));
        game.main().customEvent("{\"aType\":\"NoParamsCustomEvent\",\"eventId\":\"late\"}");
        // An event queued just before onDestroy must not be sent, even after settle has let
        // pending requests finish.
        game.main().onDestroy();
        game.settle();
        assertFalse(game.saw("[onEvent] sent late"));
    }
}
