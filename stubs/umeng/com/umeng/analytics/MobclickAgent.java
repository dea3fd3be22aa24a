// Stand-in for Umeng Analytics' MobclickAgent: keeps the settings and the events it is told, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    public static boolean catchUncaughtExceptions = true;
    public static boolean debugMode;
    public static UMAnalyticsConfig config;
    /** Event ids in the order they were reported. */
    public static final List<String> events = new ArrayList<>();

    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaughtExceptions = enable;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void startWithConfigure(UMAnalyticsConfig configure) {
        config = configure;
    }

    /**
     * The context goes unused here; Umeng's agent would count and upload the event, while this one
     * only appends the id in memory.
     */
    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channelId;
        public final EScenarioType scenarioType;
        public final boolean isCrashEnable;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType, boolean isCrashEnable) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
            this.isCrashEnable = isCrashEnable;
        }
    }

    public enum EScenarioType {
        E_UM_NORMAL
    }
}
