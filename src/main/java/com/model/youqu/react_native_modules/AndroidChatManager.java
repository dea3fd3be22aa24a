/*
 * Bridges React Native chat screens to native ChatPresenter sessions. start builds a presenter for
 * one conversation, stores it under a timestamp key and returns that key. Every later call from
 * JavaScript passes the key to reach its presenter, and stop destroys the presenter. Keys are
 * pushed onto keyStack in start order and the last one counts as the current chat. Presenter
 * callbacks through ChatViewInterfaceImp and results from LuckyOpenActivity only reach JavaScript
 * for that chat. Voice recording must begin with soundListener before sendSoundMessage can send
 * anything.
 */
package com.model.youqu.react_native_modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.model.youqu.activities.LuckyOpenActivity;
import com.model.youqu.activities.PhotoLuckyMoneyViewerActivity;
import com.model.youqu.controllers.ChatPresenter;
import com.model.youqu.controllers.TimingMoneyActionController;
import com.model.youqu.controllers.UserInfoSaver;
import com.model.youqu.dialogs.PrivacyAnswerDialog;
import com.model.youqu.dialogs.ThankBossDialog;
import com.model.youqu.models.CustomMessageObject;
import com.model.youqu.models.MessageObject;
import com.model.youqu.models.TimingLuckyMoneyInfoObject;
import com.model.youqu.models.UserObject;
import com.model.youqu.utils.FastJsonUtil;
import com.model.youqu.utils.FileUtil;
import com.model.youqu.utils.MediaUtil;
import com.model.youqu.utils.RecorderUtil;
import com.model.youqu.views.CustomProgressDialog;
import com.model.youqu.views.TipsView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qalsdk.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds any number of open chat sessions at once, but only the most recently started, still-open
 * one receives view callbacks.
 */
public class AndroidChatManager extends ReactContextBaseJavaModule {
    /**
     * Created lazily by the first soundListener call and reused for every later recording; it
     * stays null until then.
     */
    RecorderUtil recorderUtil;
    /**
     * Session keys in the order start added them; the last entry is the current chat (see
     * getCurrentPK). stop removes a key from any position, so closing the top chat makes the one
     * below it current again.
     */
    List<String> keyStack=Collections.synchronizedList(new ArrayList<String>());
    Map<String,ChatPresenter> chatPresenterMap=Collections.synchronizedMap(new HashMap<String,ChatPresenter>());
    public AndroidChatManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // mActivityEventListener is already set here, because field initializers run after
        // super(reactContext) returns and before the rest of the constructor.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "AndroidChatManager";
    }

    @ReactMethod
    public void start(String id, Boolean isGroup, Callback callback){
        // The key is the current time in milliseconds as a string, for example "1700000000000".
        // The same value is pushed on keyStack, used as the map key and returned to JavaScript.
        String pk=""+System.currentTimeMillis();
        ChatPresenter instance=new ChatPresenter(getReactApplicationContext(),id,isGroup? TIMConversationType.Group:TIMConversationType.C2C);
        // The view interface keeps this key so that each of its callbacks can check whether this
        // chat is still the current one.
        instance.setIChatViewInterface(new ChatViewInterfaceImp(pk));//设置页面显示事件接口
        keyStack.add(pk);
        chatPresenterMap.put(pk,instance);
        // JavaScript must keep this key and pass it to every other method of this module.
        callback.invoke(pk);
    }

    @ReactMethod
    public void update(String pk){
        // A null or unknown key is ignored silently, as in stop.
        if(pk!=null){
            ChatPresenter instance=chatPresenterMap.get(pk);
            if(instance!=null){
                instance.update();
            }
        }
    }

    @ReactMethod
    public void stop(String pk){
        if(pk!=null){
            ChatPresenter instance=chatPresenterMap.get(pk);
            if(instance!=null){
                // The presenter is destroyed before it leaves the map and the stack, so nothing
                // can find it after teardown starts.
                instance.onDestroy();
                chatPresenterMap.remove(pk);
                keyStack.remove(pk);
            }
        }
    }

    @ReactMethod
    public void load(String pk){
        // Unlike update and stop, there is no null check on pk here. An unknown key finds no
        // presenter, and nothing happens.
        ChatPresenter instance=chatPresenterMap.get(pk);
        if(instance!=null){
            instance.load();
        }
    }

    @ReactMethod
    public void loadPrevious(String pk){
        ChatPresenter instance=chatPresenterMap.get(pk);
        if(instance!=null){
            instance.loadPreviousMessage();
        }
    }

    @ReactMethod
    public void sendTextMessage(final String pk,final String text){
        // Nothing is sent when no Activity is in the foreground. The lookup runs inside the
        // Runnable, so a chat stopped before the post runs is skipped.
        if(getCurrentActivity()!=null){
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                        if(chatPresenter!=null){
                            chatPresenter.sendText(text);
                        }
                    }
                });

        }
    }

    @ReactMethod
    public void sendImageMessage(final String pk,final String imagePath){
        if(getCurrentActivity()!=null){
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String path=imagePath;
                    if(imagePath.contains("file://")){
                        path=imagePath.substring(7);
                    }
                    ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                    if(chatPresenter!=null){
                        // The second argument is always true on this path and in showThankView;
                        // its meaning lives in ChatPresenter.
                        chatPresenter.sendPicture(path,true);
                    }


                }
            });

        }
    }

    @ReactMethod
    public void sendSoundMessage(final String pk){
        // If soundListener never ran, recorderUtil is null and the call does nothing. Otherwise
        // recording stops even when no Activity is available to send the result.
        if(recorderUtil!=null){
            recorderUtil.stopRecording();
            if(getCurrentActivity()!=null){
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An interval below 1 only shows a toast and sends nothing. Otherwise the
                        // recorder's file path and interval are handed to the presenter.
                        if(recorderUtil.getTimeInterval()<1){
                            Toast.makeText(getReactApplicationContext(),"录音时间太短",Toast.LENGTH_SHORT).show();
                        }else{
                            ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                            if(chatPresenter!=null){
                                chatPresenter.sendVoice(recorderUtil.getFilePath(),recorderUtil.getTimeInterval());
                            }

                        }
                    }
                });
            }
        }
    }

    @ReactMethod
    public void soundListener(){
        if(getCurrentActivity()!=null){
            // Needs a foreground Activity for the first recorder; later calls reuse that instance.
            if(recorderUtil==null){
                recorderUtil=new RecorderUtil(getCurrentActivity());
            }
            recorderUtil.startRecording();
        }
    }


    @ReactMethod
    public void showThankView(final String pk){
        // Only the current chat may open the dialog. Checking isCurrentPk first also means the
        // Activity is never asked for when the chat is not on top.
        if(isCurrentPk(pk) && getCurrentActivity()!=null){
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                    if(chatPresenter!=null) {
                        // A missing group owner falls back to a fixed display name.
                        UserObject userObject = chatPresenter.getGroupOwnerInfo();
                        ThankBossDialog thankBossDialog = new ThankBossDialog(getCurrentActivity());
                        if (userObject != null) {
                            thankBossDialog.setName(userObject.getNickname());
                        } else {
                            thankBossDialog.setName("人家");
                        }
                        thankBossDialog.setSendImageCallback(new ThankBossDialog.SendImageCallback() {
                            @Override
                            public void sendImage(String imagePath) {
                                String path=imagePath;
                                if(imagePath.contains("file://")){
                                    path=imagePath.substring(7);
                                }
                                chatPresenter.sendPicture(path,true);
                            }
                        });
                        thankBossDialog.show();
                    }
                }
            });
        }
    }

    @ReactMethod
    public void openPrivacyAnswer(final String pk,final String msgId){
        // A null msgId is rejected here. An unknown msgId passes a null TIMMessage to the dialog.
        if(msgId!=null && getCurrentActivity()!=null){
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                    // Visitors cannot open the answer dialog. The message is looked up in the
                    // presenter's id-to-TIMMessage map.
                    if(chatPresenter!=null && !chatPresenter.isVisitor()){
                        TIMMessage timMessage=chatPresenter.getTimMessageHashMap().get(msgId);
                        PrivacyAnswerDialog privacyAnswerDialog=new PrivacyAnswerDialog(getCurrentActivity());
                        privacyAnswerDialog.setTimMessage(timMessage);
                        privacyAnswerDialog.show();
                    }

                }
            });

        }
    }

    @ReactMethod
    public void openPhoto(final String pk,final String msgId){
        if(msgId!=null && getCurrentActivity()!=null){
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                    if(chatPresenter!=null && !chatPresenter.isVisitor()){
                        TIMMessage message=chatPresenter.getTimMessageHashMap().get(msgId);
                        try {
                            // Assumes the first element is a custom element holding UTF-8 JSON.
                            // Any failure in this chain, such as a missing message or another
                            // element type, lands in the catch and only prints the stack trace.
                            TIMCustomElem timCustomElem = (TIMCustomElem) message.getElement(0);
                            UserObject currentUser = UserInfoSaver.getUserObject(getCurrentActivity());
                            String json = new String(timCustomElem.getData(), "UTF-8");
                            CustomMessageObject customMessageObject = FastJsonUtil.fromJson(json, CustomMessageObject.class);
                            // In one-to-one chats the real photo may always be shown. In group
                            // chats it is shown only when the current user is the sender or the
                            // receiver. For example, a user who is neither sees canShowReal=false.
                            boolean canShowReal=true;
                            if (chatPresenter.isGroupChat()) {
                                String sendUser = customMessageObject.getSendid();
                                String receiveUser = customMessageObject.getReceiveid();
                                if (!receiveUser.equals(currentUser.getId()) &&
                                        !sendUser.equals(currentUser.getId())) {
                                    canShowReal=false;
                                }else{
                                    canShowReal=true;
                                }
                            }
                            PhotoLuckyMoneyViewerActivity.openPhoto(getCurrentActivity(),customMessageObject.getPhoto_url(),
                                    canShowReal);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            });

        }
    }

    @ReactMethod
    public void openLuckyMoney(final String pk,final String messageId){
        if(messageId!=null && getCurrentActivity()!=null){
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                    if(chatPresenter!=null) {
                        // Opening is left entirely to the presenter. Its result comes back through
                        // showOpenLuckyMoneyDialog or the toLuckyMoneyList callbacks.
                        chatPresenter.openLuckyMoney(messageId);
                    }
                }
            });

        }
    }

    @ReactMethod
    public void openSound(String pk,final String messageId){
        //语音播放位置
        final ChatPresenter chatPresenter=chatPresenterMap.get(pk);
        // Unlike the other open* methods, this runs directly on the calling thread, without
        // runOnUiThread.
        if(chatPresenter!=null && !chatPresenter.isVisitor() && getCurrentActivity()!=null){
            TIMMessage timMessage=chatPresenter.getTimMessageHashMap().get(messageId);
            // An unknown messageId makes timMessage null, and nothing plays.
            if(timMessage!=null && timMessage.getElement(0) instanceof  TIMSoundElem){
                final TIMSoundElem timSoundElem=(TIMSoundElem)timMessage.getElement(0);
                // The cache file name is the MD5 of the sound's uuid, so each voice message is
                // downloaded once and reused on later plays.
                final String path= FileUtil.getCacheFilePath(MD5.toMD5(timSoundElem.getUuid()));
                if(new File(path).exists()) {
                    // play reports failure by returning false, and that is turned into a toast.
                    if (!MediaUtil.getInstance().play(path)) {
                        Toast.makeText(getCurrentActivity(), "无法播放语音", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // On a cache miss the sound is first written to the cache path, and only after
                    // onSuccess is it played from there.
                    timSoundElem.getSoundToFile(path, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Toast.makeText(getCurrentActivity(), "无法播放语音", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            if (!MediaUtil.getInstance().play(path)) {
                                Toast.makeText(getCurrentActivity(), "无法播放语音", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }


        }
    }

    @ReactMethod
    public void isVisitor(String pk,Callback callback){
        // The callback is invoked only when the key is known. For an unknown key JavaScript never
        // gets an answer.
        ChatPresenter instance=chatPresenterMap.get(pk);
        if(instance!=null){
           callback.invoke(instance.isVisitor());
        }
    }

    @ReactMethod
    public void isFriend(String pk,Callback callback){
        ChatPresenter instance=chatPresenterMap.get(pk);
        if(instance!=null){
           callback.invoke(instance.isFriend());
        }
    }

    @ReactMethod
    public void openTiming(String pk){
        ChatPresenter instance=chatPresenterMap.get(pk);
        if(instance!=null){
            // The controller exists only after updateTimingMoneyView has run for this chat, so
            // before that the call does nothing.
            TimingMoneyActionController timingMoneyActionController=instance.getTimingMoneyActionController();
            if(timingMoneyActionController!=null){
                timingMoneyActionController.open();
            }
        }
    }

    /**
     * One instance per session, bound to its key. Each callback first checks isCurrentPk, so
     * updates for a chat that is not on top of keyStack are dropped instead of being sent to
     * JavaScript.
     */
    class ChatViewInterfaceImp implements ChatPresenter.IChatViewInterface {
        String pk;
        public ChatViewInterfaceImp(String pk) {
            this.pk = pk;
        }

        @Override
        public void showGlobalLoading() {
            if(isCurrentPk(pk) && getCurrentActivity()!=null){
                CustomProgressDialog.showLoading(getCurrentActivity());
            }
        }

        @Override
        public void showNormalGroupCountDown(String time) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("action","normalGroupCountDown");
                // A null time is sent as the string "-1", so JavaScript always receives a string.
                writableMap.putString("time",time==null?"-1":time);
                writableMap.putString("pk",pk);
                // Each event map carries an action naming the update and the pk, so the JavaScript
                // listener can match the event to its chat.
                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void closeGlobalLoading() {
            if(isCurrentPk(pk)){
                // Unlike showGlobalLoading, this does not need an Activity, so a loading dialog
                // can be closed even when none is in the foreground.
                CustomProgressDialog.closeLoading();
            }
        }

        @Override
        public void closeListLoading() {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("action","closeLoading");
                writableMap.putString("pk",pk);
                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void updateTitle(String title) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("action","updateTitle");
                writableMap.putString("pk",pk);
                writableMap.putString("title",title);
                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void updateMessageItems(boolean scrollToEnd, String json) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("action","updateList");
                writableMap.putBoolean("scrollToEnd",scrollToEnd);
                writableMap.putString("pk",pk);
                writableMap.putString("json",json);
                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void updatePreviousItems(String json, int scrollToPosition) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("action","updatePreviewList");
                // scrollToPosition is passed through as given, for keeping the list position after
                // older messages are prepended.
                writableMap.putInt("scrollToPosition",scrollToPosition);
                writableMap.putString("pk",pk);
                writableMap.putString("json",json);
                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void appendNewMessage(boolean scrollToEnd, String json) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("action","appendNewMessage");
                writableMap.putBoolean("scrollToEnd",scrollToEnd);
                writableMap.putString("pk",pk);
                writableMap.putString("json",json);
                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void showTip(String tip) {
            if(isCurrentPk(pk) && getCurrentActivity()!=null){
                TipsView.showTip(getCurrentActivity(),tip);
            }
        }

        @Override
        public void showError(String error) {
            if(isCurrentPk(pk) && getCurrentActivity()!=null){
                TipsView.showError(getCurrentActivity(),error);
            }
        }

        @Override
        public void showBottomSubmitState(int state) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("action","setGroupSubmitState");
                writableMap.putString("pk",pk);
                writableMap.putInt("state",state);
                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void updateTimingMoneyView(TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject) {
            if(isCurrentPk(pk)){
              ChatPresenter chatPresenter=chatPresenterMap.get(pk);
              if(chatPresenter!=null){
                  // Each call builds and starts a new controller and stores it on the presenter,
                  // replacing any earlier one; openTiming later uses the stored one.
                  TimingMoneyActionController timingMoneyActionController=new TimingMoneyActionController(getReactApplicationContext(),
                          timingLuckyMoneyInfoObject,pk);
                  timingMoneyActionController.start();
                  chatPresenter.setTimingMoneyActionController(timingMoneyActionController);
              }
            }
        }

        @Override
        public void toLuckyMoneyList(String json) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("pk",pk);
                writableMap.putString("action","openGroupLuckyMoneyList");
                writableMap.putString("obj",json);
                EventSender.sendLuckyMoneyAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void toLuckyMoneyListInSingle(String json, int amount, String message) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("pk",pk);
                writableMap.putString("action","openSingleLuckyMoneyList");
                writableMap.putString("obj",json);
                // -1 means no amount, and an empty message means no text. Either one leaves its
                // key out of the event instead of sending a placeholder.
                if(amount!=-1)writableMap.putInt("amount",amount);
                if(!TextUtils.isEmpty(message))writableMap.putString("amountMsg",message);
                EventSender.sendLuckyMoneyAction(getReactApplicationContext(),writableMap);
            }
        }

        @Override
        public void showOpenLuckyMoneyDialog(MessageObject messageObject, String message) {
            if(isCurrentPk(pk) && getCurrentActivity()!=null){
                // The Activity's result returns through mActivityEventListener under
                // REQUEST_CODE_OPEN_LUCKY_MONEY.
                LuckyOpenActivity.openLuckyMoney(getCurrentActivity(),messageObject,message);
            }
        }

        @Override
        public void showGroupDismissTip() {
            if(isCurrentPk(pk) && getCurrentActivity()!=null){
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be cancelled, so the only way out is the OK button,
                        // which sends a back action for this chat.
                        AlertDialog.Builder builder=new AlertDialog.Builder(getCurrentActivity()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WritableMap writableMap=new WritableNativeMap();
                                writableMap.putString("pk",pk);
                                writableMap.putString("action","back");
                                EventSender.sendChatAction(getReactApplicationContext(),writableMap);
                            }
                        }).setTitle("提示").setMessage("该群已经被解散了").setCancelable(false);
                        builder.show();
                    }
                });
            }
        }

        @Override
        public void showRedPackageMatrix(String json) {
            if(isCurrentPk(pk)){
                WritableMap writableMap=new WritableNativeMap();
                writableMap.putString("pk",pk);
                writableMap.putString("action","updateRedPackageMatrix");
                writableMap.putString("data",json);
                EventSender.sendLuckyMoneyAction(getReactApplicationContext(),writableMap);
            }
        }
    };

    protected boolean isCurrentPk(String pk){
        // With no open sessions every key counts as current. Otherwise only the last started key
        // matches. For example, with keyStack ["1000","2000"], a callback for "1000" returns false
        // until "2000" is stopped.
        return !keyStack.isEmpty()?pk.equals(getCurrentPK()):true;
    }

    protected String getCurrentPK(){
        // Returns null when no session is open. Callers in onActivityResult skip their work in
        // that case.
        return !keyStack.isEmpty()?keyStack.get(keyStack.size()-1):null;
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
            // The result is sent for whichever chat is current when it returns, not for the chat
            // that launched the Activity. Cancelled results and results without data send nothing.
            if(requestCode==LuckyOpenActivity.REQUEST_CODE_OPEN_LUCKY_MONEY){
                if(resultCode== Activity.RESULT_OK){
                    String pk=getCurrentPK();
                    if (pk!=null && data!=null){
                        MessageObject messageObject=data.getParcelableExtra("messageObj");
                        WritableMap writableMap=new WritableNativeMap();
                        writableMap.putString("pk",pk);
                        // One lucky-money result opens either the group or the single list,
                        // depending on the returned message's isGroup flag.
                        writableMap.putString("action",messageObject.isGroup()?"openGroupLuckyMoneyList":"openSingleLuckyMoneyList");
                        writableMap.putString("obj", FastJsonUtil.toJSONString(messageObject));
                        // An amount of -1 in the result is left out of the event, just as in
                        // toLuckyMoneyListInSingle.
                        int amount=data.getIntExtra("amount",-1);
                        if(amount!=-1) writableMap.putInt("amount",amount);
                        EventSender.sendLuckyMoneyAction(getReactApplicationContext(),writableMap);
                    }
                }

            }else if(requestCode==LuckyOpenActivity.REQUEST_CODE_OPEN_TIMING_LUCKY_MONEY){
                if(resultCode== Activity.RESULT_OK){
                    String pk=getCurrentPK();
                    if (pk!=null && data!=null){
                        TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject=data.getParcelableExtra("timingMoneyInfo");
                        WritableMap writableMap=new WritableNativeMap();
                        writableMap.putString("pk",pk);
                        writableMap.putString("action","timingMoneyList");
                        writableMap.putString("obj", FastJsonUtil.toJSONString(timingLuckyMoneyInfoObject));
                        int amount=data.getIntExtra("amount",-1);
                        if(amount!=-1) writableMap.putInt("amount",amount);
                        ChatPresenter chatPresenter=chatPresenterMap.get(pk);
                        if(chatPresenter!=null){
                            // Before the list event is sent, the presenter is asked to check the
                            // timed red packet again, so its state can change after a successful
                            // open.
                            chatPresenter.checkTimingRedPackage();
                        }
                        EventSender.sendLuckyMoneyAction(getReactApplicationContext(),writableMap);
                    }
                }
            }
        }
    };
}
