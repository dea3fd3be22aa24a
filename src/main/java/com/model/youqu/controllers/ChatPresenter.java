/*
 * Drives a single chat screen, either a group or a one-to-one conversation, by sitting between the
 * IM SDK, HTTP calls made through RequestController, and a view reached through
 * IChatViewInterface. load() starts one of two async chains: for groups, checkGroupPermission
 * leads to loadGroupInfo, then the self profile, then loadGroupInfoInner and loadNewMessage;
 * one-to-one chats load the other user's profile and then our own before fetching messages, while
 * a friendship check runs in parallel. Members read history through the SDK into parallel
 * collections keyed by message id, and visitors read it over HTTP as raw JSON. Both paths turn
 * messages into MessageObject items, which reach the view as JSON strings. After
 * setIChatViewInterface registers it, the presenter also reacts to MessageEvent and RefreshEvent;
 * onDestroy undoes that registration and stops the timers.
 */
package com.model.youqu.controllers;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableNativeMap;
import com.model.youqu.constants.EmojiData;
import com.model.youqu.models.CheckTimingResult;
import com.model.youqu.models.CommonResult;
import com.model.youqu.models.CustomMessageObject;
import com.model.youqu.models.GetGroupInfoResult;
import com.model.youqu.models.GetRedPackageMatrixResult;
import com.model.youqu.models.GetVisitorMessageResult;
import com.model.youqu.models.LuckyMoneyInfoObject;
import com.model.youqu.models.MessageObject;
import com.model.youqu.models.RedPackageMatrixItemObject;
import com.model.youqu.models.TextContentObject;
import com.model.youqu.models.TimingLuckyMoneyInfoObject;
import com.model.youqu.models.UserObject;
import com.model.youqu.utils.DateUIUtil;
import com.model.youqu.utils.FastJsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencentcloudsdk.events.MessageEvent;
import com.tencentcloudsdk.events.RefreshEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Observer so that MessageEvent and RefreshEvent can push new messages and reload
 * requests into update(Observable, Object). Every async callback checks iChatViewInterface for
 * null, because onDestroy clears it while requests may still be in flight.
 */
public class ChatPresenter implements Observer {
    final String TAG = "ChatPresenter";
    /**
     * Set in the constructor from TIMManager. Its peer is the group id or user id that most SDK
     * and HTTP requests here are made with.
     */
    TIMConversation conversation;
    IChatViewInterface iChatViewInterface;
    Context context;
    /**
     * The id given to the constructor. It is sent with the HTTP group requests and stamped as
     * groupId on every MessageObject built here.
     */
    String chat_room_id;
    TIMConversationType type;
    /**
     * Used only by sendText, to turn a bracketed emoji name into a face index.
     */
    EmojiData emojiData = new EmojiData();

    //保存访客的消息数据
    ArrayList<JSONObject> visitorMessageList = new ArrayList<>();

    /**
     * SDK messages for members, held oldest first. Index 0 is the anchor for fetching earlier
     * history and the last element is the anchor for fetching newer messages, so the order must be
     * kept when inserting.
     */
    ArrayList<TIMMessage> allMessages = new ArrayList<>();
    /**
     * Ids of every message already placed in allMessages. Each load path and the event handler
     * check this list before adding, which keeps a message from being added twice when the same
     * message comes back from both a fetch and a MessageEvent.
     */
    ArrayList<String> messageKeys = new ArrayList<>();
    /**
     * Display items sent to the view. For members they follow the order of allMessages. For
     * visitors updateItemsForVisitor fills them, and clears them on a first load.
     */
    ArrayList<MessageObject> itemObjects = new ArrayList<>();
    /**
     * Message id to converted item, filled only by changeMessageToItem. openLuckyMoney looks items
     * up here, so visitor items (built elsewhere) can't be opened.
     */
    HashMap<String, MessageObject> messageHashMap = new HashMap<>();
    /**
     * Message id to raw SDK message, filled alongside allMessages and exposed through
     * getTimMessageHashMap.
     */
    HashMap<String, TIMMessage> timMessageHashMap = new HashMap<>();
    /**
     * HTTP group info. Its grade picks the normal-group countdown path and the upgrade tip text in
     * checkTimingRedPackage. It is null until the first group info response arrives.
     */
    GetGroupInfoResult groupInfo;
    /**
     * Current user's IM profile, set by loadMyUserInfo or loadMyUserInfoForGroup. Message
     * conversion, sendMessage, checkTimingRedPackage and the lucky money openers all read it, so
     * those paths depend on it having loaded first.
     */
    TIMUserProfile selfInfo;
    /**
     * SDK group details. They supply the title (name and member count) and the groupName stamped
     * on system-style items. The value is null until getGroupPublicInfo succeeds, and then an
     * empty name is used.
     */
    TIMGroupDetailInfo timGroupInfo;
    //好友或另一个用户的信息
    TIMUserProfile friendInfo;

    /**
     * Counts calls to update(). The constructor resets it to 0, and nothing re-checks until it
     * reaches 2.
     */
    int canUpdateMark = 0;
    /**
     * True only when the group grade is 1. Only then does loadGroupInfoInner start the expiry
     * countdown.
     */
    boolean isCommonGroup = false;
    /**
     * Set by checkGroupPermission. When true, messages load over HTTP, and update(Observable),
     * openLuckyMoney, loadRedPackageMatrix and checkTimingRedPackage do nothing.
     */
    boolean isVisitor = false;
    /**
     * Filled asynchronously by checkIsFriends and false until it answers. While false, sendMessage
     * refuses to send in a one-to-one chat when a view is attached.
     */
    boolean isFriend = false;
    /**
     * Only one countdown lives at a time. It is cancelled before being replaced and again in
     * onDestroy.
     */
    CountDownTimer countDownTimerForNormalGroup;
    /**
     * Closed when a new one is set, when the timing packet request fails, and in onDestroy.
     */
    TimingMoneyActionController timingMoneyActionController;
    /**
     * Owner data from the timing packet response. Its mobile is compared with the current
     * identifier to set isGroupOwner.
     */
    UserObject groupOwnerInfo;

    public boolean isVisitor() {
        return isVisitor;
    }

    public boolean isFriend() {
        return isFriend;
    }
    public UserObject getGroupOwnerInfo() {
        return groupOwnerInfo;
    }

    /**
     * Only stores arguments and looks up the SDK conversation, with no network work. Call
     * setIChatViewInterface before load() so the loading UI and the results have somewhere to go.
     */
    public ChatPresenter(Context context, String chat_room_id, TIMConversationType type) {
        this.context = context;
        this.chat_room_id = chat_room_id;
        this.type = type;
        canUpdateMark = 0;
        conversation = TIMManager.getInstance().getConversation(type, chat_room_id);
    }

    /**
     * Registers this presenter with both event sources as well as storing the view. onDestroy is
     * the matching call that removes the registrations.
     */
    public void setIChatViewInterface(IChatViewInterface iChatViewInterface) {
        this.iChatViewInterface = iChatViewInterface;
        RefreshEvent.getInstance().addObserver(this);
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * The previous controller is closed before it is replaced, so at most one stays active.
     */
    public void setTimingMoneyActionController(TimingMoneyActionController timingMoneyActionController) {
        if(this.timingMoneyActionController != null) {
            this.timingMoneyActionController.close();
        }
        this.timingMoneyActionController = timingMoneyActionController;
    }

    public TimingMoneyActionController getTimingMoneyActionController() {
        return timingMoneyActionController;
    }

    /**
     * The view is nulled first, so callbacks that arrive later become no-ops. Then both observers
     * are removed and the timer and timing controller are stopped and dropped.
     */
    public void onDestroy() {
        iChatViewInterface = null;
        RefreshEvent.getInstance().deleteObserver(this);
        MessageEvent.getInstance().deleteObserver(this);
        if(countDownTimerForNormalGroup != null) {
            countDownTimerForNormalGroup.cancel();
            countDownTimerForNormalGroup = null;
        }
        if(timingMoneyActionController != null) {
            timingMoneyActionController.close();
            timingMoneyActionController = null;
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the
     * presenter's state.
     */
    public ArrayList<MessageObject> getItemObjects() {
        return itemObjects;
    }

    public ArrayList<TIMMessage> getAllMessages() {
        return allMessages;
    }

    public HashMap<String, TIMMessage> getTimMessageHashMap() {
        return timMessageHashMap;
    }

    /**
     * Shows the global loading before the chain starts. Each branch closes it on success or
     * failure, except unexpected permission states. The one-to-one branch runs the profile load
     * and the friend check side by side.
     */
    public void load() {
        if(iChatViewInterface != null) {
            iChatViewInterface.showGlobalLoading();
        }
        if(isGroupChat()) {
            checkGroupPermission();
        } else {
            loadOtherUserInfo();
            checkIsFriends();
        }
    }

    /**
     * Prefers the conversation's own type. It falls back to the constructor type only when the
     * conversation is null, and it returns false when both are null.
     */
    public boolean isGroupChat() {
        boolean tempIsGroupChat = false;
        if(conversation != null) {
            tempIsGroupChat = conversation.getType() == TIMConversationType.Group;
        } else if(type != null) {
            tempIsGroupChat = type == TIMConversationType.Group;
        }
        return tempIsGroupChat;
    }

    /**
     * Maps the server's permission state to a mode. 205 keeps member mode and loads the group, and
     * the global loading stays up until the self profile arrives. 1 and 204 switch to visitor mode
     * with bottom states 0 and 1. 207 shows the dismiss tip without loading anything. Any other
     * state leaves the loading indicator shown.
     */
    protected void checkGroupPermission() {
        if(conversation != null) {
            RequestController.checkGroupPermission(conversation.getPeer(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                        iChatViewInterface.showError("获取群信息失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    CommonResult result = FastJsonUtil.fromJson(response, CommonResult.class);
                    // isVisitor is set before loadGroupInfo runs, so that loadRedPackageMatrix and
                    // the message loaders see the right mode.
                    if(result.getMeta().getState() == 205) {
                        isVisitor = false;
                        loadGroupInfo();
                        if(iChatViewInterface != null) {
                            iChatViewInterface.showBottomSubmitState(-2);
                        }
                    } else if(result.getMeta().getState() == 1) {
                        isVisitor = true;
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showBottomSubmitState(0);
                            // Visitor loading runs only while a view is attached, because the call
                            // sits inside the null check.
                            loadGroupInfo();
                        }
                    } else if(result.getMeta().getState() == 204) {
                        isVisitor = true;
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showBottomSubmitState(1);
                            loadGroupInfo();
                        }
                    } else if(result.getMeta().getState() == 207) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showBottomSubmitState(-1);
                            iChatViewInterface.showGroupDismissTip();
                        }
                    }
                }
            });
        }
    }

    /**
     * The React Native PromiseImpl takes a resolve callback and a reject callback. A resolve value
     * must be a WritableNativeMap holding a boolean "result". An empty resolve or any reject
     * leaves isFriend false.
     */
    protected void checkIsFriends() {
        if(conversation != null) {
            IMController.checkIsFriends(conversation.getPeer(), new PromiseImpl(new Callback() {
                @Override
                public void invoke(Object... args) {
                    if(args.length > 0) {
                        WritableNativeMap result = (WritableNativeMap) args[0];
                        isFriend = result.getBoolean("result");
                    } else {
                        isFriend = false;
                    }
                }
            }, new Callback() {
                @Override
                public void invoke(Object... args) {
                    isFriend = false;
                }
            }));
        }
    }

    /**
     * Re-checks permission or friendship from the second call onward. The first call only raises
     * the counter (0 to 1), and each later call, 2, 3 and so on, re-checks because the counter is
     * never reset. For groups the re-check reloads group info and messages through
     * checkGroupPermission.
     */
    public void update() {
        canUpdateMark++;
        if(canUpdateMark >= 2) {
            if(isGroupChat()) {
                checkGroupPermission();
            } else {
                checkIsFriends();
            }
        }
    }

    /**
     * Sends two independent requests: the HTTP group info, which drives the grade, the timing
     * packet and the countdown, and the SDK public info, which drives the title. Failures of the
     * HTTP request are ignored.
     */
    protected void loadGroupInfoInner() {
        RequestController.getGroupInfo(chat_room_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                groupInfo = FastJsonUtil.fromJson(response, GetGroupInfoResult.class);
                if(groupInfo.getData().getGrade() == 1) {
                    isCommonGroup = true;
                } else {
                    isCommonGroup = false;
                }
                //检查是否有红包
                checkTimingRedPackage();
                // Repeated loads through update() would otherwise leave an older timer ticking
                // alongside the new one.
                if(countDownTimerForNormalGroup != null) {
                    countDownTimerForNormalGroup.cancel();
                }
                if(isCommonGroup) {
                    String expireTime = groupInfo.getData().getExpire_time();
                    long endTime = DateUIUtil.changeTimeFromStr2(expireTime);
                    // Milliseconds until the group expires. If it is zero or negative, the group
                    // counts as already expired and the dismiss tip is shown instead of a timer.
                    long leftTime = endTime - System.currentTimeMillis();
                    if(leftTime > 0) {
                        countDownTimerForNormalGroup = new CountDownTimer(leftTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Formats the remaining time as HH:MM:SS with zero padding. For
                                // example, 3,725,400 ms gives 3725 s, hours 1, minutes (3725 −
                                // 3600) / 60 = 2 and seconds 3725 − 3600 − 120 = 5, shown as
                                // "01:02:05". Hours above 99 are printed with more digits.
                                long time = millisUntilFinished / 1000;
                                long hours = time / 3600;
                                long minutes = (time - 3600 * hours) / 60;
                                long seconds = time - 3600 * hours - 60 * minutes;
                                StringBuilder stringBuilder = new StringBuilder();
                                if(hours < 10) {
                                    stringBuilder.append("0" + hours);
                                } else {
                                    stringBuilder.append("" + hours);
                                }
                                stringBuilder.append(":");
                                if(minutes < 10) {
                                    stringBuilder.append("0" + minutes);
                                } else {
                                    stringBuilder.append("" + minutes);
                                }
                                stringBuilder.append(":");
                                if(seconds < 10) {
                                    stringBuilder.append("0" + seconds);
                                } else {
                                    stringBuilder.append("" + seconds);
                                }
                                if(iChatViewInterface != null) {
                                    iChatViewInterface.showNormalGroupCountDown(stringBuilder.toString());
                                }
                            }

                            @Override
                            public void onFinish() {
                                if(iChatViewInterface != null) {
                                    iChatViewInterface.showGroupDismissTip();
                                }
                            }
                        };
                        countDownTimerForNormalGroup.start();
                    } else {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showGroupDismissTip();
                        }
                    }
                } else {
                    if(iChatViewInterface != null) {
                        // Groups that are not grade 1 pass null in place of a time string.
                        iChatViewInterface.showNormalGroupCountDown(null);
                    }
                }
            }
        });
        // Asks for a single group id, so the success callback reads entry 0. The title is built as
        // name plus member count, for example "Room(12)".
        TIMGroupManagerExt.getInstance().getGroupPublicInfo(Collections.singletonList(conversation.getPeer()), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                    iChatViewInterface.showError("获取群信息失败");
                }
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                timGroupInfo = timGroupDetailInfos.get(0);
                if(iChatViewInterface != null) {
                    iChatViewInterface.updateTitle(timGroupInfo.getGroupName() + "(" + timGroupInfo.getMemberNum() + ")");
                }
            }
        });
    }

    /**
     * The self profile request starts the chain to group details and messages. The red package
     * matrix request runs in parallel.
     */
    protected void loadGroupInfo() {
        loadMyUserInfoForGroup();
        loadRedPackageMatrix();
    }

    /**
     * The one-to-one path, reached after the other user's profile has loaded. It closes the global
     * loading, then fetches messages, which need selfInfo to convert the user's own messages.
     */
    protected void loadMyUserInfo() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                    iChatViewInterface.showError("获取个人信息失败");
                }
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                selfInfo = timUserProfile;
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                }
                loadNewMessage();
            }
        });
    }

    /**
     * selfInfo must be set before loadNewMessage. changeMessageToItem uses it for the user's own
     * messages, updateItemsForVisitor reads its identifier, and checkTimingRedPackage (reached
     * through loadGroupInfoInner) compares it with the owner.
     */
    protected void loadMyUserInfoForGroup() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                    iChatViewInterface.showError("获取个人信息失败");
                }
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                selfInfo = timUserProfile;
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                }
                loadGroupInfoInner();
                loadNewMessage();
            }
        });
    }

    /**
     * friendInfo is stored before loadMyUserInfo starts message loading, because
     * changeMessageToItem uses it as the sender profile of incoming one-to-one messages.
     */
    protected void loadOtherUserInfo() {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(conversation.getPeer()),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showError("获取好友个人信息失败");
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        friendInfo = timUserProfiles.get(0);
                        String friendName = friendInfo.getNickName();
                        // The "admin" account gets a fixed title in place of its nickname,
                        // matching the substitution made in changeUserObjFromIMUser.
                        if(friendInfo.getIdentifier().equals("admin")) {
                            friendName = "尤趣老司机";
                        }
                        if(iChatViewInterface != null) {
                            iChatViewInterface.updateTitle(friendName);
                        }
                        loadMyUserInfo();
                    }
                });
    }

    /**
     * requestTime is the message sequence sent to the server, and 0 requests the latest page. The
     * response carries the message list as a JSON string. Senders are collected first so their
     * avatars and nicknames can be attached before conversion, and 0 also tells
     * updateItemsForVisitor to replace the list.
     */
    protected void loadVisitorGroupMessage(int requestTime) {
        RequestController.getGroupMessageForVisitor(conversation.getPeer(), requestTime, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.showError("获取聊天消息失败");
                    iChatViewInterface.closeListLoading();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                GetVisitorMessageResult getVisitorMessageResult = FastJsonUtil.fromJson(response, GetVisitorMessageResult.class);
                String msgListJSON = getVisitorMessageResult.getMeta().getRspMsgList();
                try {
                    JSONArray jsonArray = new JSONArray(msgListJSON);
                    int len = jsonArray.length();
                    // Collects distinct, non-empty sender ids. For example, senders [a, b, a, ""]
                    // give [a, b].
                    ArrayList<String> userIds = new ArrayList<>();
                    for(int i = 0; i < len; i++) {
                        String userId = jsonArray.optJSONObject(i).optString("From_Account");
                        if(!TextUtils.isEmpty(userId) && !userIds.contains(userId)) {
                            userIds.add(userId);
                        }
                    }
                    // An empty page only stops the list loading and leaves the items unchanged.
                    if(jsonArray.length() == 0) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeListLoading();
                        }
                    } else if(userIds.isEmpty()) {
                        int size = jsonArray.length();
                        ArrayList<JSONObject> newDataJsonObjects = new ArrayList<>();
                        for(int i = 0; i < size; i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            try {
                                //如果是系统消息就不保存下来，也不要添加到要显示的列表里
                                if(item.optInt("IsPlaceMsg") != 1 && item.optInt("IsSystemMsg", 0) != 1) {
                                    // Items without a MsgBody array are also left out of both
                                    // lists, along with the skipped placeholder and system
                                    // messages.
                                    JSONArray bodyItems = item.optJSONArray("MsgBody");
                                    if(bodyItems != null) {
                                        // Inserting at index 0 reverses the response order in both
                                        // lists. This keeps the newest-at-the-end convention the
                                        // paging code expects.
                                        visitorMessageList.add(0, item);
                                        newDataJsonObjects.add(0, item);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        updateItemsForVisitor(requestTime == 0, newDataJsonObjects);
                    } else {
                        // If the profile lookup fails, only the list loading is closed and this
                        // page of messages is dropped.
                        TIMFriendshipManager.getInstance().getUsersProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int i, String s) {
                                if(iChatViewInterface != null) {
                                    iChatViewInterface.closeListLoading();
                                }
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                int len = jsonArray.length();
                                ArrayList<JSONObject> newDataJsonObjects = new ArrayList<>();
                                for(int i = 0; i < len; i++) {
                                    JSONObject item = jsonArray.optJSONObject(i);
                                    String userId = item.optString("From_Account");
                                    // Copies the matching profile's avatar and nickname into the
                                    // JSON item. updateItemsForVisitor reads these fields back to
                                    // build each UserObject.
                                    for(TIMUserProfile userProfile : timUserProfiles) {
                                        if(userProfile.getIdentifier().equals(userId)) {
                                            try {
                                                item.put("avatar", userProfile.getFaceUrl());
                                                item.put("nickname", userProfile.getNickName());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    try {
                                        if(item.optInt("IsPlaceMsg") != 1 && item.optInt("IsSystemMsg", 0) != 1) {
                                            JSONArray bodyItems = item.optJSONArray("MsgBody");
                                            if(bodyItems != null) {
                                                visitorMessageList.add(0, item);
                                                newDataJsonObjects.add(0, item);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                updateItemsForVisitor(requestTime == 0, newDataJsonObjects);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeListLoading();
                    }
                }
            }
        });
    }

    /**
     * Clears the five shared collections (but not visitorMessageList) so the next page starts from
     * an empty state. Members get the 20 latest messages (a null anchor means from the newest),
     * and visitors request sequence 0.
     */
    protected void loadFirstMessage() {
        allMessages.clear();
        messageKeys.clear();
        messageHashMap.clear();
        itemObjects.clear();
        timMessageHashMap.clear();
        if(isVisitor) {
            loadVisitorGroupMessage(0);
        } else {
            TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
            timConversationExt.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.showError("获取聊天消息失败");
                    }
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    ArrayList<TIMMessage> messagesToAdd = new ArrayList<>();
                    for(TIMMessage message : timMessages) {
                        //判断默认的消息类型
                        if(message.getElement(0).getType() != TIMElemType.GroupTips && !messageKeys.contains(message.getMsgId())) {
                            messageKeys.add(message.getMsgId());
                            allMessages.add(0, message);
                            timMessageHashMap.put(message.getMsgId(), message);
                            messagesToAdd.add(message);
                        }
                    }
                    // The read mark and the view update happen only when something new was added.
                    // If every message was filtered out, the view receives nothing.
                    if(messagesToAdd.size() > 0) {
                        //设置消息已读
                        timConversationExt.setReadMessage(null, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                        // Items are converted in page order and each is inserted at index 0, so
                        // itemObjects ends up in the same order as allMessages. Conversion may
                        // return fewer items than messages.
                        ArrayList<MessageObject> messageObjects = changeMessageToItem(messagesToAdd);
                        for(MessageObject messageObject : messageObjects) {
                            itemObjects.add(0, messageObject);
                        }
                        if(iChatViewInterface != null) {
                            // The whole item list is serialized, not just the new page, because
                            // this is a full refresh.
                            String json = FastJsonUtil.toJSONString(itemObjects);
                            iChatViewInterface.updateMessageItems(true, json);
                        }
                    }
                }
            });
        }
    }

    /**
     * Visitors page back from the oldest stored item's sequence. For example, an oldest MsgSeq of
     * 41 requests 40, while a missing sequence (−1) or sequence 1 stops paging. Members ask the
     * SDK for 20 messages older than allMessages[0].
     */
    public void loadPreviousMessage() {
        if(isVisitor) {
            if(visitorMessageList.size() == 0) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeListLoading();
                }
            } else {
                JSONObject jsonObject = visitorMessageList.get(0);
                if(jsonObject != null) {
                    int msgSeq = jsonObject.optInt("MsgSeq", -1);
                    if(msgSeq != -1 && msgSeq != 1) {
                        loadVisitorGroupMessage(msgSeq - 1);
                    } else {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeListLoading();
                        }
                    }
                } else {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeListLoading();
                    }
                }
            }
        } else {
            if(allMessages.isEmpty()) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeListLoading();
                }
            } else {
                TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
                timConversationExt.getMessage(20, allMessages.get(0), new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int i, String s) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.showError("获取聊天消息失败");
                            iChatViewInterface.closeListLoading();
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeListLoading();
                        }
                        // An empty or null page means the start of history has been reached.
                        if(timMessages == null || timMessages.isEmpty()) {
                            if(iChatViewInterface != null) {
                                iChatViewInterface.showTip("没有更多消息");
                            }
                        } else {
                            ArrayList<TIMMessage> messageToAdd = new ArrayList<>();
                            for(TIMMessage message : timMessages) {
                                if(message.getElement(0).getType() != TIMElemType.GroupTips && !messageKeys.contains(message.getMsgId())) {
                                    messageKeys.add(message.getMsgId());
                                    allMessages.add(0, message);
                                    messageToAdd.add(message);
                                    timMessageHashMap.put(message.getMsgId(), message);
                                }
                            }
                            if(messageToAdd.size() > 0) {
                                ArrayList<MessageObject> messageObjects = changeMessageToItem(messageToAdd);
                                // Each item is put at the front of both lists, so
                                // messageObjectsForUpdate comes out oldest first, matching
                                // itemObjects. The offset passed is the last index of the batch,
                                // so 3 new items give offset 2.
                                ArrayList<MessageObject> messageObjectsForUpdate = new ArrayList<>();
                                for(MessageObject messageObject : messageObjects) {
                                    itemObjects.add(0, messageObject);
                                    messageObjectsForUpdate.add(0, messageObject);
                                }
                                if(iChatViewInterface != null) {
                                    String json = FastJsonUtil.toJSONString(messageObjectsForUpdate);
                                    iChatViewInterface.updatePreviousItems(json, messageObjectsForUpdate.size() - 1);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    protected void loadNewMessage() {
        // With no items yet, or only a visitor's items once the user is a member, this falls back
        // to a full first load.
        if(itemObjects.size() == 0 || (!isVisitor && allMessages.isEmpty())) {
            loadFirstMessage();
        } else if(isVisitor) {
            int len = visitorMessageList.size();
            if(len > 0) {
                JSONObject jsonObject = visitorMessageList.get(len - 1);
                if(jsonObject == null) {
                    loadVisitorGroupMessage(0);
                } else {
                    int seq = jsonObject.optInt("MsgSeq");
                    loadVisitorGroupMessage(seq + 20);
                }
            }
        } else {
            TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
            // Members fetch up to 20 messages newer than the last one in allMessages. These are
            // appended at the end, keeping the oldest-first order.
            timConversationExt.getMessageForward(20, allMessages.get(allMessages.size() - 1), new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    ArrayList<TIMMessage> messageToAdd = new ArrayList<>();
                    if(timMessages != null && timMessages.size() > 0) {
                        for(TIMMessage message : timMessages) {
                            if(message.getElement(0).getType() != TIMElemType.GroupTips && !messageKeys.contains(message.getMsgId())) {
                                messageKeys.add(message.getMsgId());
                                allMessages.add(message);
                                messageToAdd.add(message);
                                timMessageHashMap.put(message.getMsgId(), message);
                            }
                        }
                    }
                    if(messageToAdd.size() > 0) {
                        //设置消息已读
                        timConversationExt.setReadMessage(null, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                        ArrayList<MessageObject> messageObjects = changeMessageToItem(messageToAdd);
                        for(MessageObject messageObject : messageObjects) {
                            itemObjects.add(messageObject);
                        }
                        if(iChatViewInterface != null) {
                            // The full list is sent with scrollToBottom false, so the view is
                            // replaced without being scrolled.
                            String json = FastJsonUtil.toJSONString(itemObjects);
                            iChatViewInterface.updateMessageItems(false, json);
                        }
                    }
                }
            });
        }
    }


    /**
     * Runs only for group members. A failed request or a non-1 state sends "[]", so the view
     * always gets a JSON array.
     */
    public void loadRedPackageMatrix() {
        if(isGroupChat() && !isVisitor) {
            RequestController.getRedPackageMatrix(chat_room_id, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.showRedPackageMatrix("[]");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    GetRedPackageMatrixResult getRedPackageMatrixResult = FastJsonUtil.fromJson(response, GetRedPackageMatrixResult.class);
                    if(getRedPackageMatrixResult.getMeta() != null && getRedPackageMatrixResult.getMeta().getState() == 1) {
                        ArrayList<RedPackageMatrixItemObject> matrixItems = getRedPackageMatrixResult.getMeta().getData();
                        if(iChatViewInterface != null) {
                            iChatViewInterface.showRedPackageMatrix(FastJsonUtil.toJSONString(matrixItems));
                        }
                    } else {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.showRedPackageMatrix("[]");
                        }
                    }
                }
            });
        }
    }

    /**
     * Skipped for visitors. When reached through loadGroupInfoInner, selfInfo and groupInfo are
     * already set, and the owner comparison needs both. A request error closes the current timing
     * controller and shows a tip object holding only the group id and a failure message.
     */
    public void checkTimingRedPackage() {
        if(!isVisitor) {
            RequestController.groupTimeRedPackage(conversation.getPeer(), 1, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject = new TimingLuckyMoneyInfoObject();
                    timingLuckyMoneyInfoObject.setGroupId(chat_room_id);
                    timingLuckyMoneyInfoObject.setTipsMsg("无法获取定时红包信息");
                    if(timingMoneyActionController != null) {
                        timingMoneyActionController.close();
                    }
                    if(iChatViewInterface != null) {
                        iChatViewInterface.updateTimingMoneyView(timingLuckyMoneyInfoObject);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    CheckTimingResult result = FastJsonUtil.fromJson(response, CheckTimingResult.class);
                    TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject = new TimingLuckyMoneyInfoObject();
                    timingLuckyMoneyInfoObject.setUserInfo(result.getData());
                    timingLuckyMoneyInfoObject.setIsGet(false);
                    timingLuckyMoneyInfoObject.setGroupId(chat_room_id);
                    if(groupInfo != null) {
                        // Grades 1 and 2 each get an upgrade tip that includes the server's
                        // disparity value. Other grades, or a null groupInfo, leave the tip unset.
                        if(groupInfo.getData().getGrade() == 1) {
                            timingLuckyMoneyInfoObject.setUpdateTipMsg("升级为泳池派对房还差" + groupInfo.getMeta().getDisparity() + "钻哦~");
                        } else if(groupInfo.getData().getGrade() == 2) {
                            timingLuckyMoneyInfoObject.setUpdateTipMsg("升级为海洋宫殿房还差" + groupInfo.getMeta().getDisparity() + "钻哦~");
                        }
                    }
                    groupOwnerInfo = result.getData();
                    int state = result.getMeta().getState();
                    // States 405, 403 and 401 show the server message as a tip. 409 passes the
                    // receive time with isGet still false. Any other state sets isGet true. In
                    // both non-error cases isGroupOwner is true only when the owner's mobile
                    // equals the current IM identifier.
                    if(state != 405 && state != 403 && state != 401) {
                        if(state == 409) {
                            timingLuckyMoneyInfoObject.setGetTime(result.getMeta().getReceive_time());
                            timingLuckyMoneyInfoObject.setIsGroupOwner(groupOwnerInfo.getMobile().equals(selfInfo.getIdentifier()));
                            if(iChatViewInterface != null) {
                                iChatViewInterface.updateTimingMoneyView(timingLuckyMoneyInfoObject);
                            }
                        } else {
                            timingLuckyMoneyInfoObject.setIsGet(true);
                            timingLuckyMoneyInfoObject.setIsGroupOwner(groupOwnerInfo.getMobile().equals(selfInfo.getIdentifier()));
                            if(iChatViewInterface != null) {
                                iChatViewInterface.updateTimingMoneyView(timingLuckyMoneyInfoObject);
                            }
                        }
                    } else {
                        timingLuckyMoneyInfoObject.setTipsMsg(result.getMessage());
                        if(iChatViewInterface != null) {
                            iChatViewInterface.updateTimingMoneyView(timingLuckyMoneyInfoObject);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps a custom payload type to the type number the view uses. For example, payload type 3
     * becomes 14, and payload types 3 to 6 become 14 to 17, the values openLuckyMoney switches on.
     * Any unmapped payload type returns −1.
     */
    protected int getRNMessageTypeFromIMCustomMessageType(int im_type) {
        int type;
        switch (im_type) {
            case 0:
                type = 2;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 14;
                break;
            case 4:
                type = 15;
                break;
            case 5:
                type = 16;
                break;
            case 6:
                type = 17;
                break;
            case 7:
                type = 7;
                break;
            case 8:
                type = 19;
                break;
            case 9:
                type = 20;
                break;
            case 10:
                type = 18;
                break;
            case 11:
                type = 5;
                break;
            case 12:
                type = 6;
                break;
            case 13:
                type = 8;
                break;
            case 14:
                type = 9;
                break;
            case 15:
                type = 10;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Returns "你" when the user's id equals the id of the locally stored current user, and the
     * user's nickname otherwise.
     */
    protected String getNicknameForOther(UserObject userObject) {
        UserObject currentUserObject = UserInfoSaver.getUserObject(context);
        return userObject.getId().equals(currentUserObject.getId()) ? "你" : userObject.getNickname();
    }

    /**
     * The same self check as getNicknameForOther, using the sender id and sender name fields of
     * the payload.
     */
    protected String getNicknameForSendLuckyMoney(CustomMessageObject customMessageObject) {
        UserObject currentUserObject = UserInfoSaver.getUserObject(context);
        return customMessageObject.getSendid().equals(currentUserObject.getId()) ? "你" : customMessageObject.getSendename();
    }

    /**
     * The same self check using the receiver id and receiver name fields.
     */
    protected String getNicknameForReceiveLuckyMoney(CustomMessageObject customMessageObject) {
        UserObject currentUserObject = UserInfoSaver.getUserObject(context);
        return customMessageObject.getReceiveid().equals(currentUserObject.getId()) ? "你" : customMessageObject.getReceivename();
    }

    /**
     * Picks the title field by payload type: 3 uses blessing, 4 and 5 use problem, 6 uses
     * requirement. Any other type gives an empty string.
     */
    protected String getLuckyMoneyTitle(CustomMessageObject customMessageObject) {
        String title = "";
        switch (customMessageObject.getType()) {
            case 3:
                title = customMessageObject.getBlessing();
                break;
            case 4:
                title = customMessageObject.getProblem();
                break;
            case 5:
                title = customMessageObject.getProblem();
                break;
            case 6:
                title = customMessageObject.getRequirement();
                break;
        }
        return title;
    }

    /**
     * A null profile becomes a placeholder user with a fixed nickname and empty avatar and id. The
     * "admin" identifier gets a fixed nickname and avatar value. All other profiles copy nickname,
     * face URL and identifier.
     */
    protected UserObject changeUserObjFromIMUser(TIMUserProfile timUserProfile) {
        UserObject userObject = new UserObject();
        if(timUserProfile == null) {
            userObject.setNickname("未知用户");
            userObject.setAvatar("");
            userObject.setId("");
        } else {
            if ("admin".equals(timUserProfile.getIdentifier())) {
                userObject.setNickname("尤趣老司机");
                userObject.setAvatar("siji");
            } else {
                userObject.setNickname(timUserProfile.getNickName());
                userObject.setAvatar(timUserProfile.getFaceUrl());
            }
            userObject.setId(timUserProfile.getIdentifier());
        }
        return userObject;
    }

    /**
     * Builds at most one item per message, decided by the first element's type, and registers each
     * item in messageHashMap. The sender profile comes from selfInfo for the user's own messages,
     * from friendInfo in one-to-one chats, and from the message itself in groups. Custom payloads
     * are UTF-8 JSON, and empty data becomes an unknown-type text item.
     */
    protected ArrayList<MessageObject> changeMessageToItem(List<TIMMessage> messages) {
        ArrayList<MessageObject> messageObjects = new ArrayList<>();
        int count = messages.size();
        for(int i = 0; i < count; i++) {
            TIMMessage message = messages.get(i);
            TIMElem elem = message.getElement(0);
            MessageObject messageObject;
            String groupName = "";
            if(timGroupInfo != null) {
                groupName = timGroupInfo.getGroupName();
            }
            TIMUserProfile userProfile;
            if(message.isSelf()) {
                userProfile = selfInfo;
            } else if(!isGroupChat()) {
                userProfile = friendInfo;
            } else {
                userProfile = message.getSenderProfile();
            }
            // Set to true and never changed, so every branch that checks it stamps the formatted
            // timestamp.
            boolean isShowTime = true;
            if(elem.getType() == TIMElemType.Custom) {
                TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                try {
                    String json = new String(timCustomElem.getData(), "UTF-8");
                    if(TextUtils.isEmpty(json)) {
                        messageObject = new MessageObject();
                        messageObject.setId(message.getMsgId());
                        messageObject.setGroupId(chat_room_id);
                        messageObject.setGroup(isGroupChat());
                        messageObject.setType(11);
                        messageObject.setUser(changeUserObjFromIMUser(userProfile));
                        messageObject.setIsLeft(!message.isSelf());
                        ArrayList<TextContentObject> texts = new ArrayList<>();
                        TextContentObject textContentObject = new TextContentObject();
                        textContentObject.setContent("[未知类型]");
                        texts.add(textContentObject);
                        messageObject.setTexts(texts);
                        messageObject.setMessageId(message.getMsgId());
                        messageObjects.add(messageObject);
                        messageHashMap.put(message.getMsgId(), messageObject);
                    } else {
                        CustomMessageObject customMessageObject = FastJsonUtil.fromJson(json, CustomMessageObject.class);
                        int type = customMessageObject.getType();
                        // System-style notices carry no user or side. The username comes from
                        // userinfo via getNicknameForOther for type 2 (so "你" for the current
                        // user), from the userinfo nickname for type 0, and from the plain
                        // username field for types 11 and 12.
                        if(type == 0 || type == 1 || type == 2 || type == 11 || type == 12) {
                            messageObject = new MessageObject();
                            messageObject.setId(message.getMsgId());
                            messageObject.setGroupId(chat_room_id);
                            messageObject.setGroup(isGroupChat());
                            messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                            messageObject.setGroupName(groupName);
                            messageObject.setGrade(customMessageObject.getGrade());
                            messageObject.setAmount(customMessageObject.getAmount());
                            messageObject.setMessageId(message.getMsgId());
                            if(type == 2) {
                                messageObject.setUsername(getNicknameForOther(customMessageObject.getUserinfo()));
                            } else if(type == 0) {
                                messageObject.setUsername(customMessageObject.getUserinfo().getNickname());
                            } else {
                                messageObject.setUsername(customMessageObject.getUsername());
                            }
                            messageHashMap.put(message.getMsgId(), messageObject);
                            messageObjects.add(messageObject);
                        } else if(type == 7 || type == 15 || type == 13 || type == 14) {
                            messageObject = new MessageObject();
                            messageObject.setId(message.getMsgId());
                            messageObject.setGroupId(chat_room_id);
                            messageObject.setGroup(isGroupChat());
                            messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                            if(!isGroupChat()) {
                                messageObject.setUsername(getNicknameForOther(customMessageObject.getAcceptUser()));
                                messageObject.setUsername2(getNicknameForOther(customMessageObject.getSendUser()));
                            } else {
                                messageObject.setUsername(getNicknameForReceiveLuckyMoney(customMessageObject));
                                messageObject.setUsername2(getNicknameForSendLuckyMoney(customMessageObject));
                            }

                            if(isShowTime) {
                                messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                            }
                            messageObject.setMessageId(message.getMsgId());
                            messageHashMap.put(message.getMsgId(), messageObject);
                            messageObjects.add(messageObject);
                        } else if(type == 3 || type == 4 || type == 5 || type == 6) {
                            messageObject = new MessageObject();
                            messageObject.setId(message.getMsgId());
                            messageObject.setGroupId(chat_room_id);
                            messageObject.setGroup(isGroupChat());
                            messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                            messageObject.setIsLeft(!message.isSelf());
                            messageObject.setUser(changeUserObjFromIMUser(userProfile));
                            messageObject.setTitle(getLuckyMoneyTitle(customMessageObject));
                            LuckyMoneyInfoObject luckyMoneyInfoObject = new LuckyMoneyInfoObject();
                            luckyMoneyInfoObject.setBlessing(customMessageObject.getBlessing());
                            luckyMoneyInfoObject.setProblem(customMessageObject.getProblem());
                            luckyMoneyInfoObject.setRequirement(customMessageObject.getRequirement());
                            luckyMoneyInfoObject.setSender(customMessageObject.getSender());
                            luckyMoneyInfoObject.setHappypackets_id(customMessageObject.getHappypackets_id());
                            luckyMoneyInfoObject.setUsers_redpackets_id(customMessageObject.getUsers_redpackets_id());
                            luckyMoneyInfoObject.setPhotopackets_id(customMessageObject.getPhotopackets_id());
                            luckyMoneyInfoObject.setPrivatepackets_id(customMessageObject.getPrivatepackets_id());
                            messageObject.setMoneyInfo(luckyMoneyInfoObject);
                            messageObject.setMessageId(message.getMsgId());
                            messageHashMap.put(message.getMsgId(), messageObject);
                            if(isShowTime) {
                                messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                            }
                            messageObjects.add(messageObject);
                        } else if(type == 8 || type == 9) {
                            messageObject = new MessageObject();
                            messageObject.setId(message.getMsgId());
                            messageObject.setGroupId(chat_room_id);
                            messageObject.setGroup(isGroupChat());
                            messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                            messageObject.setIsLeft(!message.isSelf());
                            messageObject.setUser(changeUserObjFromIMUser(userProfile));
                            messageObject.setTitle(getLuckyMoneyTitle(customMessageObject));
                            messageObject.setMessageId(message.getMsgId());
                            messageHashMap.put(message.getMsgId(), messageObject);

                            messageObject.setQuestion(customMessageObject.getSend().getNickname() + "的" + (type == 8 ? "真心话红包" : "私密话红包:\n" + customMessageObject.getProblem()));
                            if(type == 9) {
                                messageObject.setAnswer(customMessageObject.getReceive().getNickname() + "的回答：点击查看");
                            } else {
                                messageObject.setAnswer(customMessageObject.getReceive().getNickname() + "的回答：" + customMessageObject.getAnswer());
                            }
                            if(isShowTime) {
                                messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                            }
                            messageObjects.add(messageObject);
                        } else if(type == 10) {
                            messageObject = new MessageObject();
                            messageObject.setId(message.getMsgId());
                            messageObject.setGroupId(chat_room_id);
                            messageObject.setGroup(isGroupChat());
                            messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                            messageObject.setIsLeft(!message.isSelf());
                            messageObject.setUser(changeUserObjFromIMUser(userProfile));
                            messageObject.setImageUrl(customMessageObject.getPhoto_url());

                            messageObject.setMessageId(message.getMsgId());
                            messageHashMap.put(message.getMsgId(), messageObject);
                            if(isShowTime) {
                                messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                            }
                            messageObjects.add(messageObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if(elem.getType() == TIMElemType.Image) {
                    TIMImageElem timImageElem = (TIMImageElem)elem;
                    messageObject = new MessageObject();
                    messageObject.setId(message.getMsgId());
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(12);
                    messageObject.setUser(changeUserObjFromIMUser(userProfile));
                    messageObject.setIsLeft(!message.isSelf());
                    messageObject.setMessageId(message.getMsgId());
                    ArrayList<TIMImage> timImages = timImageElem.getImageList();
                    String url = null;
                    if(timImages != null){
                        for(TIMImage timImage : timImages){
                            if(timImage.getType() == TIMImageType.Thumb){
                                url = timImage.getUrl();
                            } else {
                                url = timImage.getUrl();
                            }
                            break;
                        }
                    }
                    if(url == null) {
                        url = timImageElem.getPath();
                        if(!url.contains("file://")) {
                            url = "file://" + url;
                        }
                    }
                    messageObject.setImageUrl(url);
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                    }
                    messageHashMap.put(message.getMsgId(), messageObject);
                    messageObjects.add(messageObject);
                } else if(elem.getType() == TIMElemType.Sound) {
                    TIMSoundElem timSoundElem = (TIMSoundElem)elem;
                    // The SDK duration is cast to int and stored as soundTime.
                    int second = (int)timSoundElem.getDuration();
                    messageObject = new MessageObject();
                    messageObject.setId(message.getMsgId());
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(13);
                    messageObject.setUser(changeUserObjFromIMUser(userProfile));
                    messageObject.setIsLeft(!message.isSelf());
                    messageObject.setSoundTime(second);
                    messageObject.setMessageId(message.getMsgId());
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                    }
                    messageHashMap.put(message.getMsgId(), messageObject);
                    messageObjects.add(messageObject);
                } else if(elem.getType() == TIMElemType.Text || elem.getType() == TIMElemType.Face) {
                    messageObject = new MessageObject();
                    messageObject.setId(message.getMsgId());
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(11);
                    messageObject.setUser(changeUserObjFromIMUser(userProfile));
                    messageObject.setIsLeft(!message.isSelf());
                    messageObject.setMessageId(message.getMsgId());
                    // A single message can mix text and face elements, so every element is walked
                    // and each becomes one entry in texts. Face indices outside EmojiData.descs
                    // are dropped, so an index of −1 adds nothing.
                    long elementCount = message.getElementCount();
                    ArrayList<TextContentObject> texts = new ArrayList<>();
                    for(int j = 0; j < elementCount; j++) {
                        TIMElem subElement = message.getElement(j);
                        if(subElement.getType() == TIMElemType.Text) {
                            TextContentObject textContentObject = new TextContentObject();
                            textContentObject.setContent(((TIMTextElem)subElement).getText());
                            texts.add(textContentObject);
                        } else if(subElement.getType() == TIMElemType.Face) {
                            TextContentObject textContentObject = new TextContentObject();
                            int index = ((TIMFaceElem)subElement).getIndex();
                            if(index >= 0 && index < EmojiData.descs.length) {
                                textContentObject.setIndex(index);
                                texts.add(textContentObject);
                            }
                        }
                    }
                    messageObject.setTexts(texts);
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                    }
                    messageObjects.add(messageObject);
                    messageHashMap.put(message.getMsgId(), messageObject);
                } else {
                    // Any other element kind is shown as an unknown-type text item so that it
                    // still takes a row.
                    messageObject = new MessageObject();
                    messageObject.setId(message.getMsgId());
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(11);
                    messageObject.setUser(changeUserObjFromIMUser(userProfile));
                    messageObject.setIsLeft(!message.isSelf());
                    ArrayList<TextContentObject> texts = new ArrayList<>();
                    TextContentObject textContentObject = new TextContentObject();
                    textContentObject.setContent("[未知类型]");
                    texts.add(textContentObject);
                    messageObject.setTexts(texts);
                    messageObject.setMessageId(message.getMsgId());
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(message.timestamp()));
                    }
                    messageHashMap.put(message.getMsgId(), messageObject);
                    messageObjects.add(messageObject);
                }
            }
        }
        return messageObjects;
    }

    /**
     * isScrollToBottom is true only for a first visitor load. It clears itemObjects, and the batch
     * is sent with updateMessageItems. Otherwise the batch goes to updatePreviousItems with offset
     * count − 1. Items use MsgSeq as their id and are not put in messageHashMap, which leaves the
     * lucky money lookup without them.
     */
    protected void updateItemsForVisitor(boolean isScrollToBottom, ArrayList<JSONObject> newData) {
        if(isScrollToBottom) {
            itemObjects.clear();
        }
        int count = newData.size();
        ArrayList<MessageObject> updateData = new ArrayList<>();
        for(int i = 0; i < count; i++) {
            JSONObject msgItem = newData.get(i);
            JSONArray bodyItems = msgItem.optJSONArray("MsgBody");
            MessageObject messageObject;
            String groupName = "";
            if(timGroupInfo != null) {
                groupName = timGroupInfo.getGroupName();
            }
            boolean isShowTime = true;
            long timeStamp = msgItem.optLong("MsgTimeStamp");
            // The side is decided by comparing the sender with the current identifier, so selfInfo
            // must already be loaded.
            boolean isLeft = !msgItem.optString("From_Account").equals(selfInfo.getIdentifier());
            if(bodyItems == null) {
                messageObject = new MessageObject();
                messageObject.setId(msgItem.optString("MsgSeq"));
                messageObject.setGroupId(chat_room_id);
                messageObject.setGroup(isGroupChat());
                messageObject.setType(11);
                UserObject userProfile = new UserObject();
                userProfile.setAvatar(msgItem.optString("avatar"));
                userProfile.setNickname(msgItem.optString("nickname"));
                userProfile.setId(msgItem.optString("From_Account"));
                messageObject.setUser(userProfile);
                messageObject.setIsLeft(isLeft);
                ArrayList<TextContentObject> texts = new ArrayList<>();
                TextContentObject textContentObject = new TextContentObject();
                textContentObject.setContent("[未知类型]");
                texts.add(textContentObject);
                messageObject.setTexts(texts);
                if(isShowTime) {
                    messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                }
                itemObjects.add(messageObject);
                updateData.add(messageObject);
            } else {
                // As in changeMessageToItem, the first body element's MsgType decides the item
                // kind.
                JSONObject element = bodyItems.optJSONObject(0);
                String msgType = element.optString("MsgType");
                if(msgType.equals("TIMCustomElem")) {
                    try {
                        JSONObject content = element.optJSONObject("MsgContent");
                        String json = content.optString("Data");
                        if(TextUtils.isEmpty(json)) {
                            messageObject = new MessageObject();
                            messageObject.setId(msgItem.optString("MsgSeq"));
                            messageObject.setGroupId(chat_room_id);
                            messageObject.setGroup(isGroupChat());
                            messageObject.setType(11);
                            UserObject userProfile = new UserObject();
                            userProfile.setAvatar(msgItem.optString("avatar"));
                            userProfile.setNickname(msgItem.optString("nickname"));
                            userProfile.setId(msgItem.optString("From_Account"));
                            messageObject.setUser(userProfile);
                            messageObject.setIsLeft(isLeft);
                            ArrayList<TextContentObject> texts = new ArrayList<>();
                            TextContentObject textContentObject = new TextContentObject();
                            textContentObject.setContent("[未知类型]");
                            texts.add(textContentObject);
                            messageObject.setTexts(texts);

                            itemObjects.add(messageObject);
                            updateData.add(messageObject);
                        } else {
                            CustomMessageObject customMessageObject = FastJsonUtil.fromJson(json, CustomMessageObject.class);
                            int type = customMessageObject.getType();
                            if(type == 0 || type == 1 || type == 2 || type == 11 || type == 12) {
                                messageObject = new MessageObject();
                                messageObject.setId(msgItem.optString("MsgSeq"));
                                messageObject.setGroupId(chat_room_id);
                                messageObject.setGroup(isGroupChat());
                                messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                                messageObject.setGroupName(groupName);
                                messageObject.setGrade(customMessageObject.getGrade());
                                messageObject.setAmount(customMessageObject.getAmount());
                                if(type == 2) {
                                    messageObject.setUsername(getNicknameForOther(customMessageObject.getUserinfo()));
                                } else if(type == 0) {
                                    messageObject.setUsername(customMessageObject.getUserinfo().getNickname());
                                } else {
                                    messageObject.setUsername(customMessageObject.getUsername());
                                }
                                itemObjects.add(messageObject);
                                updateData.add(messageObject);
                            } else if(type == 7 || type == 15 || type == 13 || type == 14) {
                                messageObject = new MessageObject();
                                messageObject.setId(msgItem.optString("MsgSeq"));
                                messageObject.setGroupId(chat_room_id);
                                messageObject.setGroup(isGroupChat());
                                messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                                messageObject.setUsername(getNicknameForReceiveLuckyMoney(customMessageObject));
                                messageObject.setUsername2(getNicknameForSendLuckyMoney(customMessageObject));

                                if(isShowTime) {
                                    messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                                }
                                itemObjects.add(messageObject);
                                updateData.add(messageObject);
                            } else if(type == 3 || type == 4 || type == 5 || type == 6) {
                                messageObject = new MessageObject();
                                messageObject.setId(msgItem.optString("MsgSeq"));
                                messageObject.setGroupId(chat_room_id);
                                messageObject.setGroup(isGroupChat());
                                messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                                messageObject.setIsLeft(isLeft);
                                UserObject userProfile = new UserObject();
                                userProfile.setAvatar(msgItem.optString("avatar"));
                                userProfile.setNickname(msgItem.optString("nickname"));
                                userProfile.setId(msgItem.optString("From_Account"));
                                messageObject.setUser(userProfile);
                                messageObject.setTitle(getLuckyMoneyTitle(customMessageObject));
                                LuckyMoneyInfoObject luckyMoneyInfoObject = new LuckyMoneyInfoObject();
                                luckyMoneyInfoObject.setBlessing(customMessageObject.getBlessing());
                                luckyMoneyInfoObject.setProblem(customMessageObject.getProblem());
                                luckyMoneyInfoObject.setRequirement(customMessageObject.getRequirement());
                                luckyMoneyInfoObject.setSender(customMessageObject.getSender());
                                luckyMoneyInfoObject.setHappypackets_id(customMessageObject.getHappypackets_id());
                                luckyMoneyInfoObject.setUsers_redpackets_id(customMessageObject.getUsers_redpackets_id());
                                luckyMoneyInfoObject.setPhotopackets_id(customMessageObject.getPhotopackets_id());
                                luckyMoneyInfoObject.setPrivatepackets_id(customMessageObject.getPrivatepackets_id());
                                messageObject.setMoneyInfo(luckyMoneyInfoObject);

                                if(isShowTime) {
                                    messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                                }
                                itemObjects.add(messageObject);
                                updateData.add(messageObject);
                            } else if(type == 8 || type == 9) {
                                messageObject = new MessageObject();
                                messageObject.setId(msgItem.optString("MsgSeq"));
                                messageObject.setGroupId(chat_room_id);
                                messageObject.setGroup(isGroupChat());
                                messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                                messageObject.setIsLeft(isLeft);
                                UserObject userProfile = new UserObject();
                                userProfile.setAvatar(msgItem.optString("avatar"));
                                userProfile.setNickname(msgItem.optString("nickname"));
                                userProfile.setId(msgItem.optString("From_Account"));
                                messageObject.setUser(userProfile);
                                messageObject.setTitle(getLuckyMoneyTitle(customMessageObject));

                                messageObject.setQuestion(customMessageObject.getSend().getNickname() + "的" + (type == 8 ? "真心话红包" : "私密话红包:\n" + customMessageObject.getProblem()));
                                if(type == 9) {
                                    messageObject.setAnswer(customMessageObject.getReceive().getNickname() + "的回答：点击查看");
                                } else {
                                    messageObject.setAnswer(customMessageObject.getReceive().getNickname() + "的回答：" + customMessageObject.getAnswer());
                                }
                                if(isShowTime) {
                                    messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                                }
                                itemObjects.add(messageObject);
                                updateData.add(messageObject);
                            } else if(type == 10) {
                                messageObject = new MessageObject();
                                messageObject.setId(msgItem.optString("MsgSeq"));
                                messageObject.setGroupId(chat_room_id);
                                messageObject.setGroup(isGroupChat());
                                messageObject.setType(getRNMessageTypeFromIMCustomMessageType(type));
                                messageObject.setIsLeft(isLeft);
                                UserObject userProfile = new UserObject();
                                userProfile.setAvatar(msgItem.optString("avatar"));
                                userProfile.setNickname(msgItem.optString("nickname"));
                                userProfile.setId(msgItem.optString("From_Account"));
                                messageObject.setUser(userProfile);
                                messageObject.setImageUrl(customMessageObject.getPhoto_url());

                                if(isShowTime) {
                                    messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                                }
                                itemObjects.add(messageObject);
                                updateData.add(messageObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(msgType.equals("TIMImageElem")) {
                    messageObject = new MessageObject();
                    messageObject.setId(msgItem.optString("MsgSeq"));
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(12);
                    UserObject userProfile = new UserObject();
                    userProfile.setAvatar(msgItem.optString("avatar"));
                    userProfile.setNickname(msgItem.optString("nickname"));
                    userProfile.setId(msgItem.optString("From_Account"));
                    messageObject.setUser(userProfile);
                    messageObject.setIsLeft(isLeft);
                    JSONObject content = element.optJSONObject("MsgContent");
                    // The URL comes from the first ImageInfoArray entry.
                    JSONArray imageArray = content.optJSONArray("ImageInfoArray");
                    JSONObject imageInfo = imageArray.optJSONObject(0);
                    String url = imageInfo.optString("URL");
                    messageObject.setImageUrl(url);
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                    }
                    itemObjects.add(messageObject);
                    updateData.add(messageObject);
                } else if(msgType.equals("TIMSoundElem")) {
                    JSONObject content = element.optJSONObject("MsgContent");
                    int second = content.optInt("Second");
                    messageObject = new MessageObject();
                    messageObject.setId(msgItem.optString("MsgSeq"));
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(13);
                    UserObject userProfile = new UserObject();
                    userProfile.setAvatar(msgItem.optString("avatar"));
                    userProfile.setNickname(msgItem.optString("nickname"));
                    userProfile.setId(msgItem.optString("From_Account"));
                    messageObject.setUser(userProfile);
                    messageObject.setIsLeft(isLeft);
                    messageObject.setSoundTime(second);
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                    }
                    itemObjects.add(messageObject);
                    updateData.add(messageObject);
                } else if(msgType.equals("TIMTextElem") || msgType.equals("TIMFaceElem")) {
                    messageObject = new MessageObject();
                    messageObject.setId(msgItem.optString("MsgSeq"));
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(11);
                    UserObject userProfile = new UserObject();
                    userProfile.setAvatar(msgItem.optString("avatar"));
                    userProfile.setNickname(msgItem.optString("nickname"));
                    userProfile.setId(msgItem.optString("From_Account"));
                    messageObject.setUser(userProfile);
                    messageObject.setIsLeft(isLeft);
                    int itemsNum = bodyItems.length();
                    ArrayList<TextContentObject> texts = new ArrayList<>();
                    // Walks every body entry, as the SDK branch does. Face entries keep whatever
                    // Index the JSON holds.
                    for(int j = 0; j < itemsNum; j++) {
                        JSONObject jsonObject = bodyItems.optJSONObject(j);
                        String itemType = jsonObject.optString("MsgType");
                        JSONObject itemContent = jsonObject.optJSONObject("MsgContent");
                        if("TIMTextElem".equals(itemType)) {
                            TextContentObject textContentObject = new TextContentObject();
                            textContentObject.setContent(itemContent.optString("Text"));
                            texts.add(textContentObject);
                        } else if("TIMFaceElem".equals(itemType)) {
                            TextContentObject textContentObject = new TextContentObject();
                            textContentObject.setIndex(itemContent.optInt("Index"));
                            texts.add(textContentObject);
                        }
                    }
                    messageObject.setTexts(texts);
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                    }
                    itemObjects.add(messageObject);
                    updateData.add(messageObject);
                } else {
                    messageObject = new MessageObject();
                    messageObject.setId(msgItem.optString("MsgSeq"));
                    messageObject.setGroupId(chat_room_id);
                    messageObject.setGroup(isGroupChat());
                    messageObject.setType(11);
                    UserObject userProfile = new UserObject();
                    userProfile.setAvatar(msgItem.optString("avatar"));
                    userProfile.setNickname(msgItem.optString("nickname"));
                    userProfile.setId(msgItem.optString("From_Account"));
                    messageObject.setUser(userProfile);
                    messageObject.setIsLeft(isLeft);
                    ArrayList<TextContentObject> texts = new ArrayList<>();
                    TextContentObject textContentObject = new TextContentObject();
                    textContentObject.setContent("[未知类型]");
                    texts.add(textContentObject);
                    messageObject.setTexts(texts);
                    if(isShowTime) {
                        messageObject.setTime(DateUIUtil.changeStrFromTime(timeStamp));
                    }
                    itemObjects.add(messageObject);
                    updateData.add(messageObject);
                }
            }
        }
        // The view receives only this batch, never the whole itemObjects list.
        if(iChatViewInterface != null) {
            String json = FastJsonUtil.toJSONString(updateData);
            if(isScrollToBottom) {
                iChatViewInterface.updateMessageItems(true, json);
            } else {
                iChatViewInterface.updatePreviousItems(json, updateData.size() - 1);
            }
        }
    }

    /**
     * In a one-to-one chat with a non-friend, the send is refused when a view is attached. The
     * offline push extension is JSON with an id (the room id for groups, the sender's own
     * identifier for one-to-one) and an action. The message is posted to MessageEvent right away,
     * so update(Observable) shows it before the SDK confirms it.
     */
    protected void sendMessage(TIMMessage message) {
        if(!isGroupChat() && !isFriend && iChatViewInterface != null) {
            iChatViewInterface.showError("你尚未添加该好友，无法进行聊天");
            return;
        }
        TIMMessageOfflinePushSettings timMessageOfflinePushSettings = new TIMMessageOfflinePushSettings();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", isGroupChat() ? chat_room_id : selfInfo.getIdentifier());
            jsonObject.put("action", isGroupChat() ? "groupChat" : "singleChat");
            timMessageOfflinePushSettings.setExt(jsonObject.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        message.setOfflinePushSettings(timMessageOfflinePushSettings);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.showError("消息发送失败");
                }
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // On success a null event is posted. update(Observable) here ignores null data,
                // and other observers of MessageEvent receive it too.
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        MessageEvent.getInstance().onNewMessage(message);
    }

    public void sendPicture(String path, boolean isOri) {
        TIMMessage message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // isOri selects level 0, otherwise level 1.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
        sendMessage(message);
    }

    public void sendVoice(String filePath, long duration) {
        TIMMessage message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
        sendMessage(message);
    }

    /**
     * Splits text around bracketed runs of CJK ideographs, keeping the matches as separate pieces.
     * For example, "hi[笑]ok" gives ["hi", "[笑]", "ok"], and "[笑]a" gives ["", "[笑]", "a"]. Text
     * after the last match is added only if it is not empty, and an empty input returns an empty
     * list.
     */
    protected ArrayList<String> getTexts(String text) {
        String regex = "\\[{1}[\\u4e00-\\u9fa5]+\\]{1}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        ArrayList<String> strs = new ArrayList<>();
        int currentIndex = 0;
        while(matcher.find()) {
            MatchResult matchResult = matcher.toMatchResult();
            String result = matchResult.group();
            int startIndex = matchResult.start();
            int endIndex = matchResult.end();
            strs.add(text.substring(currentIndex, startIndex));
            strs.add(result);
            currentIndex = endIndex;
        }
        if(currentIndex < text.length()) {
            strs.add(text.substring(currentIndex));
        }
        return strs;
    }

    /**
     * Joins neighbouring plain pieces into one text element. Each bracketed piece that emojiData
     * recognises first flushes the pending text, then adds a face element. For example, "hi[笑]ok"
     * with a known index becomes text "hi", face, text "ok". Unknown brackets stay as text, and
     * nothing is sent when no element results, as with empty input.
     */
    public void sendText(String text) {
        ArrayList<String> strings = getTexts(text);
        ArrayList<TIMElem> elems = new ArrayList<>();
        String value = "";
        for(String string : strings) {
            int index1 = string.indexOf("[");
            int index2 = string.indexOf("]");
            if(index1 != -1 && index2 != -1 && index2 > index1) {
                try {
                    Integer index = emojiData.getIndex(string);
                    if(index != null) {
                        if(!TextUtils.isEmpty(value)) {
                            TIMTextElem timTextElem = new TIMTextElem();
                            timTextElem.setText(value);
                            elems.add(timTextElem);
                            value = "";
                        }
                        TIMFaceElem timFaceElem = new TIMFaceElem();
                        timFaceElem.setIndex(index);
                        elems.add(timFaceElem);
                    } else {
                        value += string;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    value += string;
                }
            } else {
                value += string;
            }
        }
        if(!TextUtils.isEmpty(value)) {
            TIMTextElem timTextElem = new TIMTextElem();
            timTextElem.setText(value);
            elems.add(timTextElem);
        }
        if(elems.size() > 0) {
            TIMMessage message = new TIMMessage();
            for(TIMElem elem : elems) {
                message.addElement(elem);
            }
            sendMessage(message);
        }
    }

    /**
     * Copies the spans and orders them by their start offset in the Editable. For example, spans
     * starting at 8 and 2 come back as [2, 8].
     */
    private List<ImageSpan> sortByIndex(final Editable editInput, ImageSpan[] array) {
        ArrayList<ImageSpan> sortList = new ArrayList<>();
        for(ImageSpan imageSpan : array) {
            sortList.add(imageSpan);
        }
        Collections.sort(sortList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan lhs, ImageSpan rhs) {
                return editInput.getSpanStart(lhs) - editInput.getSpanStart(rhs);
            }
        });
        return sortList;
    }

    /**
     * Visitors ignore both events. A MessageEvent message is added only if its peer and type match
     * this conversation, its first element is not a group tip, and its id is new. The read mark is
     * set for any non-null message, even one belonging to another conversation. A RefreshEvent
     * triggers a full reload through loadFirstMessage.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(!isVisitor) {
            if(observable instanceof MessageEvent) {
                // MessageEvent data is expected to be a TIMMessage or null.
                TIMMessage msg = (TIMMessage)data;
                if(msg != null) {
                    if(conversation != null &&
                            msg.getConversation().getPeer().equals(conversation.getPeer()) &&
                            msg.getConversation().getType() == conversation.getType()) {
                        if(msg.getElement(0).getType() == TIMElemType.GroupTips) {
                            //系统消息
                        } else {
                            if(!messageKeys.contains(msg.getMsgId())) {
                                messageKeys.add(msg.getMsgId());
                                allMessages.add(msg);
                                timMessageHashMap.put(msg.getMsgId(), msg);
                                // changeMessageToItem returns one item for every message type it
                                // converts. A custom message whose type has no branch, or whose
                                // JSON fails to parse, yields an empty list and is not shown.
                                ArrayList<MessageObject> messageObjects = changeMessageToItem(Collections.singletonList(msg));
                                for(MessageObject messageObject : messageObjects) {
                                    itemObjects.add(messageObject);
                                    String json = FastJsonUtil.toJSONString(messageObject);
                                    if(iChatViewInterface != null) {
                                        iChatViewInterface.appendNewMessage(true, json);
                                    }
                                }
                            }
                        }
                    }
                    if(conversation != null) {
                        TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
                        timConversationExt.setReadMessage(null, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                }
            } else if(observable instanceof RefreshEvent) {
                loadFirstMessage();
            }
        }
    }

    //region 打开红包相关内容
    public void openLuckyMoney(String messageId) {
        // Only items built by changeMessageToItem can be found. The switch values 14 to 17 are the
        // view types mapped from payload types 3 to 6. The global loading shown here is closed by
        // each path below, including the default case. An unknown id does nothing and shows no
        // loading.
        if(!isVisitor) {
            MessageObject messageObj = messageHashMap.get(messageId);
            if(messageObj != null) {
                int type = messageObj.getType();
                if(iChatViewInterface != null) {
                    iChatViewInterface.showGlobalLoading();
                }
                switch (type) {
                    case 14: //普通红包
                        openHappyLuckyMoney(messageObj);
                        break;

                    case 15: //真心话红包
                        openTrueLuckyMoney(messageObj);
                        break;

                    case 16: //私密话红包
                        openPrivacyLuckyMoney(messageObj);
                        break;

                    case 17: //爆照红包
                        openPhotoLuckyMoney(messageObj);
                        break;

                    default:
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                        }
                }
            }
        }
    }

    /**
     * Group result states: 402 opens the list, 401 and 403 show the dialog with the server
     * message, and 1 shows it with no message. Any other state shows nothing, and the caller has
     * already closed the loading.
     */
    protected void checkGroupLuckyMoney(CommonResult commonResult, MessageObject messageObject) {
        if(commonResult.getMeta().getState() == 402) {
            if(iChatViewInterface != null) {
                iChatViewInterface.toLuckyMoneyList(FastJsonUtil.toJSONString(messageObject));
            }
        } else if(commonResult.getMeta().getState() == 401) {
            if(iChatViewInterface != null) {
                iChatViewInterface.showOpenLuckyMoneyDialog(messageObject, commonResult.getMessage());
            }
        } else if(commonResult.getMeta().getState() == 403) {
            if(iChatViewInterface != null) {
                iChatViewInterface.showOpenLuckyMoneyDialog(messageObject, commonResult.getMessage());
            }
        } else if(commonResult.getMeta().getState() == 1) {
            if(iChatViewInterface != null) {
                iChatViewInterface.showOpenLuckyMoneyDialog(messageObject, null);
            }
        }
    }

    /**
     * One-to-one result states: 1 shows the dialog, 2 opens the list with the returned amount, 3
     * opens the list with amount −1 and the server message, and 4 shows the dialog with the
     * message.
     */
    protected void checkSingleLuckyMoney(CommonResult commonResult, MessageObject messageObject) {
        if(commonResult.getMeta().getState() == 1) {
            if(iChatViewInterface != null) {
                iChatViewInterface.showOpenLuckyMoneyDialog(messageObject, null);
            }
        } else if(commonResult.getMeta().getState() == 2) {
            if(iChatViewInterface != null) {
                iChatViewInterface.toLuckyMoneyListInSingle(FastJsonUtil.toJSONString(messageObject), commonResult.getMeta().getAmount(), null);
            }
        } else if(commonResult.getMeta().getState() == 3) {
            if(iChatViewInterface != null) {
                iChatViewInterface.toLuckyMoneyListInSingle(FastJsonUtil.toJSONString(messageObject), -1, commonResult.getMessage());
            }
        } else if(commonResult.getMeta().getState() == 4) {
            if(iChatViewInterface != null) {
                iChatViewInterface.showOpenLuckyMoneyDialog(messageObject, commonResult.getMessage());
            }
        }
    }

    /**
     * Groups check the packet by users_redpackets_id and one-to-one chats by happypackets_id. Each
     * response is routed to the matching group or single result handler.
     */
    protected void openHappyLuckyMoney(MessageObject messageObject) {
        if(isGroupChat()) {
            RequestController.checkHappyLuckyMoney(messageObject.getMoneyInfo().getUsers_redpackets_id(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                        iChatViewInterface.showError("打开开心红包失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                    }
                    CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                    checkGroupLuckyMoney(commonResult, messageObject);
                }
            });
        } else {
            RequestController.checkSingleHappyLuckyMoney(messageObject.getMoneyInfo().getHappypackets_id(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                        iChatViewInterface.showError("打开开心红包失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                    }
                    CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                    checkSingleLuckyMoney(commonResult, messageObject);
                }
            });
        }
    }

    /**
     * In a group, a sender whose mobile equals the current identifier goes straight to the list
     * without a request. One-to-one chats check by photopackets_id, and that branch reports
     * failures through showTip rather than showError.
     */
    protected void openPhotoLuckyMoney(MessageObject messageObject) {
        if(isGroupChat()) {
            if(selfInfo.getIdentifier().equals(messageObject.getMoneyInfo().getSender().getMobile())) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                    iChatViewInterface.toLuckyMoneyList(FastJsonUtil.toJSONString(messageObject));
                }
            } else {
                RequestController.checkPhotoLuckyMoney(messageObject.getMoneyInfo().getUsers_redpackets_id(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showError("打开爆照红包失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                        }
                        CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                        checkGroupLuckyMoney(commonResult, messageObject);
                    }
                });
            }
        } else {
            RequestController.checkSinglePhotoLuckyMoney(messageObject.getMoneyInfo().getPhotopackets_id(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                        iChatViewInterface.showTip("打开爆照红包失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                    }
                    CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                    checkSingleLuckyMoney(commonResult, messageObject);
                }
            });
        }
    }

    /**
     * Same sender shortcut as the photo packet. The one-to-one check uses privatepackets_id.
     */
    protected void openTrueLuckyMoney(MessageObject messageObject) {
        if(isGroupChat()) {
            if(selfInfo.getIdentifier().equals(messageObject.getMoneyInfo().getSender().getMobile())) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                    iChatViewInterface.toLuckyMoneyList(FastJsonUtil.toJSONString(messageObject));
                }
            } else {
                RequestController.checkTrueLuckyMoney(messageObject.getMoneyInfo().getUsers_redpackets_id(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showError("打开真心话红包失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                        }
                        CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                        checkGroupLuckyMoney(commonResult, messageObject);
                    }
                });
            }
        } else {
            RequestController.checkSingleTrueLuckyMoney(messageObject.getMoneyInfo().getPrivatepackets_id(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                        iChatViewInterface.showError("打开真心话红包失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                    }
                    CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                    checkSingleLuckyMoney(commonResult, messageObject);
                }
            });
        }
    }

    /**
     * Follows the same group and one-to-one flow as openTrueLuckyMoney, calling the privacy packet
     * endpoints instead.
     */
    protected void openPrivacyLuckyMoney(MessageObject messageObject) {
        if(isGroupChat()) {
            if(selfInfo.getIdentifier().equals(messageObject.getMoneyInfo().getSender().getMobile())) {
                if(iChatViewInterface != null) {
                    iChatViewInterface.closeGlobalLoading();
                    iChatViewInterface.toLuckyMoneyList(FastJsonUtil.toJSONString(messageObject));
                }
            } else {
                RequestController.checkPrivacyLuckyMoney(messageObject.getMoneyInfo().getUsers_redpackets_id(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                            iChatViewInterface.showError("打开私密红包失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(iChatViewInterface != null) {
                            iChatViewInterface.closeGlobalLoading();
                        }
                        CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                        checkGroupLuckyMoney(commonResult, messageObject);
                    }
                });
            }
        } else {
            RequestController.checkSinglePrivacyLuckyMoney(messageObject.getMoneyInfo().getPrivatepackets_id(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                        iChatViewInterface.showError("打开私密红包失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if(iChatViewInterface != null) {
                        iChatViewInterface.closeGlobalLoading();
                    }
                    CommonResult commonResult = FastJsonUtil.fromJson(response, CommonResult.class);
                    checkSingleLuckyMoney(commonResult, messageObject);
                }
            });
        }
    }
    //endregion 打开红包相关内容

    public interface IChatViewInterface {
        /**
         * Gets one serialized MessageObject. update(Observable) calls it with scrollToBottom true
         * for each item it adds.
         */
        void appendNewMessage(boolean scrollToBottom, String message);

        /**
         * Members receive the whole serialized item list, with true on a first load and false on a
         * forward load. Visitors receive only the new batch, with true.
         */
        void updateMessageItems(boolean scrollToBottom, String message);

        /**
         * Gets a JSON array of older items in oldest-first order, with offset equal to the batch's
         * last index.
         */
        void updatePreviousItems(String message, int offset);

        void showError(String errMsg);

        /**
         * Used for non-error notes such as reaching the start of history.
         */
        void showTip(String tipMsg);

        void showGlobalLoading();

        void closeGlobalLoading();

        /**
         * Ends the paging indicator. It is called on empty, failed and completed pages.
         */
        void closeListLoading();

        //更新标题
        void updateTitle(String title);

        //红包矩阵
        void showRedPackageMatrix(String data);

        //显示倒计时
        void showNormalGroupCountDown(String str);

        //显示解散
        void showGroupDismissTip();

        //显示打开红包对话框
        void showOpenLuckyMoneyDialog(MessageObject messageObject, String message);

        void toLuckyMoneyList(String messageObject);

        /**
         * The amount is −1 when errMsg carries the server message instead of an amount.
         */
        void toLuckyMoneyListInSingle(String messageObject, int amount, String errMsg);

        //显示底部输入框或者订阅
        void showBottomSubmitState(int state);

        //显示定时红包
        void updateTimingMoneyView(TimingLuckyMoneyInfoObject timingLuckyMoneyInfoObject);
    }
}
