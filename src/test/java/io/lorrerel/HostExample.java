/*
 * Drives the plug-in from a text script under Robolectric. run starts the server, sets up
 * LorreRelSDKActivity as the bottom of an activity stack, and then feeds each script line to step.
 * After every line it calls settle. step handles the device and user verbs itself and passes any
 * other first word to call, which invokes LorreRelUnityPlugin.SDK methods by reflection. settle
 * pumps the main looper and prints only the output that is new since the last pass, using the
 * counters and the notification set. It also keeps the stack in step with started and finished
 * plug-in activities through open and close. find and roots search the showing dialogs, the latest
 * first, before the front activity.
 */
package io.lorrerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import io.lorrerel.common.LorreRelChat;
import io.lorrerel.common.LorreRelChatMessage;
import io.lorrerel.common.LorreRelFCMService;
import io.lorrerel.unity.plugin.LorreRelSDKActivity;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin;
import platformserver.PlatformServer;

/**
 * The host's part (Unity is not served here): starts the platform server stand-in, builds LorreRelSDKActivity and
 * runs a script, one line a step (README: the start command). Host lines stand for the device and its user. It prints
 * what comes back and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** The activities shown, the front one first; the plug-in's own activities are created as the device would. */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Filled by open and emptied by close, which uses the code to route the finished activity's
     * result back. A negative code means no result is delivered.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Uses identity, so each posted Notification object is printed once across all settle passes.
     */
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Set by settle when FacebookActivity is started, then used and cleared by the facebook step.
     */
    private ShadowActivity.IntentForResult facebookLogin;
    /**
     * How many Unity messages, toasts and dialogs have already been printed; settle prints only
     * the entries past these indexes.
     */
    private int messages, toasts, dialogs;

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        // setup() runs the activity through create, start and resume. This controller stays at the
        // bottom of the stack, because close only pops while more than one activity remains.
        activities.push(Robolectric.buildActivity(LorreRelSDKActivity.class).setup());
        // Prints each incoming chat message's channel, user id, name and text on a single line.
        LorreRelChat.getInstance().setListener(message -> System.out.println("  chat: " + message.getChannel()
                + " " + message.getUserId() + " " + message.getName() + " " + message.getMessage()));
        // Runs before the script so that startup output and any activities launched during setup
        // are handled first.
        settle();
        // The script path comes from the host.script system property and defaults to
        // examples/start.txt.
        BufferedReader script = Files.newBufferedReader(Paths.get(System.getProperty("host.script", "examples/start.txt")));
        for (String line; (line = script.readLine()) != null; ) { // line by line as the run goes: the script may be a pipe
            // A line counts as a comment only if # is its very first character; a line with spaces
            // before the # is run as a step.
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                // Words are split on runs of whitespace, so no word contains a space; convert and
                // push turn a literal \s in a word into one.
                step(line.trim().split("\\s+"));
            } catch (Throwable e) {
                // Every Throwable is printed and the script goes on. A failure inside a
                // reflectively called method prints as the InvocationTargetException that wraps
                // it.
                System.out.println("  error: " + e);
            }
            // Runs after failed lines too, so output caused by a step that threw is still printed.
            settle();
        }
    }

    private Activity front() {
        // peek() returns the top of the deque, which is the front activity; the deque is never
        // empty after run's first push.
        return activities.peek().get();
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "click": { // a finger on the label (or the image) reaches the nearest clickable view at or above it
                String text = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
                // "@drawable/" is 10 characters long, so "@drawable/close" resolves the resource
                // named close in the front activity's package. Any other text is matched, ignoring
                // case, against the text of a visible TextView.
                View view = text.startsWith("@drawable/") ? find(showing(front().getResources()
                        .getIdentifier(text.substring(10), "drawable", front().getPackageName())))
                        : find(v -> v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()));
                while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                // performClick returns true only when a click listener handled the click.
                System.out.println(view == null ? "  nothing to click" : "  clicked: " + view.performClick());
                return;
            }
            case "type": { // the user types the rest of the line into the n-th visible text field (1 = the first)
                int n = Integer.parseInt(words[1]);
                String text = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
                for (View root : roots()) { // the front dialog that has text fields, else the front activity
                    int[] seen = {0};
                    // find tests isShown before the predicate, so seen counts only visible
                    // EditTexts. The predicate is true at the n-th field, which ends the search
                    // there.
                    EditText field = (EditText) find(root, v -> v instanceof EditText && ++seen[0] == n);
                    // A root with no visible fields is skipped. A root with some fields but fewer
                    // than n stops the step with "no text field n" and the next root is not tried.
                    if (seen[0] == 0) continue;
                    if (field != null) field.setText(text);
                    System.out.println(field == null ? "  no text field " + n : "  typed into field " + n + " (hint: " + field.getHint() + ")");
                    return;
                }
                System.out.println("  no text field");
                return;
            }
            case "player": // the user signs in to Play Games as this player
                // With a single word the same value fills both arguments, so "player p1" passes
                // ("p1", "p1").
                PlayGames.signInPlayer(words[1], words.length > 2 ? words[2] : words[1]);
                return;
            case "chat": { // a game's chat calls: chat join|leave <channel>, chat send <channel> <text>
                LorreRelChat chat = LorreRelChat.getInstance();
                String text = String.join(" ", Arrays.copyOfRange(words, 3, words.length));
                // Any subcommand other than join or leave is treated as a send, with words[2] as
                // the channel and the rest of the line as the text.
                boolean result = words[1].equals("join") ? chat.join(words[2]) : words[1].equals("leave") ? chat.leave(words[2])
                        : chat.send(new LorreRelChatMessage(words[2], text));
                System.out.println("  returns: " + result);
                return;
            }
            case "back": { // the back key, down then up, as the device sends it
                // The key goes to the latest dialog while it is showing, otherwise to the front
                // activity; the dialog is chosen once, before both events.
                Dialog dialog = ShadowDialog.getLatestDialog();
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null && dialog.isShowing()) dialog.dispatchKeyEvent(key); else front().dispatchKeyEvent(key);
                }
                return;
            }
            case "url":
                navigate(words[1]);
                return;
            case "js": { // the page's script calls a method of a JavaScript interface of the front WebView
                WebView web = (WebView) find(v -> v instanceof WebView);
                // The split is at the first dot only, so "bridge.close" gives the interface
                // "bridge" and the method "close".
                String[] name = words[1].split("\\.", 2);
                Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(name[0]);
                if (bridge == null) { System.out.println("  no such interface"); return; }
                // A method must match by name, by parameter count and by @JavascriptInterface,
                // because WebView exposes only annotated methods to page scripts.
                for (Method method : bridge.getClass().getDeclaredMethods()) {
                    if (!method.getName().equals(name[1]) || method.getParameterCount() != words.length - 2
                            || !method.isAnnotationPresent(JavascriptInterface.class)) continue;
                    // Needed when the bridge class or method is not public.
                    method.setAccessible(true);
                    Object result = method.invoke(bridge, arguments(method, Arrays.copyOfRange(words, 2, words.length)));
                    if (method.getReturnType() != void.class) System.out.println("  returns: " + result);
                    return;
                }
                System.out.println("  no such method");
                return;
            }
            case "wait": // the user waits: delayed work on the main looper runs
                // idleFor advances the main looper's clock by that many seconds and runs every
                // task that falls due in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                return;
            case "page": { // a tap on the page the visible pager shows
                ViewPager pager = (ViewPager) find(v -> v instanceof ViewPager);
                for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                    View page = pager.getChildAt(i);
                    // The pager's children are not ordered by page, so the private position field
                    // of each child's layout params is read and compared with the current item.
                    if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") != pager.getCurrentItem()) continue;
                    System.out.println("  clicked: " + page.performClick());
                    return;
                }
                System.out.println("  no page");
                return;
            }
            case "google": { // the user signs in on Google's page, which redirects with an (unsigned) id token
                WebView web = (WebView) find(v -> v instanceof WebView);
                // The last loaded URL is the sign-in page; its nonce, redirect_uri and state query
                // parameters are echoed back below.
                Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
                // The email defaults to the subject plus "@example.com", and exp is the current
                // Unix time in seconds plus 3600, which is one hour ahead.
                String claims = new JSONObject().put("sub", words[1]).put("email", words.length > 2 ? words[2] : words[1] + "@example.com")
                        .put("nonce", page.getQueryParameter("nonce")).put("exp", System.currentTimeMillis() / 1000 + 3600).toString();
                // The token has three dot-separated parts: the claims encoded as unpadded
                // Base64url in the middle, with fixed first and last parts.
                String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
                // The token and state are placed in the fragment after redirect_uri, and navigate
                // lets the page's WebViewClient intercept the redirect.
                navigate(page.getQueryParameter("redirect_uri") + "#id_token=" + idToken + "&state=" + page.getQueryParameter("state"));
                return;
            }
            case "facebook": { // the user signs in on (or cancels) Facebook's login screen
                if (facebookLogin == null) { System.out.println("  no Facebook login screen"); return; }
                LoginClient.Request request = facebookLogin.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
                // "facebook <token> <userId>" builds a token result that carries the request's
                // permissions; a single word produces a cancel result instead.
                LoginClient.Result result = words.length > 2 ? LoginClient.Result.createTokenResult(request, new AccessToken(words[1],
                        FacebookSdk.getApplicationId(), words[2], request.getPermissions(), null, null, null, null, null, null))
                        : LoginClient.Result.createCancelResult(request, "User canceled log in.");
                // The result is delivered with the captured request code, and facebookLogin is
                // cleared, so a second facebook step reports no login screen.
                shadowOf(front()).callOnActivityResult(facebookLogin.requestCode, words.length > 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        new Intent().putExtra(LoginFragment.RESULT_KEY, result));
                facebookLogin = null;
                return;
            }
            case "push": { // a remote message arrives; Firebase hands it to the service on its own thread
                RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm");
                for (int i = 1; i < words.length; i++) {
                    // Each word is split at its first "=", and \s in a value becomes a space, so
                    // "title=Hi\sthere" gives the key title and the value "Hi there".
                    String[] pair = words[i].split("=", 2);
                    message.addData(pair[0], pair[1].replace("\\s", " "));
                }
                // The service is created through Robolectric and called on a separate thread that
                // is joined before the step returns. Work it posts to the main looper then runs in
                // the following settle.
                LorreRelFCMService service = Robolectric.buildService(LorreRelFCMService.class).create().get();
                Thread thread = new Thread(() -> service.onMessageReceived(message.build()));
                thread.start();
                thread.join();
                return;
            }
            case "result": {
                // Script form: "result <requestCode> <resultCode> key=value ..."; every extra is
                // delivered to the front activity as a String.
                Intent data = new Intent();
                for (int i = 3; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    data.putExtra(pair[0], pair[1]);
                }
                shadowOf(front()).callOnActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), data);
                return;
            }
            default:
                // Any word that is not a host verb is treated as a call on the plug-in's bridge.
                call(words);
        }
    }

    /** The front WebView's page navigates there; unless its client takes it over, the page loads as in a browser. */
    private void navigate(String url) {
        WebView web = (WebView) find(v -> v instanceof WebView);
        if (web == null) { System.out.println("  no web view"); return; }
        WebViewClient client = shadowOf(web).getWebViewClient();
        // When the client returns true the page does not load; otherwise loadUrl runs and the
        // start and finish callbacks are called by hand, so the client sees the page finish.
        boolean handled = client.shouldOverrideUrlLoading(web, url);
        System.out.println("  handled: " + handled);
        if (handled) return;
        web.loadUrl(url);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /** Calls LorreRelUnityPlugin.SDK.<method> by name and argument count, converting the arguments it needs. */
    private void call(String[] words) throws Exception {
        // getMethods lists public methods, inherited ones included. The first method that matches
        // by name and argument count wins, and getMethods returns methods in no particular order,
        // so same-count overloads are ambiguous.
        for (Method method : LorreRelUnityPlugin.SDK.class.getMethods()) {
            if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) continue;
            // The receiver is null, so only static methods can be invoked successfully.
            Object result = method.invoke(null, arguments(method, Arrays.copyOfRange(words, 1, words.length)));
            if (method.getReturnType() != void.class) System.out.println("  returns: " + result);
            return;
        }
        System.out.println("  no such bridge method");
    }

    /** The words converted to the method's parameter types. */
    private static Object[] arguments(Method method, String[] words) {
        Object[] args = new Object[words.length];
        // Each word is converted using the parameter type at the same position.
        for (int i = 0; i < args.length; i++) args[i] = convert(words[i], method.getParameterTypes()[i]);
        return args;
    }

    private static Object convert(String word, Class<?> type) {
        // The primitive types are parsed, and bad input throws NumberFormatException, which run
        // prints. Every other type receives the word as a String, with "null" mapped to null and
        // \s to a space.
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == double.class) return Double.parseDouble(word);
        return word.equals("null") ? null : word.replace("\\s", " ");
    }

    /** An image view that shows that drawable resource. */
    private static Predicate<View> showing(int drawable) {
        // Reads the ImageView's private mResource field by reflection. A drawable of 0, as
        // returned for an unknown resource name, matches nothing.
        return v -> v instanceof ImageView && drawable != 0 && (int) ReflectionHelpers.getField(v, "mResource") == drawable;
    }

    /** The visible view that matches, in the latest dialog first, then the front activity. */
    private View find(Predicate<View> wanted) {
        for (View root : roots()) {
            // Roots come in the order roots() gives, so a match in a dialog wins over the same
            // match in the activity underneath.
            View found = find(root, wanted);
            if (found != null) return found;
        }
        return null;
    }

    /** The showing dialogs' views, the latest first, then the front activity's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the list backwards so the latest dialog comes first, and skips dialogs that are
        // hidden or have no window.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null) roots.add(shown.get(i).getWindow().getDecorView());
        roots.add(front().getWindow().getDecorView());
        return roots;
    }

    private static View find(View view, Predicate<View> wanted) {
        // Pre-order, depth-first search. A view that is not shown is never matched; its children
        // are still visited, but isShown is false for them too, because it needs every ancestor to
        // be visible.
        if (view.isShown() && wanted.test(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the main looper run (bounded), then prints what came out; opens and closes the plug-in's own activities. */
    private void settle() throws Exception {
        boolean changed;
        do {
            // Thirty idle passes with 50 ms sleeps, about 1.5 s of real time, give other threads
            // time to post work that the next pass then runs.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            for (; messages < UnityPlayer.messages.size(); messages++) System.out.println("  unity: " + UnityPlayer.messages.get(messages));
            List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shownToasts.size(); toasts++)
                System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) printDialog(shown.get(dialogs));
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(manager).getAllNotifications())
                if (notifications.add(notification)) System.out.println("  notification: " + notification.extras.get(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.get(Notification.EXTRA_TEXT));
            changed = false;
            ShadowActivity.IntentForResult started;
            // Drains every activity the front activity started. A negative request code means it
            // was started without asking for a result, so no code is printed.
            while ((started = shadowOf(front()).getNextStartedActivityForResult()) != null) {
                System.out.println("  started: " + started.intent + " " + started.intent.getExtras()
                        + (started.requestCode >= 0 ? " requestCode=" + started.requestCode : ""));
                ComponentName component = started.intent.getComponent();
                // The Facebook screen is only remembered, never built; the facebook step answers
                // it later.
                if (component != null && component.getClassName().equals(FacebookActivity.class.getName())) facebookLogin = started;
                // Only activities whose class name starts with the plug-in's io.lorrerel. prefix
                // are built and shown; any other intent is just printed.
                if (component != null && component.getClassName().startsWith("io.lorrerel.")) {
                    open(started);
                    changed = true;
                }
            }
            // Finished activities above the bottom one are closed, one per loop, until a live
            // activity or the bottom one is in front.
            while (activities.size() > 1 && front().isFinishing()) {
                close();
                changed = true;
            }
        } while (changed);
    }

    /** The device shows the started activity over the front one. */
    private void open(ShadowActivity.IntentForResult started) throws ClassNotFoundException {
        // Follows the device's order: the activity below pauses, the new one goes through create,
        // start and resume, and only then is the one below stopped.
        ActivityController<? extends Activity> below = activities.peek();
        below.pause();
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup();
        below.stop();
        activities.push(opened);
        // Stores the request code for close, keyed by the activity instance.
        requestCodes.put(opened.get(), started.requestCode);
        System.out.println("  shown: " + opened.get().getClass().getSimpleName());
    }

    /** The finished front activity goes; its result goes back to the activity that started it. */
    private void close() {
        ActivityController<? extends Activity> done = activities.pop();
        Activity finished = done.get();
        done.pause();
        // restart() brings the activity below back from stopped to started; the result is
        // delivered to it before it resumes, as on a device.
        ActivityController<? extends Activity> back = activities.peek().restart();
        Integer requestCode = requestCodes.remove(finished);
        // A negative code, recorded for activities started without a result, skips delivery.
        if (requestCode >= 0)
            shadowOf(back.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        back.resume();
        // The finished activity is stopped and destroyed only after the one below has resumed.
        done.stop().destroy();
        System.out.println("  closed: " + finished.getClass().getSimpleName());
    }

    private static void printDialog(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            // For an AlertDialog the title and message are printed first, then every shown text in
            // its window.
            texts.append(" title=").append(shadowOf(alert).getTitle()).append(" message=").append(shadowOf(alert).getMessage());
        }
        if (dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), texts);
        System.out.println("  dialog: " + dialog.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Visits the tree depth-first and appends each shown, non-empty TextView text in brackets,
        // for example " [OK] [Cancel]".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText()).append("]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
