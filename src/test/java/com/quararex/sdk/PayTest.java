/*
 * Checks the OnPayBack and OnHistoryPayBack lines and the order_complete events that
 * MainActivity's pay and queryPayOrderInfo produce against the vivo stub. An order paid through
 * pay is expected to be reported at once, so the history stays empty; orders paid around
 * MainActivity wait for the history query to report them.
 */
package com.quararex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PayTest extends GameCase {

    private static final String GOLD = "{\"price\":6,\"productId\":\"gold_60\",\"name\":\"金币\",\"des\":\"60金币\"}";

    /**
     * setPayAnswer is static, so this reset keeps a paid answer from leaking into the next test.
     */
    @After
    public void unpaid() {
        VivoUnionSDK.setPayAnswer(false);
    }

    @Test
    public void unpaidOrdersFail() throws Exception {
        agree();
        game.call("pay", GOLD);
        // -1 and unpaid are the stub's PAY_UNPAID code and message.
        assertTrue(game.saw("OnPayBack {\"code\":\"Fail\",\"msg\":\"code=-1,msg=unpaid\"}"));
        game.call("pay", "not json");
        // Input that isn't JSON also yields a Fail line, making two.
        assertEquals(2, count("OnPayBack {\"code\":\"Fail\""));
        game.call("queryPayOrderInfo", null);
        assertTrue(game.saw("OnHistoryPayBack []"));
    }

    @Test
    public void paidOrderIsReportedComplete() throws Exception {
        agree();
        VivoUnionSDK.setPayAnswer(true);
        game.call("pay", GOLD);
        assertTrue(game.saw("OnPayBack {\"code\":\"Success\",\"msg\":\"gold_60\"}"));
        JSONObject report = game.event("order_complete");
        assertEquals("gold_60", report.getString("productId"));
        // GOLD's price of 6 is reported as 600, which is 6 times 100, matching the fen unit of
        // vivo order amounts.
        assertEquals(600, report.getInt("price"));
        assertEquals(false, report.getBoolean("history"));
        game.call("queryPayOrderInfo", null);
        assertTrue(game.saw("OnHistoryPayBack []"));
    }

    @Test
    public void unreportedOrdersAreListedAndReported() throws Exception {
        agree();
        VivoUnionSDK.setPayAnswer(true);
        for (String productId : new String[]{"a", "b"}) {
            PayParams params = new PayParams();
            params.setPrice(1);
            params.setProductId(productId);
            // Pays through ZeusPlatform with a do-nothing listener, bypassing MainActivity, so
            // both paid orders should remain unreported.
            ZeusPlatform.getInstance().pay(game.current, params, new OnPayListener() {
                public void onPaySuccess(PayOrderInfo info) {
                }

                public void onPayFailed(int errorCode, String msg) {
                }

                public void onPayCancel() {
                }
            });
        }
        // The query lists them in payment order and reports each one with history true; a second
        // query then finds none.
        game.call("queryPayOrderInfo", null);
        assertTrue(game.saw("OnHistoryPayBack [\"a\",\"b\"]"));
        assertEquals(2, game.server.events.size());
        for (JSONObject event : game.server.events) {
            assertTrue(event.getJSONObject("params").getBoolean("history"));
        }
        game.lines.clear();
        game.call("queryPayOrderInfo", null);
        assertTrue(game.saw("OnHistoryPayBack []"));
    }

    private int count(String text) {
        int count = 0;
        for (String line : game.lines) {
            count += line.contains(text) ? 1 : 0;
        }
        return count;
    }
}
