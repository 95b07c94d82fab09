/*
 * Runs the calls file as one session without assertions. Every step is echoed after "> " before it
 * runs, and a non-null result of a MainActivity call is printed after "=> ". A step that throws
 * ends the session, and the finally block still stops the game.
 */
package com.quararex.sdk;

import android.net.Uri;

import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: mvn -q test -Dtest=UnityGameRunner -Dcalls=FILE. Runs the server stand-in on the port
 * of ZEUS_SERVER_URL with the CD keys of stubs/cdkeys.txt, launches the app and runs the steps of
 * the calls file: "NAME [ARG]" calls MainActivity, "tap TEXT", "type TEXT", "back"; # starts a
 * comment.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameRunner {

    @Test
    public void run() throws Exception {
        // Uri.getPort gives -1 when ZEUS_SERVER_URL names no port.
        Game game = Game.launch(Uri.parse(ZeusSDK.getInstance().getSetting("ZEUS_SERVER_URL")).getPort(),
                Files.readAllLines(Paths.get("stubs/cdkeys.txt"), StandardCharsets.UTF_8));
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // Splits at the first space only, so "tap 同意 now" gives tap with the arg "同意 now".
                // A lone word gets a null arg, and back ignores any arg.
                String[] step = line.split(" ", 2);
                String arg = step.length > 1 ? step[1] : null;
                if (step[0].equals("tap")) {
                    game.tap(arg);
                } else if (step[0].equals("type")) {
                    game.type(arg);
                } else if (step[0].equals("back")) {
                    game.back();
                } else {
                    Object result = game.call(step[0], arg);
                    if (result != null) {
                        System.out.println("=> " + result);
                    }
                }
            }
        } finally {
            game.stop();
        }
    }
}
