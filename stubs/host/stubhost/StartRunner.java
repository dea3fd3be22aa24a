// The start (host side, not a stand-in for a library): Robolectric creates MainApplication from the manifest,
// MainActivity is launched through resume, the backend stand-in is started, then a script file plays the JS side.
// Script lines (system property "script", default examples/start.txt; '#' starts a comment):
//   Module.method(json, ..., cb)   calls the @ReactMethod of that name and argument count on the module the
//                                  ReactInstanceManager made; cb is a JS callback; a trailing Promise is supplied;
//                                  $last stands for the first argument of the latest cb answer (e.g. a chat pk)
//   click <idName>   type <idName> <text>   wait <ms>
// It prints every call into JS (callbacks, promise results, emitted events) and the activities, dialogs and
// toasts that appear. An activity started for a result is launched and its result handed back to its starter.
package stubhost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSSide;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.model.youqu.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    /** A launched activity, and who started it for which request (requestCode < 0: not for a result). */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Screen starter;
        Intent intent;
        int requestCode = -1;
    }

    final List<Screen> stack = new ArrayList<>();
    final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());
    int seenToasts;
    volatile String lastCb = "null";
    Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JSSide.listener = new JSSide.Listener() {
            @Override
            public void onCall(JSSide.Call call) {
                System.out.println("JS   " + call);
                if (call.name.endsWith(" cb") && call.args.length > 0) lastCb = JSON.toJSONString(call.args[0]);
            }
        };
        BackendServer.start(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("SERVER_URL"));
        try {
            Screen main = new Screen();
            main.controller = Robolectric.buildActivity(MainActivity.class).setup();
            stack.add(main);
            System.out.println("APP  " + app.getClass().getName() + ", activity MainActivity resumed");
            settle();
            String script = System.getProperty("script", "examples/start.txt");
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println(">>   " + line);
                try {
                    step(line);
                } catch (InvocationTargetException e) {
                    System.out.println("ERR  " + e.getCause());
                    e.getCause().printStackTrace(System.out);
                }
                settle();
            }
        } finally {
            JSSide.listener = null;
            BackendServer.stop();
        }
    }

    void step(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        if (words[0].equals("wait")) {
            long end = System.currentTimeMillis() + Long.parseLong(words[1]);
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                settle();
            }
        } else if (words[0].equals("click")) {
            view(words[1]).performClick();
        } else if (words[0].equals("type")) {
            ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : "");
        } else {
            call(line);
        }
    }

    /** Calls Module.method(args) the way the bridge would. */
    void call(String line) throws Exception {
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(line);
        if (!m.matches()) throw new IllegalArgumentException("not a script line: " + line);
        String label = m.group(1) + "." + m.group(2);
        NativeModule module = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getNativeModule(m.group(1));
        if (module == null) throw new IllegalArgumentException("no native module " + m.group(1));
        JSONArray args = (JSONArray) JSON.parse("[" + markCallbacks(m.group(3).replace("$last", lastCb)) + "]", Feature.OrderedField);
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean promise = types.length == args.size() + 1 && types[types.length - 1] == Promise.class;
            if (!method.isAnnotationPresent(ReactMethod.class) || !method.getName().equals(m.group(2))
                    || (types.length != args.size() && !promise)) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < args.size(); i++) values[i] = convert(args.get(i), types[i], label);
            if (promise) values[args.size()] = new PromiseImpl(JSSide.callback(label + " resolve"), JSSide.callback(label + " reject"));
            method.invoke(module, values);
            return;
        }
        throw new IllegalArgumentException("no @ReactMethod " + label + " taking " + args.size() + " arguments");
    }

    /** Turns each bare cb (outside strings) into a marker string. */
    static String markCallbacks(String text) {
        StringBuilder sb = new StringBuilder();
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString && c == '\\') {
                sb.append(c).append(text.charAt(++i));
                continue;
            }
            if (c == '"') inString = !inString;
            if (!inString && text.startsWith("cb", i) && (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))
                    && (i + 2 == text.length() || !Character.isLetterOrDigit(text.charAt(i + 2)))) {
                sb.append("\"\\u0000cb\"");
                i++;
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    static Object convert(Object v, Class<?> type, String label) {
        if (type == Callback.class) return JSSide.callback(label + " cb");
        if (v == null) return null;
        if (type == String.class) return v.toString();
        if (type == Integer.class || type == int.class) return ((Number) v).intValue();
        if (type == Double.class || type == double.class) return ((Number) v).doubleValue();
        if (type == ReadableMap.class) return Arguments.makeNativeMap((JSONObject) v);
        if (type == ReadableArray.class) return Arguments.makeNativeArray((JSONArray) v);
        return v;
    }

    /** Finds the view with this id in the topmost showing dialog, else in the top activity. */
    View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            View v = dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
            if (v != null && v.isShown()) return v;
        }
        View v = top().controller.get().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return v;
    }

    Screen top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper and plays Android's part until nothing new happens. */
    void settle() {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = launchStarted() | closeFinished();
            reportDialogsAndToasts();
        }
    }

    boolean launchStarted() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity shadow = shadowOf(top().controller.get());
        for (ShadowActivity.IntentForResult s; (s = shadow.getNextStartedActivityForResult()) != null; ) started.add(0, s);
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) {
            Intent intent = s.intent;
            System.out.println("ACT  start " + describe(intent) + (s.requestCode >= 0 ? " for result " + s.requestCode : ""));
            if (intent.getComponent() == null) continue;
            Screen screen = new Screen();
            screen.starter = top();
            screen.intent = intent;
            screen.requestCode = s.requestCode;
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                top().controller.pause();
                screen.controller = Robolectric.buildActivity(cls, intent);
                stack.add(screen);
                screen.controller.setup();
            } catch (ClassNotFoundException e) {
                System.out.println("ACT  no such activity " + intent.getComponent().getClassName());
            }
        }
        return !started.isEmpty();
    }

    boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) screen.controller.pause();
            screen.controller.stop().destroy();
            ShadowActivity shadow = shadowOf(activity);
            System.out.println("ACT  finished " + activity.getClass().getSimpleName() + " result " + shadow.getResultCode()
                    + (shadow.getResultIntent() != null ? " " + describe(shadow.getResultIntent()) : ""));
            if (screen.requestCode >= 0 && stack.contains(screen.starter)) {
                shadowOf(screen.starter.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) top().controller.resume();
            changed = true;
        }
        return changed;
    }

    void reportDialogsAndToasts() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                System.out.println("DLG  " + dialog.getClass().getName() + " " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) {
            Toast toast = toasts.get(seenToasts);
            System.out.println("TST  " + (toast.getView() != null ? texts(toast.getView(), new ArrayList<String>()) : ReflectionHelpers.getField(shadowOf(toast), "text")));
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : intent.getAction() != null ? intent.getAction() : "intent");
        if (intent.getData() != null) sb.append(" ").append(intent.getData());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) sb.append(" ").append(key).append("=").append(intent.getExtras().get(key));
        }
        return sb.toString();
    }
}
