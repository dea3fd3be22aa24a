/*
 * Static bridge between the React Native side and the Tencent IM SDK: most public methods start
 * one SDK call and answer through a React Native Callback or Promise when the SDK replies.
 * Callbacks get an error first and results after it, and promises reject with the SDK error code
 * as text. init must run first so that context is set and TencentIM is initialised; loginIM calls
 * it itself, and logout clears the saved sig through that context. Several methods chain two SDK
 * calls and answer only after the second one.
 */
package com.model.youqu.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.model.youqu.models.CustomMessageObject;
import com.model.youqu.models.GroupNotificationObject;
import com.model.youqu.models.UserObject;
import com.model.youqu.utils.DateUIUtil;
import com.model.youqu.utils.FastJsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.sns.TIMFriendAddResponse;
import com.tencent.imsdk.ext.sns.TIMFriendPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendPendencyMeta;
import com.tencent.imsdk.ext.sns.TIMFriendResponseType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.imsdk.ext.sns.TIMGetFriendPendencyListSucc;
import com.tencent.imsdk.ext.sns.TIMPendencyGetType;
import com.tencentcloudsdk.TencentIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 腾讯云IM的操作：登录登出、会话、好友、黑名单、群，结果交给RN
 */
public class IMController {
    //自定义消息类型对应的通知文字
    static final String[] CUSTOM_CONTENTS = {"[系统消息]", "[系统消息]", "[系统消息]", "[开心红包]", "[真心话红包]", "[私密话红包]", "[爆照红包]",
            "[红包消息]", "[真心话]", "[私密话]", "[照片]", "[系统消息]", "[系统消息]", "[红包消息]", "[红包消息]", "[红包消息]"};

    /**
     * Application context kept by init so logout can clear the saved sig; null until init runs.
     */
    static Context context;

    /**
     * Shared no-op callback for calls whose outcome is ignored: loginIM, logout and the pendency
     * read report.
     */
    static TIMCallBack emptyCallBack = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSuccess() {
        }
    };

    public static void init(Context ctx) {
        // Keeps the application context, not the caller's, so this static field does not hold on
        // to an activity.
        context = ctx.getApplicationContext();
        TencentIM.init();
    }

    public static void login(String identifier, String sig, final Callback callback) {
        TIMManager.getInstance().login(identifier, sig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // An error passes only the message text as the single argument; success invokes
                // with no arguments.
                callback.invoke(s);
            }

            @Override
            public void onSuccess() {
                callback.invoke();
            }
        });
    }

    /**
     * 用保存的用户和票据登录，没有保存（未登录或已退出）时不做事
     */
    public static void loginIM(Context ctx) {
        UserObject userObject = UserInfoSaver.getUserObject(ctx);
        String sig = UserInfoSaver.getSig(ctx);
        // Needs both a user and a non-empty sig; logout stores a null sig, so after logout this
        // returns here.
        if (userObject == null || TextUtils.isEmpty(sig)) {
            return;
        }
        // Calls init each time, so this works even when nothing has called init before.
        init(ctx);
        // The IM account is the user's mobile number, and the result is ignored.
        TIMManager.getInstance().login(userObject.getMobile(), sig, emptyCallBack);
    }

    public static void logout() {
        //清掉票据，loginIM不再自动登录
        if (context != null) {
            // Only when init has run; otherwise the sig stays saved and loginIM would log in
            // again.
            UserInfoSaver.saveSig(context, null);
        }
        TIMManager.getInstance().logout(emptyCallBack);
    }

    /**
     * 通知栏显示的消息内容，null为不显示
     */
    public static String getContentFromMessage(TIMMessage message) {
        // Text and face elements are joined in order, e.g. the text "hi" followed by a face gives
        // "hi[表情]".
        String content = "";
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    content += ((TIMTextElem) elem).getText();
                    break;
                case Face:
                    content += "[表情]";
                    break;
                // An image or sound anywhere stops the scan and replaces whatever text was
                // gathered before it.
                case Image:
                    return "[图片]";
                case Sound:
                    return "[语音]";
                case Custom:
                    try {
                        // Custom data is UTF-8 JSON whose type indexes CUSTOM_CONTENTS, so type 3
                        // gives [开心红包]; a type outside 0 to 15 or unparsable data gives null.
                        int type = FastJsonUtil.fromJson(new String(((TIMCustomElem) elem).getData(), "UTF-8"), CustomMessageObject.class).getType();
                        return type >= 0 && type < CUSTOM_CONTENTS.length ? CUSTOM_CONTENTS[type] : null;
                    } catch (Exception e) {
                        return null;
                    }
                default:
                    // Any other element type hides the whole message.
                    return null;
            }
        }
        // A message with no elements, or with only empty text, also gives null.
        return TextUtils.isEmpty(content) ? null : content;
    }

    /**
     * 会话列表JSON（SDK给的顺序，最新的在前）：id、group、name、avatar、content、time、unReadCount
     */
    public static void getConversationListInfoJSONForRN(final Callback callback) {
        // These three lists are filled here and then read inside the nested callbacks, which is
        // why they are final.
        final ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        final ArrayList<String> userIds = new ArrayList<>();
        final ArrayList<String> groupIds = new ArrayList<>();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            boolean isGroup = conversation.getType() == TIMConversationType.Group;
            // Only C2C and Group conversations are listed; every other type is skipped.
            if (!isGroup && conversation.getType() != TIMConversationType.C2C) {
                continue;
            }
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            HashMap<String, Object> item = new HashMap<>();
            item.put("id", conversation.getPeer());
            item.put("group", isGroup);
            // Starts as the peer id and is replaced later if a profile or group name is found.
            item.put("name", conversation.getPeer());
            item.put("unReadCount", (int) conversationExt.getUnreadMessageNum());
            List<TIMMessage> lastMsgs = conversationExt.getLastMsgs(1);
            // A conversation with no last message gets no content or time keys at all.
            if (lastMsgs != null && !lastMsgs.isEmpty()) {
                String content = getContentFromMessage(lastMsgs.get(0));
                // A hidden message, null from getContentFromMessage, becomes an empty string.
                item.put("content", content == null ? "" : content);
                item.put("time", DateUIUtil.changeStrFromTime2(lastMsgs.get(0).timestamp()));
            }
            (isGroup ? groupIds : userIds).add(conversation.getPeer());
            items.add(item);
        }
        //再取对方资料和群名，取不到时名字为id
        TIMFriendshipManager.getInstance().getUsersProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                // A failed profile lookup continues with no names instead of failing the whole
                // list.
                onSuccess(new ArrayList<TIMUserProfile>());
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                final HashMap<String, String[]> names = new HashMap<>();
                for (TIMUserProfile profile : timUserProfiles) {
                    names.put(profile.getIdentifier(), new String[]{profile.getNickName(), profile.getFaceUrl()});
                }
                // The group lookup starts only after the profile lookup has answered, and the RN
                // callback is invoked at its end.
                TIMGroupManagerExt.getInstance().getGroupPublicInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                    @Override
                    public void onError(int i, String s) {
                        // As with profiles, a failed group lookup still sends the list, with ids
                        // as names.
                        onSuccess(new ArrayList<TIMGroupDetailInfo>());
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                        for (TIMGroupDetailInfo info : timGroupDetailInfos) {
                            // Groups have no avatar here, so their avatar becomes an empty string.
                            names.put(info.getGroupId(), new String[]{info.getGroupName(), ""});
                        }
                        for (HashMap<String, Object> item : items) {
                            // An item whose id was not found keeps the peer id as name and gets no
                            // avatar key.
                            String[] name = names.get(item.get("id"));
                            if (name != null) {
                                item.put("name", name[0]);
                                item.put("avatar", name[1]);
                            }
                        }
                        // null in first place means no error; the list goes over as a JSON string.
                        callback.invoke(null, FastJsonUtil.toJSONString(items));
                    }
                });
            }
        });
    }

    public static void getUnReadMessageCount(Callback callback) {
        long count = 0;
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() == TIMConversationType.C2C || conversation.getType() == TIMConversationType.Group) {
                // Sums the unread counts of C2C and group conversations only; the long total is
                // cast to int for RN.
                count += new TIMConversationExt(conversation).getUnreadMessageNum();
            }
        }
        callback.invoke(null, (int) count);
    }

    /**
     * 我的通知未读数：未读的好友申请加群申请
     */
    public static void getMyNotUnReadCount(final Callback callback) {
        // Timestamp 0 asks for the first page; only the meta's unread count is used, not the
        // items.
        getFriendPendency(0, new TIMValueCallBack<TIMGetFriendPendencyListSucc>() {
            @Override
            public void onError(int i, String s) {
                // A failed friend query answers with the message alone, and the group query is not
                // tried.
                callback.invoke(s);
            }

            @Override
            public void onSuccess(TIMGetFriendPendencyListSucc timGetFriendPendencyListSucc) {
                final long friendCount = timGetFriendPendencyListSucc.getMeta().getUnReadCnt();
                TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
                // First page with one item per page is enough, since only the meta unread count is
                // read.
                param.setTimestamp(0);
                param.setNumPerPage(1);
                // Any error from the group query still answers with the friend count alone, e.g. 3
                // friend requests and a failed group query give 3.
                TIMGroupManagerExt.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
                    @Override
                    public void onError(int i, String s) {
                        //6003为没有群申请
                        callback.invoke(null, (int) friendCount);
                    }

                    @Override
                    public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                        // e.g. 3 unread friend requests and 2 group ones give 5.
                        callback.invoke(null, (int) (friendCount + timGroupPendencyListGetSucc.getPendencyMeta().getUnReadCount()));
                    }
                });
            }
        });
    }

    public static void deleteConversation(boolean isGroup, String conversationId) {
        // isGroup picks the conversation type; the outcome is not reported back.
        TIMManagerExt.getInstance().deleteConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, conversationId);
    }

    /**
     * 群消息接收选项：0接收并提醒，1不接收，2接收不提醒
     */
    public static void checkGroupMessageReceiveState(String groupId, final Promise promise) {
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                promise.reject("" + i, s);
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                // Resolves the enum ordinal, so the numbers follow the SDK's declaration order of
                // TIMGroupReceiveMessageOpt.
                promise.resolve(timGroupSelfInfo.getRecvMsgOption().ordinal());
            }
        });
    }

    public static void changeGroupMessageReceiveSwitch(String groupId, final int valueChange, final Promise promise) {
        // valueChange indexes values(); a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException before the SDK is called.
        TIMGroupManagerExt.getInstance().modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.values()[valueChange], new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                promise.reject("" + i, s);
            }

            @Override
            public void onSuccess() {
                // Resolves with the number that was passed in.
                promise.resolve(valueChange);
            }
        });
    }

    /**
     * 是否好友，resolve {result: boolean}
     */
    public static void checkIsFriends(final String identifier, final Promise promise) {
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                promise.reject("" + i, s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                boolean result = false;
                for (TIMUserProfile profile : timUserProfiles) {
                    // ORs over every friend without stopping early; result is true if any
                    // identifier matches.
                    result |= profile.getIdentifier().equals(identifier);
                }
                promise.resolve(getResultMap(result));
            }
        });
    }

    /**
     * 好友列表JSON：UserObject数组，id为IM帐号
     */
    public static void getFriendsList(final Callback callback) {
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                callback.invoke(s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                ArrayList<UserObject> userObjects = new ArrayList<>();
                for (TIMUserProfile profile : timUserProfiles) {
                    UserObject userObject = new UserObject();
                    // id and mobile both get the IM identifier, matching loginIM, which logs in
                    // with the mobile number.
                    userObject.setId(profile.getIdentifier());
                    userObject.setMobile(profile.getIdentifier());
                    userObject.setNickname(profile.getNickName());
                    userObject.setAvatar(profile.getFaceUrl());
                    userObjects.add(userObject);
                }
                callback.invoke(null, FastJsonUtil.toJSONString(userObjects));
            }
        });
    }

    /**
     * 是否在黑名单，resolve {result: boolean}
     */
    public static void checkIsInBlackList(final String username, final Promise promise) {
        TIMFriendshipManagerExt.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int i, String s) {
                promise.reject("" + i, s);
            }

            @Override
            public void onSuccess(List<String> strings) {
                // contains uses equals, so the match is exact and case-sensitive.
                promise.resolve(getResultMap(strings.contains(username)));
            }
        });
    }

    public static void addToBlackList(String username, Promise promise) {
        // getFriendResultsCallBack resolves true on any SDK success and does not read the per-user
        // results.
        TIMFriendshipManagerExt.getInstance().addBlackList(Collections.singletonList(username), getFriendResultsCallBack(promise));
    }

    public static void removeFromBlackList(String username, Promise promise) {
        TIMFriendshipManagerExt.getInstance().delBlackList(Collections.singletonList(username), getFriendResultsCallBack(promise));
    }

    /**
     * 好友申请，和群申请一样分页：timeStamp为0是第一页，回调(null, json, 下一页时间)，没有更多时下一页时间为-1
     */
    public static void getFriendsPendencyList(final Callback callback, final long timeStamp) {
        getFriendPendency(timeStamp, new TIMValueCallBack<TIMGetFriendPendencyListSucc>() {
            @Override
            public void onError(int i, String s) {
                // Errors on later pages invoke nothing; only a failed first page reports an error.
                if (timeStamp == 0) {
                    callback.invoke("获取好友申请信息失败");
                }
            }

            @Override
            public void onSuccess(TIMGetFriendPendencyListSucc timGetFriendPendencyListSucc) {
                //上报已读
                TIMFriendshipManagerExt.getInstance().pendencyReport(System.currentTimeMillis() / 1000, emptyCallBack);
                // Each friend request is mapped into a GroupNotificationObject with isApply 1 and
                // a title built from the nickname.
                ArrayList<GroupNotificationObject> objects = new ArrayList<>();
                for (TIMFriendPendencyItem item : timGetFriendPendencyListSucc.getItems()) {
                    GroupNotificationObject object = new GroupNotificationObject();
                    object.setIsApply(1);
                    object.setUserId(item.getIdentifier());
                    object.setTitle(item.getNickname() + "请求添加你为好友");
                    object.setHeaderImg(item.getFaceUrl());
                    // A null or empty add wording becomes an empty string.
                    object.setContent(TextUtils.isEmpty(item.getAddWording()) ? "" : item.getAddWording());
                    object.setTime(DateUIUtil.changeStrFromTime3(item.getAddTime()));
                    objects.add(object);
                }
                long next = timGetFriendPendencyListSucc.getMeta().getTimestamp();
                // The meta timestamp starts the next page; 0 means no more pages and is sent as
                // -1. It goes as a double because the RN bridge has no long type.
                callback.invoke(null, FastJsonUtil.toJSONString(objects), (double) (next == 0 ? -1 : next));
            }
        });
    }

    public static void acceptFriends(String username, String remark, final Callback callback) {
        // Agrees and adds the friend in one response, with remark as the friend's remark.
        TIMFriendAddResponse response = new TIMFriendAddResponse(username);
        response.setType(TIMFriendResponseType.AgreeAndAdd);
        response.setRemark(remark);
        TIMFriendshipManagerExt.getInstance().addFriendResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int i, String s) {
                // Failure invokes ("error", message), unlike login, which passes only the message.
                callback.invoke("error", s);
            }

            @Override
            public void onSuccess(TIMFriendResult timFriendResult) {
                callback.invoke();
            }
        });
    }

    public static void inviteFriendsToGroup(String groupId, ReadableArray personIds, final Promise promise) {
        ArrayList<String> ids = new ArrayList<>();
        // The ReadableArray is copied into a Java list because the SDK takes a List of ids.
        for (int i = 0; i < personIds.size(); i++) {
            ids.add(personIds.getString(i));
        }
        TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, ids, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int i, String s) {
                promise.reject("" + i, s);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                // Resolves true on any SDK success without checking the per-member results.
                promise.resolve(true);
            }
        });
    }

    public static void applyToGroup(String groupId, String remark, final Promise promise) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, remark, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                promise.reject("" + i, s);
            }

            @Override
            public void onSuccess() {
                promise.resolve(true);
            }
        });
    }

    //收到的好友申请，每页10条
    static void getFriendPendency(long timeStamp, TIMValueCallBack<TIMGetFriendPendencyListSucc> callBack) {
        TIMFriendPendencyMeta meta = new TIMFriendPendencyMeta();
        meta.setTimestamp(timeStamp);
        // Ten per page; timeStamp picks the page, 0 meaning the first.
        meta.setNumPerPage(10);
        TIMFriendshipManagerExt.getInstance().getPendencyFromServer(meta, TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN, callBack);
    }

    static WritableNativeMap getResultMap(boolean result) {
        // The {result: boolean} shape resolved by checkIsFriends and checkIsInBlackList.
        WritableNativeMap map = new WritableNativeMap();
        map.putBoolean("result", result);
        return map;
    }

    /**
     * Shared by addToBlackList and removeFromBlackList.
     */
    static TIMValueCallBack<List<TIMFriendResult>> getFriendResultsCallBack(final Promise promise) {
        return new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                promise.reject("" + i, s);
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                promise.resolve(true);
            }
        };
    }
}
