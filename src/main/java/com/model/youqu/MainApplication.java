/*
 * Sets up the application process and hosts React Native with a fixed package list. On create,
 * unless UrlConstant reports no server, it initialises native libraries, networking, image
 * loading, fonts, sharing, analytics, IM and timed tips when isRemoteProcess is false. It then
 * configures Umeng push in every process that passed that check. IM messages reach the user as
 * notifications by two routes: the Tencent IM offline-push listener, and an observer on
 * MessageEvent that acts only while the app is in the background.
 */
package com.model.youqu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.BV.LinearGradient.LinearGradientPackage;
import com.cmcewen.blurview.BlurViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.imagepicker.ImagePickerPackage;
import com.model.youqu.constants.UrlConstant;
import com.model.youqu.controllers.IMController;
import com.model.youqu.controllers.SimpleNetworkFetcher;
import com.model.youqu.controllers.TimingPackageTipController;
import com.model.youqu.controllers.UserInfoSaver;
import com.model.youqu.react_native_modules.CustomReactPackage;
import com.model.youqu.react_native_modules.YouquReactPackage;
import com.model.youqu.utils.FileUtil;
import com.model.youqu.utils.NotificationUtil;
import com.model.youqu.utils.ParamUtil;
import com.model.youqu.utils.SystemUtil;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.rnfs.RNFSPackage;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencentcloudsdk.TencentIM;
import com.tencentcloudsdk.events.MessageEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import module.fresco.FrescoModule;
import module.okhttp3.OkHttpClient;

public class MainApplication extends MultiDexApplication implements ReactApplication {

    /**
     * Loaded in onCreate only on the non-remote path; it stays null in remote processes and when
     * the server check fails, so callers of getIconTypeFace must handle null.
     */
    private Typeface iconTypeFace;

    public Typeface getIconTypeFace() {
        return iconTypeFace;
    }
    /**
     * 是否RN离线开发模式
     */
    protected boolean isRNOffline() {
        // Defaults to offline, so a non-debug build always loads the bundled JS. Only a debug
        // build can switch through the manifest meta-data RN_Offline, where 1 means offline and
        // any other value means online. For example, RN_Offline=0 gives false and turns on
        // developer support.
        boolean isOffline = true;
        if (SystemUtil.isDebugMode(getApplicationContext())) {
            Bundle metaData = SystemUtil.getAppMetaDataBundle(getPackageManager(), getPackageName());
            if (metaData != null && metaData.containsKey("RN_Offline")) {
                isOffline = 1 == metaData.getInt("RN_Offline");
            }
        }
        return isOffline;
    }

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            //是否使用开发者支持
            return !isRNOffline();
        }

        // Offline mode loads index.android.jsbundle from assets; otherwise it defers to
        // ReactNativeHost's default name, and the metadata is read again on every call.
        @Nullable
        @Override
        protected String getBundleAssetName() {
            //获取js bundle name
            return isRNOffline() ? "index.android.jsbundle" : super.getBundleAssetName();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // These are the native modules exposed to JavaScript; a module the JS side needs must
            // be listed here or it is not registered.
            return Arrays.asList(
                    new YouquReactPackage(),
                    new LinearGradientPackage(),
                    new RNFSPackage(),
                    new CustomReactPackage(),
                    new VectorIconsPackage(),
                    new ImagePickerPackage(),
                    new PickerPackage(),
                    new BlurViewPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first because getContext and both notification paths read this static field; it
        // is null before onCreate runs.
        context = getApplicationContext();

        UrlConstant.init(context);
        // When UrlConstant reports no server, the only action is a long toast in the non-remote
        // process; SoLoader, networking, analytics and push are all skipped.
        if (UrlConstant.isServerNull()) {
            if(!SystemUtil.isRemoteProcess(this)) {
                Toast.makeText(this, "应用已被其他人篡改，禁止使用，请通过官方渠道下载APP", Toast.LENGTH_LONG).show();
            }
        } else {
            // Loads React Native's native libraries in every process that gets past the server
            // check.
            SoLoader.init(this, false);
            String channel = ParamUtil.getChannel(this);
            boolean isDebug = SystemUtil.isDebugMode(this);
            // Everything up to the push setup runs only when isRemoteProcess is false; a remote
            // process gets only SoLoader and push.
            if(!SystemUtil.isRemoteProcess(this)) {
                //初始化文件处理
                FileUtil.init();

                //初始化OkHttpUtil
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Connect, read and write timeouts are all 30 seconds, and the request logger is
                // added only in debug mode.
                builder.connectTimeout(30L, TimeUnit.SECONDS);
                builder.readTimeout(30L, TimeUnit.SECONDS);
                builder.writeTimeout(30L, TimeUnit.SECONDS);
                if (isDebug) {
                    builder.addInterceptor(new LoggerInterceptor("youqu", true));
                }
                OkHttpClient okHttpClient = builder.build();
                // The same client goes to OkHttpUtils and, through SimpleNetworkFetcher, to Fresco
                // below, so both use its timeouts and interceptors; Fresco's size argument is 200
                // * 1024 * 1024 = 209,715,200 bytes.
                OkHttpUtils.initClient(okHttpClient);

                //fresco初始化,配置Okhttp的图片缓存
                FrescoModule.initialize(
                        this,
                        FileUtil.getImageCacheFilePath(),
                        new SimpleNetworkFetcher(okHttpClient),
                        200 * 1024 * 1024L
                );

                //初始化字体
                iconTypeFace = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");

                //分享初始化
                //umeng微信
                PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                //umeng qq
                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                //umeng微博
                PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://sns.whalecloud.com/sina2/callback");
                UMShareAPI.get(this);

                //umeng数据分析
                MobclickAgent.setCatchUncaughtExceptions(false);
                // Uncaught exceptions are not handed to Umeng analytics, and its debug logging
                // follows the build's debug flag.
                MobclickAgent.setDebugMode(isDebug);
                MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", channel, MobclickAgent.EScenarioType.E_UM_NORMAL, false);
                // Analytics starts with the channel from ParamUtil.getChannel, the same value that
                // is later given to the push agent.
                MobclickAgent.startWithConfigure(config);

                //初始化imcontroller
                IMController.init(this);

                //监听tencentim消息产生通知
                TencentIM.setMessageChangeListener(messageChangeListener);
                //监听腾讯云消息，处理在线消息通知
                listenIMMessage();

                // 定时红包提示controller初始化
                TimingPackageTipController.init(this);
            }

            //初始化Umeng的PushSdk
            PushAgent mPushAgent = PushAgent.getInstance(this);
            // Push setup runs in every process that passed the server check, not only the
            // non-remote one.
            mPushAgent.setAppkeyAndSecret("YOUR_UMENG_APP_KEY", "YOUR_UMENG_MESSAGE_SECRET");
            mPushAgent.setMessageChannel(channel);
            mPushAgent.setDebugMode(isDebug);
            //注册推送服务
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
            //进程独立开启友推
            if (UserInfoSaver.isPushOpen(this)) {
                // The preference read from UserInfoSaver on each process start chooses whether
                // push is enabled or disabled.
                PushAgent.getInstance(this).enable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
            } else {
                PushAgent.getInstance(this).disable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
            }

        }
    }

    /**
     * Created with the instance before onCreate, but only invoked after onCreate registers it, by
     * which time the static context is set. It decodes the notification's ext bytes as UTF-8 and
     * returns true once showNotification returns. Any exception, including a null ext, is printed
     * and gives false.
     */
    TencentIM.MessageChangeListener messageChangeListener = new TencentIM.MessageChangeListener() {
        @Override
        public boolean hasMessage(TIMOfflinePushNotification offlinePushNotification) {
            try {
                NotificationUtil.showNotification(context, offlinePushNotification.getContent(), new String(offlinePushNotification.getExt(), "UTF-8"));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    /**
     * Application context shared statically; it is written once per process in onCreate.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * 监听腾讯云消息，处理显示通知栏
     */
    public void listenIMMessage() {
        //主进程
        if (!SystemUtil.isRemoteProcess(this)) {
            // Each call adds another observer, so a second call would show each background message
            // twice; onCreate already calls this once.
            MessageEvent.getInstance().addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    //如果没在前台，处理
                    if (SystemUtil.isOnForeground(getContext()) == false && data != null) {
                        // Runs only when the app is not in the foreground and the event carries a
                        // TIMMessage; other data types are ignored.
                        if (data instanceof TIMMessage) {
                            TIMMessage message = (TIMMessage) data;
                            if (message.getElementCount() > 0) {
                                TIMElem elem = message.getElement(0);
                                TIMElemType timElemType = elem.getType();
                                if (timElemType == TIMElemType.Custom) {
                                    TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                                    String dataStr = new String(timCustomElem.getData());
                                    String extStr = new String(timCustomElem.getExt());
                                    String descStr = timCustomElem.getDesc();
                                    dataStr.hashCode();

                                }
                            }

                            //没有接收消息通知设置的消息
                            TIMMessageOfflinePushSettings settings = message.getOfflinePushSettings();
                            // A notification needs push settings with a non-null ext, a sender
                            // other than this user or admin, and content from IMController. For
                            // example, a message from another user with ext set is shown, while
                            // the same message with a null ext is not.
                            if (settings != null) {
                                //开启通知的消息才有通知栏
                                byte[] ext = settings.getExt();
                                String extStr = ext != null ? new String(ext) : null;
                                String content = IMController.getContentFromMessage(message);
                                if (!message.isSelf() && !"admin".equals(message.getSender()) && ext != null && content != null) {
                                    try {
                                        NotificationUtil.showNotification(context, content, new String(ext, "UTF-8"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
