package io.lorrerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.PlayGames;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import io.lorrerel.unity.plugin.LorreRelSDKActivity;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin;
import platformserver.PlatformServer;

/**
 * The host's part (Unity is not served here): starts the platform server stand-in, builds LorreRelSDKActivity and
 * runs a script, one line a step (README: the start command). It prints what comes back and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private Activity activity;
    private int messages, toasts, dialogs;

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        activity = Robolectric.buildActivity(LorreRelSDKActivity.class).setup().get();
        io.lorrerel.common.LorreRelChat.getInstance().setListener(message -> System.out.println("  chat: " + message.getChannel()
                + " " + message.getUserId() + " " + message.getName() + " " + message.getMessage()));
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("host.script", "examples/start.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                step(line.trim().split("\\s+"));
            } catch (Throwable e) {
                System.out.println("  error: " + e);
            }
            settle();
        }
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "click": {
                View view = find(String.join(" ", java.util.Arrays.copyOfRange(words, 1, words.length)), TextView.class);
                System.out.println(view == null ? "  nothing to click" : "  clicked: " + view.performClick());
                return;
            }
            case "player": // the user signs in to Play Games as this player
                PlayGames.signInPlayer(words[1], words.length > 2 ? words[2] : words[1]);
                return;
            case "chat": { // a game's chat calls: chat join|leave <channel>, chat send <channel> <text>
                io.lorrerel.common.LorreRelChat chat = io.lorrerel.common.LorreRelChat.getInstance();
                String text = String.join(" ", java.util.Arrays.copyOfRange(words, 3, words.length));
                boolean result = words[1].equals("join") ? chat.join(words[2]) : words[1].equals("leave") ? chat.leave(words[2])
                        : chat.send(new io.lorrerel.common.LorreRelChatMessage(words[2], text));
                System.out.println("  returns: " + result);
                return;
            }
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else activity.onBackPressed();
                return;
            }
            case "url": {
                WebView web = (WebView) find(null, WebView.class);
                if (web == null) { System.out.println("  no web view"); return; }
                System.out.println("  handled: " + shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, words[1]));
                return;
            }
            case "result": {
                Intent data = new Intent();
                for (int i = 3; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    data.putExtra(pair[0], pair[1]);
                }
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                        ClassParameter.from(int.class, Integer.parseInt(words[1])),
                        ClassParameter.from(int.class, Integer.parseInt(words[2])), ClassParameter.from(Intent.class, data));
                return;
            }
            default:
                call(words);
        }
    }

    /** Calls LorreRelUnityPlugin.SDK.<method> by name and argument count, converting the arguments it needs. */
    private void call(String[] words) throws Exception {
        for (Method method : LorreRelUnityPlugin.SDK.class.getMethods()) {
            if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) continue;
            Object[] args = new Object[words.length - 1];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) args[i] = convert(words[i + 1], types[i]);
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) System.out.println("  returns: " + result);
            return;
        }
        System.out.println("  no such bridge method");
    }

    private static Object convert(String word, Class<?> type) {
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == double.class) return Double.parseDouble(word);
        return word.equals("null") ? null : word.replace("\\s", " ");
    }

    /** The visible view of that class (with that text, when given), in the latest dialog first, then the activity. */
    private View find(String text, Class<?> type) {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null) roots.add(shown.get(i).getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, text, type);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String text, Class<?> type) {
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.equalsIgnoreCase(((TextView) view).getText().toString()))) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the main looper run (bounded), then prints what came out. */
    private void settle() throws InterruptedException {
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
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            System.out.println("  started: " + started + " " + started.getExtras());
    }

    private static void printDialog(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            texts.append(" title=").append(shadowOf(alert).getTitle()).append(" message=").append(shadowOf(alert).getMessage());
        }
        if (dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), texts);
        System.out.println("  dialog: " + dialog.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText()).append("]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
