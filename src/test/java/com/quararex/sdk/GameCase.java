/*
 * Launches a fresh Game before each test and stops it after; the helpers drive the launcher and
 * login dialogs.
 */
package com.quararex.sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Each test launches the app as Android does, with the server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {

    protected Game game;

    @Before
    public void launch() throws Exception {
        game = Game.launch(0, Collections.singletonList("GIFT2026"));
    }

    @After
    public void stop() {
        game.stop();
    }

    /**
     * Consents on the launcher's privacy dialog, which starts MainActivity.
     */
    protected void agree() throws Exception {
        game.tap("同意");
    }

    /**
     * Types in the field order of the vivo stub's form, account then age. With a null age that
     * field stays empty, which the form turns into age 0 and an uncertified real-name status.
     */
    protected void login(String name, String age) throws Exception {
        game.call("login", null);
        game.type(name);
        if (age != null) {
            game.type(age);
        }
        game.tap("登录");
    }
}
