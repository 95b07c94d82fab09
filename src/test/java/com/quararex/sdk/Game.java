/*
 * Drives the app under Robolectric the way the Unity game would, recording everything as text
 * lines that tests search. launch starts ZeusServer, points the app's ZEUS_SERVER_URL meta-data at
 * it and starts the launcher activity. Every action (call, tap, type, back) then runs settle.
 * settle idles the main looper, waits for pending Volley requests and prints any new dialogs,
 * toasts, started activities and a finishing activity. Started activities of the app's own package
 * are built in turn and become current, which is how the game follows the launcher into
 * MainActivity.
 */
package com.quararex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zeus.net.volley.VolleyManager;
import com.zeus.server.ZeusServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the Unity game's part: launches the app from its launch intent, calls MainActivity as
 * Unity does, taps and types in the dialog on top, and after each step prints what happened.
 * Everything printed (Unity messages, logs, the stand-ins' lines) is also kept in lines.
 */
public class Game {

    /**
     * A copy-on-write list lets saw iterate while other threads append through System.out.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    public final ZeusServer server;
    /**
     * The activity started last. call and back act on it, and report replaces it whenever the app
     * starts another of its own activities.
     */
    public Activity current;
    /**
     * The last activity intent that was started.
     */
    public Intent started;
    private final PrintStream out = System.out;
    /**
     * Stops a finishing activity from being printed again on every later settle; it is reset when
     * a new activity starts.
     */
    private boolean finishReported;
    /**
     * dialogs and toasts count how many of each report has already printed.
     */
    private int dialogs;
    private int toasts;

    private Game(ZeusServer server) {
        this.server = server;
        // Only println(String) is overridden, so only those calls are added to lines; every line
        // still reaches the real console through the wrapped stream.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                lines.add(line);
                super.println(line);
            }
        });
        // Robolectric's log lines go to this same stream, next to the game's messages.
        ShadowLog.stream = System.out;
    }

    /**
     * Starts the server stand-in on the given port (0: a free one, then named in the settings) and
     * launches the app.
     */
    public static Game launch(int port, Collection<String> cdKeys) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Game game = new Game(new ZeusServer(port, cdKeys));
        // The server URL is written into the package meta-data before launch so the app talks to
        // this server's port; with port 0, getPort gives the port actually bound.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ZEUS_SERVER_URL", "http://127.0.0.1:" + game.server.getPort());
        game.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return game;
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // setup runs create, start, postCreate, resume and visible, so the activity is showing
        // before settle runs.
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        finishReported = false;
        // settle may start further activities, so one launch can end with a later activity as
        // current.
        settle();
    }

    public MainActivity main() {
        return (MainActivity) current;
    }

    /**
     * Matches any line that contains the text anywhere, since lines was last cleared.
     */
    public boolean saw(String text) {
        for (String line : lines) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets queued work and network replies finish (at most 5 s), then prints the new dialogs,
     * toasts, started activities and a finished activity.
     */
    public void settle() throws ClassNotFoundException {
        // The 5-second limit only bounds waiting for network requests; each pass runs the queued
        // main-looper work regardless.
        long end = System.currentTimeMillis() + 5000;
        // At least one pass always runs. pause comes last in the condition, so it sleeps only when
        // another pass will follow.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            report();
        } while (requestsPending() && System.currentTimeMillis() < end && pause());
    }

    /**
     * Sleeps 10 ms and returns true so it can sit inside the loop condition; an interrupt is kept
     * as the thread's flag instead of being thrown.
     */
    private static boolean pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /**
     * Reads a private field declared on the object's own class, not on a superclass; a missing
     * field becomes an IllegalStateException.
     */
    private static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean requestsPending() {
        Object queue = field(VolleyManager.getInstance(), "mRequestQueue");
        Collection<?> requests = (Collection<?>) field(queue, "mCurrentRequests");
        // The read holds the collection's lock, because Volley threads add and remove requests
        // while settle waits.
        synchronized (requests) {
            return !requests.isEmpty();
        }
    }

    private void report() throws ClassNotFoundException {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The counter resumes after the last dialog printed, so each dialog is described once, as
        // it looked when first seen.
        for (; dialogs < shown.size(); dialogs++) {
            System.out.println("dialog: " + describe(shown.get(dialogs)));
        }
        // Only the latest toast's text can be read. If the count jumps from 0 to 2 between
        // reports, the loop prints the newest toast once and skips the earlier one.
        for (; toasts < ShadowToast.shownToastCount(); toasts = ShadowToast.shownToastCount()) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (current.isFinishing() && !finishReported) {
            finishReported = true;
            System.out.println("finished: " + current.getClass().getName());
        }
        Context app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes each intent it returns, so each start is reported once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = intent;
            Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // A chooser intent also shows the intent it wraps.
            System.out.println("started: " + intent.toUri(0) + (chosen != null ? " choosing " + chosen.toUri(0) : ""));
            // Only activities of the app's own package are built; outside intents such as dial or
            // market are recorded but not run.
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                // start calls settle again, so nested launches are handled before this loop
                // continues.
                start(intent);
            }
        }
    }

    private static List<View> views(View view, List<View> into) {
        // A hidden view is skipped together with its whole subtree, so tap and describe ignore
        // what the user can't see. The walk is depth-first, in layout order.
        if (view.isShown()) {
            into.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }

    private static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            // EditText and Button are both TextViews, so they are tested first. An empty text
            // field shows as <hint>, giving lines such as 确定退出游戏吗？ [取消] [确定].
            if (view instanceof EditText) {
                text.append(" <").append(((EditText) view).getHint()).append('>');
            } else if (view instanceof Button) {
                text.append(" [").append(((Button) view).getText()).append(']');
            } else if (view instanceof TextView && ((TextView) view).length() > 0) {
                text.append(' ').append(((TextView) view).getText());
            }
        }
        return text.toString().trim();
    }

    private static List<View> topViews() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches back from the newest shown dialog, skipping dismissed ones, and throws
        // AssertionError if none is showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return views(shown.get(i).getWindow().getDecorView(), new ArrayList<View>());
            }
        }
        throw new AssertionError("no dialog is showing");
    }

    /**
     * Clicks the button, or the link span, with that text in the dialog on top.
     */
    public void tap(String label) throws ClassNotFoundException {
        for (View view : topViews()) {
            // Buttons match on their exact text; other text views are searched for a clickable
            // span whose covered text equals the label.
            if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
                view.performClick();
                settle();
                return;
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    // The span's own text range must equal the label exactly, so a partial match
                    // never clicks.
                    if (label.contentEquals(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                        span.onClick(view);
                        settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("nothing to tap: " + label);
    }

    /**
     * Fills the next empty text field of the dialog on top.
     */
    public void type(String text) throws ClassNotFoundException {
        for (View view : topViews()) {
            // Filled fields are skipped, so successive type calls fill a dialog's fields in layout
            // order.
            if (view instanceof EditText && ((EditText) view).length() == 0) {
                ((EditText) view).setText(text);
                settle();
                return;
            }
        }
        throw new AssertionError("no empty text field for: " + text);
    }

    public void back() throws ClassNotFoundException {
        // Only a key-down is dispatched, and it reaches the activity's onKeyDown.
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Calls MainActivity's public method as Unity's AndroidJavaObject.Call does: arg is its one
     * String argument, a View parameter gets null.
     */
    public Object call(String name, String arg) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            // Uses whichever public method getMethods lists first with that name and at most one
            // parameter, inherited ones included; overloads are not told apart.
            if (method.getName().equals(name) && method.getParameterTypes().length <= 1) {
                Object[] args = method.getParameterTypes().length == 0 ? new Object[0]
                        : new Object[]{method.getParameterTypes()[0] == String.class ? arg : null};
                // An exception thrown by the method arrives wrapped in InvocationTargetException,
                // and settle is then skipped.
                Object result = method.invoke(current, args);
                settle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * The params of the last event of that name that the server got, or null.
     */
    public JSONObject event(String name) {
        // Searches newest first, so a repeated event returns its latest params; optJSONObject
        // gives null when params is missing.
        for (int i = server.events.size() - 1; i >= 0; i--) {
            if (name.equals(server.events.get(i).optString("event"))) {
                return server.events.get(i).optJSONObject("params");
            }
        }
        return null;
    }

    public void stop() {
        server.stop();
        // Restores the console stream saved at construction.
        System.setOut(out);
    }
}
