// The start (host side, not a stand-in for a library): Robolectric creates MainApplication from the manifest,
// MainActivity is launched through resume, the backend stand-in is started (when the manifest names it), then a
// script file plays everything outside the app: the JS side, the other accounts and the IM server, the device and
// the user. Script lines (system property "script", default examples/start.txt; '#' starts a comment; the README
// lists each form with an example):
//   Module.method(json, ..., cb)   calls the @ReactMethod of that name and argument count on the module the
//                                  ReactInstanceManager made; cb is a JS callback; a trailing Promise is supplied;
//                                  $last stands for the first argument of the latest cb answer (e.g. a chat pk)
//   view <Name> {props}            renders a view manager's view as React Native's UIManager does
//   click <idName>   type <idName> <text>   tap <text>   back   wait <ms>
//   message <from> c2c|group <to> text|face|custom <content> [push {ext}]
//   friend-request <from> <to> <wording>   group-apply <from> <group> <reason>   force-offline   sig-expired
//   background   foreground   tap-notification   fire-alarm   picture <path under external storage>
// It prints every call into JS (callbacks, promise results, emitted events), the activities, dialogs, toasts,
// notifications and alarms that appear. An activity started by any screen, the application or a receiver is
// launched; one started for a result hands its result back to its starter (the screen on top when it started);
// the camera answers IMAGE_CAPTURE with a picture in the requested output.
package stubhost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.facebook.drawee.view.DraweeView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSSide;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.model.youqu.activities.MainActivity;
import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMicrophone.class)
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
    // the intent a tapped notification sent: Robolectric logs it with the PendingIntent's code, but its activity
    // starts in a task of its own and returns no result
    Intent tapped;
    final Set<Object> seenNotices = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    int seenToasts;
    volatile String lastCb = "null";
    // key -> the latest value (as JSON) handed to JS under that key, for $key in script lines
    final Map<String, String> handed = new ConcurrentHashMap<>();
    Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        JSSide.listener = new JSSide.Listener() {
            @Override
            public void onCall(JSSide.Call call) {
                System.out.println("JS   " + call);
                if (call.name.endsWith(" cb") && call.args.length > 0) lastCb = JSON.toJSONString(call.args[0]);
                remember("[" + call.text.substring(call.name.length() + 1, call.text.length() - 1) + "]");
            }
        };
        String serverUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("SERVER_URL");
        if (serverUrl != null) BackendServer.start(serverUrl);
        DeviceMedia.install();
        DeviceMicrophone.installSpeaker();
        try {
            Screen main = new Screen();
            main.controller = Robolectric.buildActivity(MainActivity.class).create();
            if (main.controller.get().isFinishing()) {
                System.out.println("APP  " + app.getClass().getName() + ", activity MainActivity finished as it was created");
                reportWhatAppeared();
                return;
            }
            main.controller.start().postCreate(null).resume().visible();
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
        String rest = line.substring(words[0].length()).trim();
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
        } else if (words[0].equals("tap")) {
            tap(rest);
        } else if (words[0].equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) dialog.onBackPressed();
            else top().controller.get().onBackPressed();
        } else if (words[0].equals("view")) {
            render(words[1], words.length > 2 ? words[2] : "{}");
        } else if (words[0].equals("message")) {
            message(rest);
        } else if (words[0].equals("friend-request")) {
            String[] w = rest.split("\\s+", 3);
            StandInServer.requestFriendAs(w[0], w[1], w.length > 2 ? w[2] : "");
        } else if (words[0].equals("group-apply")) {
            String[] w = rest.split("\\s+", 3);
            System.out.println("IM   " + answer(StandInServer.applyGroupAs(w[0], w[1], w.length > 2 ? w[2] : "")));
        } else if (words[0].equals("force-offline")) {
            StandInServer.forceOffline();
        } else if (words[0].equals("sig-expired")) {
            StandInServer.expireSig();
        } else if (words[0].equals("background") || words[0].equals("foreground")) {
            moveApp(words[0].equals("foreground"));
        } else if (words[0].equals("tap-notification")) {
            tapNotification();
        } else if (words[0].equals("fire-alarm")) {
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            if (alarm == null) throw new IllegalStateException("no alarm set");
            System.out.println("ALM  fires " + describe(shadowOf(alarm.operation).getSavedIntent()));
            alarm.operation.send();
        } else if (words[0].equals("picture")) {
            File file = picture(new File(Environment.getExternalStorageDirectory(), rest));
            DeviceMedia.insert(file.getPath(), file.getName().endsWith(".png") ? "image/png" : "image/jpeg", file.length(), System.currentTimeMillis());
            System.out.println("DEV  picture " + file.getPath());
        } else {
            call(line);
        }
    }

    static String answer(int code) {
        return code == 0 ? "ok" : "refused, code " + code;
    }

    /** message FROM c2c|group TO text|face|custom CONTENT [push {ext}]: another account sends it through the IM server. */
    void message(String rest) {
        String[] w = rest.split("\\s+", 5);
        String content = w[4];
        TIMMessage msg = new TIMMessage();
        int push = content.lastIndexOf(" push {");
        if (push >= 0) {
            TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
            settings.setExt(content.substring(push + 6).getBytes(StandardCharsets.UTF_8));
            msg.setOfflinePushSettings(settings);
            content = content.substring(0, push);
        }
        if (w[3].equals("text")) {
            TIMTextElem e = new TIMTextElem();
            e.setText(content);
            msg.addElement(e);
        } else if (w[3].equals("face")) {
            TIMFaceElem e = new TIMFaceElem();
            e.setIndex(Integer.parseInt(content.trim()));
            msg.addElement(e);
        } else {
            TIMCustomElem e = new TIMCustomElem();
            e.setData(content.getBytes(StandardCharsets.UTF_8));
            msg.addElement(e);
        }
        TIMConversationType type = w[1].equals("group") ? TIMConversationType.Group : TIMConversationType.C2C;
        System.out.println("IM   " + answer(StandInServer.deliverAs(w[0], type, w[2], msg)));
    }

    /** The app's process goes to the background (its screen stopped) or comes back to the foreground. */
    void moveApp(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        if (!stack.isEmpty() && foreground) top().controller.restart().resume();
        else if (!stack.isEmpty()) top().controller.pause().stop();
        System.out.println("APP  in the " + (foreground ? "foreground" : "background"));
    }

    /** The user taps the newest notification: its PendingIntent is sent, and an auto-cancel one goes away. */
    void tapNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification newest = null;
        for (StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (newest == null || n.getPostTime() >= newest.getPostTime()) newest = n;
        }
        if (newest == null) throw new IllegalStateException("no notification");
        System.out.println("NTF  tapped " + newest.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(newest.getTag(), newest.getId());
        tapped = shadowOf(newest.getNotification().contentIntent).getSavedIntent();
        newest.getNotification().contentIntent.send();
    }

    /** A picture file on the device (a small solid image), as a gallery app or the camera leaves it. */
    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** view Name {props}: React Native's UIManager makes the manager's view, sets each prop through its @ReactProp setter, and shows it. */
    void render(String name, String props) throws Exception {
        ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        ViewManager viewManager = manager.getViewManager(name);
        if (viewManager == null) throw new IllegalArgumentException("no view manager " + name);
        Activity activity = top().controller.get();
        View view = viewManager.createView(new ThemedReactContext((ReactApplicationContext) manager.getCurrentReactContext(), activity));
        JSONObject values = JSON.parseObject(props, Feature.OrderedField);
        for (String prop : values.keySet()) {
            Method setter = null;
            for (Method m : viewManager.getClass().getMethods()) {
                ReactProp p = m.getAnnotation(ReactProp.class);
                if (p != null && p.name().equals(prop)) setter = m;
            }
            if (setter == null) throw new IllegalArgumentException("no prop " + prop + " on " + name);
            setter.invoke(viewManager, view, convert(values.get(prop), setter.getParameterTypes()[1], name));
        }
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        System.out.println("VIEW " + name + " (" + viewManager.getClass().getSimpleName() + ", " + view.getClass().getSimpleName() + ") on "
                + activity.getClass().getSimpleName() + " " + texts(view, new ArrayList<String>())
                + (view instanceof DraweeView ? " " + ((DraweeView<?>) view).getController() : ""));
    }

    /** tap TEXT: the user taps what shows that text, in the topmost dialog or else on the top screen. */
    void tap(String text) {
        Dialog dialog = topDialog();
        View found = find(dialog != null ? dialog.getWindow().getDecorView() : top().controller.get().getWindow().getDecorView(), text);
        if (found == null) throw new IllegalArgumentException("nothing " + (dialog != null ? "in the topmost dialog" : "on screen") + " shows " + text);
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Dialog topDialog() {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) return dialog;
        }
        return null;
    }

    /** Records each key's value in what JS was handed, also inside JSON texts. */
    void remember(Object value) {
        if (value instanceof String && ((String) value).matches("(?s)\\s*[\\[{].*")) {
            try {
                value = JSON.parse((String) value);
            } catch (RuntimeException e) {
                return;
            }
        }
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                handed.put(e.getKey(), JSON.toJSONString(e.getValue()));
                remember(e.getValue());
            }
        } else if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) remember(item);
        }
    }

    /** $last, then $key: the latest value handed to JS under key. */
    String substitute(String text) {
        Matcher m = Pattern.compile("\\$(\\w+)").matcher(text.replace("$last", lastCb));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = handed.get(m.group(1));
            if (value == null) throw new IllegalArgumentException("nothing handed to JS under " + m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        return m.appendTail(sb).toString();
    }

    /** Calls Module.method(args) the way the bridge would. */
    void call(String line) throws Exception {
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(line);
        if (!m.matches()) throw new IllegalArgumentException("not a script line: " + line);
        String label = m.group(1) + "." + m.group(2);
        NativeModule module = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getNativeModule(m.group(1));
        if (module == null) throw new IllegalArgumentException("no native module " + m.group(1));
        JSONArray args = (JSONArray) JSON.parse("[" + markCallbacks(substitute(m.group(3))) + "]", Feature.OrderedField);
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
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the main looper and plays Android's part until nothing new happens. */
    void settle() throws Exception {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = launchStarted() | closeFinished();
            reportWhatAppeared();
        }
    }

    boolean launchStarted() throws Exception {
        // started by any screen, the application or a receiver: Android's one list of started activities
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null; ) started.add(0, s);
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) {
            Intent intent = s.intent;
            boolean forResult = s.requestCode >= 0 && (tapped == null || !tapped.filterEquals(intent));
            System.out.println("ACT  start " + describe(intent) + (forResult ? " for result " + s.requestCode : ""));
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && top() != null) {
                // the camera takes a picture into the requested output and answers OK
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                System.out.println("DEV  camera picture " + picture(new File(output.getPath())).getPath());
                if (forResult) shadowOf(top().controller.get()).receiveResult(intent, Activity.RESULT_OK, null);
                continue;
            }
            if (intent.getComponent() == null) continue;
            Screen screen = new Screen();
            screen.starter = top();
            screen.intent = intent;
            screen.requestCode = forResult ? s.requestCode : -1;
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                if (top() != null) top().controller.pause();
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

    void reportWhatAppeared() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (seenNotices.add(n)) {
                System.out.println("NTF  " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (seenNotices.add(a)) {
                System.out.println("ALM  set for " + new SimpleDateFormat("HH:mm:ss").format(new Date(a.getTriggerAtMs())) + ", "
                        + describe(shadowOf(a.operation).getSavedIntent()));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() && seenDialogs.remove(dialog)) System.out.println("DLG  closed " + dialog.getClass().getName());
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
