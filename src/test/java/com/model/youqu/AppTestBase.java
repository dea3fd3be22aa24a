package com.model.youqu;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSSide;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.model.youqu.activities.MainActivity;
import com.model.youqu.react_native_modules.AndroidChatManager;
import com.tencent.imsdk.StandInServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as Android starts it (MainApplication from the manifest, MainActivity through resume),
 * with the backend and IM replacements back at stubs/world.json; the JS side is played through JSSide.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<MainActivity> main;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub backend listens at the SERVER_URL the manifest's meta-data gives the app, so
        // the app's own requests reach it unchanged.
        BackendServer.start(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("SERVER_URL"));
        // Backend, IM and recorded JS calls all go back to their start state, so no test sees what
        // an earlier one left behind.
        BackendServer.reset();
        StandInServer.reset();
        JSSide.clear();
        // ButterKnife re-enables clicks by a post on the clicked view, lost when a test ends before it runs
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // setup() runs create, start and resume; idle() then runs whatever they posted to the main
        // looper.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void stopApp() {
        // the chats a test left open are stopped, as JS stops them when it leaves them
        AndroidChatManager chats = module("AndroidChatManager");
        Map<String, ?> open = ReflectionHelpers.getField(chats, "chatPresenterMap");
        // The keys are copied first, so stop may change the map while it is walked.
        for (String pk : new ArrayList<>(open.keySet())) chats.stop(pk);
        // The activity is torn down while the backend still answers, and only then is the backend
        // stopped.
        main.pause().stop().destroy();
        BackendServer.stop();
    }

    protected ReactInstanceManager reactInstanceManager() {
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    @SuppressWarnings("unchecked")
    protected <T> T module(String name) {
        return (T) reactInstanceManager().getNativeModule(name);
    }

    /** A JS object or array as the bridge hands it to native code. */
    protected static ReadableMap map(String json) {
        return Arguments.makeNativeMap(JSON.parseObject(json));
    }

    protected static ReadableArray array(String json) {
        return Arguments.makeNativeArray(JSONArray.parseArray(json));
    }

    protected static Callback cb(String label) {
        return JSSide.callback(label);
    }

    /** Its answers are recorded under label + " resolve" and label + " reject". */
    protected static Promise promise(String label) {
        return new PromiseImpl(cb(label + " resolve"), cb(label + " reject"));
    }

    /** 小明 (user 1001 of stubs/world.json) signs in as the JS side does after its login. */
    protected void login() {
        loginAs(1, "小明");
    }

    /** User 100n of stubs/world.json signs in as the JS side does. */
    protected void loginAs(int n, String name) {
        com.model.youqu.react_native_modules.NativeManager m = module("NativeManager");
        // For n = 1 this gives token "tok-1001" and account "13800000001". Only n from 1 to 9 keep
        // the 100n form; n = 12 would give "10012".
        m.updateToken(map("{\"token\":\"tok-100" + n + "\",\"account\":\"1380000000" + n + "\",\"password\":\"1\"}"));
        m.updatePersonInfoSuccessWithInfo(map("{\"meta\":{\"sig\":\"sig-100" + n + "\"},\"data\":{\"id\":\"100" + n
                + "\",\"mobile\":\"1380000000" + n + "\",\"nickname\":\"" + name + "\",\"avatar\":\"avatar/100" + n + ".png\"}}"), cb("login" + n));
        // Waits for the login callback, then clears it so later answer() calls can't match it.
        answer("login" + n);
        JSSide.clear();
    }

    /** Runs the main looper until nothing is due. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting time pass, until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        // The deadline is ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // fail throws an AssertionError, which the catch below, taking only Exception,
                // lets through.
                if (System.currentTimeMillis() > end) fail("timed out");
                // Real sleep lets other threads deliver, and the looper clock moves by the same 20
                // ms so delayed posts come due.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // Wraps what the condition throws and an interrupted sleep.
            throw new RuntimeException(e);
        }
    }

    /** The arguments of the first JS call recorded under label, once it has come. */
    protected static Object[] answer(final String label) {
        // A one-slot array, because the anonymous Callable can only capture effectively final
        // locals.
        final Object[][] found = new Object[1][];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calls may be recorded from other threads while this walks them.
                synchronized (JSSide.calls) {
                    for (JSSide.Call call : JSSide.calls) {
                        // The first match wins, so a label reused within a test keeps returning
                        // its oldest call.
                        if (call.name.equals(label)) {
                            found[0] = call.args;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The payload of the first event emitted under eventName whose text holds part, once it has come. */
    protected static String event(final String eventName, final String part) {
        final String[] found = new String[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object payload : JSSide.events(eventName)) {
                    // A null payload reads as "null".
                    String text = String.valueOf(payload);
                    if (text.contains(part)) {
                        found[0] = text;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
