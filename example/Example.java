/*
 * Runs one Robolectric test that acts as the host app for a UniModule and prints, line by line,
 * what happens on screen. main hands the command-line arguments to the test through a system
 * property, because JUnitCore passes none. The test starts CashierGateway, runs the WebHookProxy
 * hook, opens a UniPageActivity, binds the module and invokes the chosen @UniJSMethod, then calls
 * follow. follow keeps two stacks in step, screens and requestCodes, and handles one event per
 * pass in a fixed priority. Before each pass it waits for HttpRequest threads and idles the main
 * looper, and it stops when nothing is left to do.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import cn.veldevia.web.WebHookProxy;
import gateway.CashierGateway;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniPageActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric. It starts the stand-in gateway, opens the host
 * page, calls the plug-in's hook, binds the module named on the command line and calls its JS method
 * with the given string arguments, then follows every activity that the call starts, as Android
 * would.
 * <p>
 * Usage (through example/run): {@code <module class> <method> [string arguments...]}; the person's
 * part: PROMPT=grant|refuse answers a permission prompt, TAP=text taps the view showing (or described by) that text,
 * RETURN=uri comes back to the app from another one through that uri.
 */
public class Example {

    public static void main(String[] args) {
        // Joined with the unit separator rather than a space, so an argument that itself holds
        // spaces or commas comes back whole in Run.run.
        System.setProperty("example.args", String.join("\u001f", args));
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        // The process exits 0 only when the test passed; failures have already been printed with
        // their stack traces above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        /**
         * Stack of open screens, with the front activity on top. The host page stays at the
         * bottom, and follow pushes one screen per started activity and pops it when that activity
         * finishes.
         */
        private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        /**
         * One entry per screen pushed above the host page, pushed and popped together with
         * screens, so its size is always screens.size() - 1.
         */
        private final Deque<Integer> requestCodes = new ArrayDeque<>();
        /**
         * Grants unless PROMPT is exactly "refuse"; an unset PROMPT or any other value grants.
         */
        private final boolean grant = !"refuse".equals(System.getenv("PROMPT"));
        /**
         * Cleared once used, so each run makes at most one tap; RETURN below is handled the same
         * way.
         */
        private String tap = System.getenv().getOrDefault("TAP", "");
        private String back = System.getenv().getOrDefault("RETURN", "");
        /**
         * getLastRequestedPermission keeps returning the same request object. Comparing by
         * identity with the one already answered stops follow from answering it on every pass.
         */
        private PermissionsRequest answered;
        private Dialog shownDialog;
        private Toast shownToast;
        private CharSequence shownClip;

        @Test
        public void run() throws Exception {
            String[] args = System.getProperty("example.args").split("\u001f", -1);
            // The gateway is started and the hook run before the page exists and before the module
            // makes any request.
            CashierGateway.start();
            Application application = RuntimeEnvironment.getApplication();
            new WebHookProxy().onCreate(application);
            ActivityController<UniPageActivity> page = Robolectric.buildActivity(UniPageActivity.class).setup();
            screens.push(page);

            // args[0] must be a fully qualified class with an accessible no-argument constructor.
            UniModule module = (UniModule) Class.forName(args[0]).getDeclaredConstructor().newInstance();
            page.get().bind(module);
            // Every argument after the class and method names counts as one String parameter; e.g.
            // four arguments mean two strings.
            Method method = findMethod(module.getClass(), args[1], args.length - 2);
            List<Object> values = new ArrayList<>();
            int next = 2;
            for (Class<?> type : method.getParameterTypes()) {
                // A UniJSCallback parameter gets a callback that prints whatever the module passes
                // to it. Each other parameter takes the next command-line string, in declaration
                // order.
                values.add(type == UniJSCallback.class ? (UniJSCallback) data -> System.out.println("callback: " + data) : args[next++]);
            }
            Object returned = method.invoke(module, values.toArray());
            // Methods declared void print nothing here.
            if (method.getReturnType() != void.class) System.out.println("returned: " + returned);
            follow();
        }

        private static Method findMethod(Class<?> moduleClass, String name, int stringCount) {
            for (Method method : moduleClass.getMethods()) {
                if (!method.isAnnotationPresent(UniJSMethod.class) || !method.getName().equals(name)) continue;
                int strings = 0;
                for (Class<?> type : method.getParameterTypes()) if (type == String.class) strings++;
                if (strings == stringCount) return method;
            }
            throw new IllegalArgumentException("no @UniJSMethod " + name + " with " + stringCount + " string arguments");
        }

        /**
         * Answers a permission prompt, opens each started activity of the app, hands a finished
         * one's result back, prints dialogs, toasts and the clipboard, taps the view asked for, and
         * comes back from another app; it waits for the app's HTTP requests to be answered.
         */
        private void follow() throws Exception {
            while (true) {
                // HttpRequest.post names its worker thread "HttpRequest", so this loop waits until
                // every request in flight has its answer before the pass goes on.
                while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpRequest"))) {
                    Thread.sleep(10);
                }
                // Runs everything posted to the main looper, including the HttpRequest callbacks
                // that its Handler posts there, so their effects are visible to the checks below.
                shadowOf(Looper.getMainLooper()).idle();
                Activity top = screens.peek().get();
                PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // getLatestDialog can return a dialog that was already dismissed; that one counts
                // as no dialog.
                if (dialog != null && !dialog.isShowing()) dialog = null;
                ClipboardManager clipboard = top.getSystemService(ClipboardManager.class);
                CharSequence clip = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : null;
                // While a dialog is showing, the tap target is looked for only inside the dialog,
                // not in the activity behind it.
                View tapped = tap.isEmpty() ? null : find(dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView());
                // Only one branch runs per pass, in this order: permission, started activity,
                // finished activity, dialog, toast, clipboard, tap, return. Then the loop waits
                // and idles again, so each step sees the effects of the one before it.
                if (request != null && request != answered) {
                    answered = request;
                    System.out.println("permission prompt: " + Arrays.toString(request.requestedPermissions) + (grant ? " granted" : " refused"));
                    int[] results = new int[request.requestedPermissions.length];
                    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    // The permissions are granted on the application before the callback runs, so
                    // a permission check made inside onRequestPermissionsResult agrees with the
                    // answer.
                    if (grant) shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
                    top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                } else if (started != null) {
                    System.out.println("started: " + describe(started.intent));
                    // An intent without a component, such as the ACTION_VIEW that ApiPayCallback
                    // sends for some product codes, is only printed. continue then moves straight
                    // on to the next pass.
                    Class<?> screen = started.intent.getComponent() == null ? null : Class.forName(started.intent.getComponent().getClassName());
                    if (screen == null) continue;
                    // The current top is paused before the new screen is created and resumed, as
                    // Android orders it.
                    screens.peek().pause();
                    screens.push(Robolectric.buildActivity(screen.asSubclass(Activity.class), started.intent).setup());
                    requestCodes.push(started.requestCode);
                    // Shows, for each WebView in the new screen, the URL it last loaded and the
                    // extra headers sent with it.
                    printWebViews(screens.peek().get().getWindow().getDecorView());
                } else if (top.isFinishing() && screens.size() > 1) {
                    ActivityController<? extends Activity> finished = screens.pop();
                    int resultCode = shadowOf(top).getResultCode();
                    Intent data = shadowOf(top).getResultIntent();
                    System.out.println("finished: " + top.getClass().getName() + " result " + resultCode
                            + (data == null ? "" : " " + describe(data)));
                    finished.pause().stop().destroy();
                    int requestCode = requestCodes.pop();
                    // A screen started without asking for a result carries a negative request
                    // code; then no result is delivered and the screen below is just resumed.
                    if (requestCode >= 0) shadowOf(screens.peek().get()).callOnActivityResult(requestCode, resultCode, data);
                    screens.peek().resume();
                } else if (dialog != null && dialog != shownDialog) {
                    shownDialog = dialog;
                    System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
                } else if (ShadowToast.getLatestToast() != shownToast) {
                    shownToast = ShadowToast.getLatestToast();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                } else if (clip != null && !clip.equals(shownClip)) {
                    shownClip = clip;
                    System.out.println("clipboard: " + clip);
                } else if (tapped != null) {
                    System.out.println("tap: " + tap);
                    // Cleared before performClick, so a click that shows the same text again does
                    // not lead to a second tap.
                    tap = "";
                    tapped.performClick();
                } else if (!back.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(back));
                    String handler = top.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
                    System.out.println("return: " + back);
                    back = "";
                    // The return is delivered as a new intent only when the top activity is the
                    // one that resolves the uri; otherwise it is printed and nothing else happens.
                    if (top.getClass().getName().equals(handler)) screens.peek().pause().newIntent(intent).resume();
                } else {
                    return;
                }
            }
        }

        /**
         * Depth-first, parent before children: returns the first view whose text (for a TextView)
         * or content description contains tap as a substring. For example, TAP=Pay matches a
         * button reading "Pay now".
         */
        private View find(View view) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (text != null && text.toString().contains(tap)) return view;
            if (!(view instanceof ViewGroup)) return null;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i));
                if (found != null) return found;
            }
            return null;
        }

        /**
         * Collects the non-empty text of shown TextViews in tree order, each in brackets with a
         * leading space; a title "Error" and a button "OK" give " [Error] [OK]".
         */
        private static String texts(View view) {
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                return view.isShown() && text.length() > 0 ? " [" + text + "]" : "";
            }
            StringBuilder all = new StringBuilder();
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i)));
            }
            return all.toString();
        }

        private static void printWebViews(View view) {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                System.out.println("  loads: " + shadowOf(webView).getLastLoadedUrl()
                        + " headers " + shadowOf(webView).getLastAdditionalHttpHeaders());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printWebViews(group.getChildAt(i));
            }
        }

        /**
         * Starts with the component's class name, or else the action and data, or else nothing;
         * each extra then follows on its own indented line.
         */
        private static String describe(Intent intent) {
            StringBuilder text = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction() == null ? "" : intent.getAction() + " " + intent.getData());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) text.append("\n  ").append(key).append(" = ").append(extras.get(key));
            }
            return text.toString();
        }
    }
}
