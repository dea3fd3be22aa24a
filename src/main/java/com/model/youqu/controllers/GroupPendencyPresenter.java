/*
 * Loads the current user's group join requests and invitations from the Tencent IM SDK page by
 * page, turns them into JSON for a React Native callback, and lets the user accept or refuse an
 * entry by its index. getGroupPendencyList fetches up to 10 items and hands them to
 * checkGroupRelation, which appends the raw items to the shared timGroupPendencyItems list and
 * then looks up group names and applicant profiles before invoking the callback. The accept and
 * refuse methods read items back from that same list by index. Accepting pairs the IM SDK accept
 * with a call to the app's server through RequestController, in one of two orders.
 */
package com.model.youqu.controllers;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.model.youqu.models.CommonResult;
import com.model.youqu.models.GetGroupInfoResult;
import com.model.youqu.models.GroupInfo;
import com.model.youqu.models.GroupNotificationObject;
import com.model.youqu.utils.DateUIUtil;
import com.model.youqu.utils.FastJsonUtil;
import com.model.youqu.views.CustomProgressDialog;
import com.model.youqu.views.TipsView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyMeta;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import module.okhttp3.Call;

public class GroupPendencyPresenter {
    final String TAG="GroupPendencyPresenter";
    ReactApplicationContext context;
    /**
     * Holds every pendency item loaded since the last request with requestTime 0, in load order.
     * The index sent to JavaScript in each notification is a position in this list, and the accept
     * and refuse methods use it to find the item.
     */
    ArrayList<TIMGroupPendencyItem> timGroupPendencyItems=new ArrayList<>();

    public GroupPendencyPresenter(ReactApplicationContext context) {
        this.context = context;
    }

    /**
     * A requestTime of 0 asks for the first page and starts a fresh list. Any other value is the
     * cursor from the previous successful call, which is its third callback argument, and the new
     * items are appended to the list.
     */
    public void getGroupPendencyList(final Callback callback,final long requestTime){
        if(requestTime==0){
            timGroupPendencyItems.clear();
        }
        TIMGroupPendencyGetParam timGroupPendencyGetParam=new TIMGroupPendencyGetParam();
        timGroupPendencyGetParam.setTimestamp(requestTime);
        // Each page holds at most 10 items. In this code only an empty page gives the cursor -1.
        timGroupPendencyGetParam.setNumPerPage(10);
        TIMGroupManagerExt.getInstance().getGroupPendencyList(timGroupPendencyGetParam, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String msg) {
                // Only a failed first page can mean there are no requests at all.
                if(requestTime==0 && code==6003){
                    callback.invoke("没有任何群申请信息");
                }else {
                    // Any other failure, including 6003 on a later page, gives the generic failure
                    // text. Both error paths pass a single argument, with no data and no cursor.
                    callback.invoke("获取群申请信息失败");
                }
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                checkGroupRelation(callback,timGroupPendencyListGetSucc);
            }
        });
    }

    /**
     * On success the callback receives (null, json, cursor): json is an array of
     * GroupNotificationObject, and cursor is where the next page starts, or -1 when there was
     * nothing to add. A failed group or profile lookup arrives as one argument, the SDK message.
     */
    public void checkGroupRelation(final Callback callback,TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc){
        List<TIMGroupPendencyItem> groupPendencyItems=timGroupPendencyListGetSucc.getPendencies();
        final TIMGroupPendencyMeta timGroupPendencyMeta=timGroupPendencyListGetSucc.getPendencyMeta();
        // An empty or null page still reports to the SDK. It then ends paging with an empty JSON
        // array and -1, and leaves the cached list unchanged.
        if((groupPendencyItems==null)||(groupPendencyItems.isEmpty())){
            // The current time is reported in seconds (milliseconds divided by 1000); both the
            // success and the error result are ignored.
            TIMGroupManagerExt.getInstance().reportGroupPendency(Calendar.getInstance().getTimeInMillis() / 1000, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {

                }
            });
            callback.invoke(null,"[]",-1);
            return;
        }else {
            // Indices continue from the end of the cached list. If the first page loaded 10 items,
            // this page's items get 10, 11 and so on, matching their positions after addAll.
            final int startIndex=timGroupPendencyItems.size();
            timGroupPendencyItems.addAll(groupPendencyItems);
            // Group and user ids are collected without repeats, using a linear contains check per
            // item, so each is looked up once. The results come back through the two maps, keyed
            // by group id and by user identifier.
            final ArrayList<String> groupIds=new ArrayList<>();
            final ArrayList<String> fromUserIds=new ArrayList<>();
            final ArrayList<GroupNotificationObject> groupNotificationObjects=new ArrayList<>();
            final HashMap<String,TIMGroupDetailInfo> groupDetailInfoHashMap=new HashMap<>();
            final HashMap<String,TIMUserProfile> userProfileHashMap=new HashMap<>();
            final int size=groupPendencyItems.size();
            // Starts as the SDK's next start timestamp, but the last loop pass replaces it,
            // because a non-empty page always reaches i == size - 1.
            long nextTime=timGroupPendencyMeta.getNextStartTimestamp();
            for(int i=0;i<size;i++){
                TIMGroupPendencyItem timGroupPendencyItem=groupPendencyItems.get(i);
                String userId=timGroupPendencyItem.getFromUser();
                String groupId=timGroupPendencyItem.getGroupId();
                if(!groupIds.contains(groupId)){
                    groupIds.add(groupId);
                }
                if(!fromUserIds.contains(userId)){
                    fromUserIds.add(userId);
                }

                GroupNotificationObject groupNotificationObject=new GroupNotificationObject();
                groupNotificationObject.setIndex(startIndex+i);

                // An application made by the applicant gets isApply 1 and an invitation gets 0.
                // The title set here is only the middle part of the final title, which is
                // completed once profiles and group names are known.
                if (timGroupPendencyItem.getPendencyType()== TIMGroupPendencyGetType.APPLY_BY_SELF){
                    groupNotificationObject.setIsApply(1);
                    groupNotificationObject.setTitle("申请加入群");
                }else if(timGroupPendencyItem.getPendencyType()== TIMGroupPendencyGetType.INVITED_BY_OTHER){
                    groupNotificationObject.setIsApply(0);
                    groupNotificationObject.setTitle("邀请你加入群");
                }

                // isDeal is 1 for any handled item, and agree then records whether it was handled
                // by an accept (1) or in any other way (0); unhandled items leave agree unset.
                if(timGroupPendencyItem.getHandledStatus()== TIMGroupPendencyHandledStatus.NOT_HANDLED){
                    groupNotificationObject.setIsDeal(0);
                }else {
                    groupNotificationObject.setIsDeal(1);
                    if (timGroupPendencyItem.getOperationType()== TIMGroupPendencyOperationType.ACCEPT){
                        groupNotificationObject.setAgree(1);
                    }else {
                        groupNotificationObject.setAgree(0);
                    }
                }

                String requestMsg=timGroupPendencyItem.getRequestMsg();
                // A null or empty request message becomes an empty string, so content is sent as a
                // string.
                if(TextUtils.isEmpty(requestMsg)){
                    requestMsg="";
                }
                groupNotificationObject.setContent(requestMsg);

                groupNotificationObject.setUserId(userId);
                groupNotificationObject.setGroupId(groupId);
                // The add time is formatted for display by DateUIUtil; the raw value is used only
                // for the cursor.
                groupNotificationObject.setTime(DateUIUtil.changeStrFromTime3(timGroupPendencyItem.getAddTime()));
                groupNotificationObjects.add(groupNotificationObject);

                // The cursor is the last item's add time minus one, so the next request starts
                // just before that item. With a last add time of 5000, the callback receives 4999.
                if(i==size-1){
                    nextTime=timGroupPendencyItem.getAddTime()-1;
                }
            }
            if(size>0) {
                TIMGroupManagerExt.getInstance().reportGroupPendency(Calendar.getInstance().getTimeInMillis() / 1000, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
            final long realNextTime=nextTime;
            // The lookups run one after the other: group public info first, then user profiles,
            // and the JSON is built only after both succeed. A failure in either one invokes the
            // callback with only the SDK message, although this page's items are already in the
            // cached list.
            TIMGroupManagerExt.getInstance().getGroupPublicInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onError(int i, String s) {
                    callback.invoke(s);
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                    for (TIMGroupDetailInfo timGroupDetailInfo:timGroupDetailInfos){
                        groupDetailInfoHashMap.put(timGroupDetailInfo.getGroupId(),timGroupDetailInfo);
                    }
                    TIMFriendshipManager.getInstance().getUsersProfile(fromUserIds, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int i, String s) {
                            callback.invoke(s);
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                            for(TIMUserProfile timUserProfile:timUserProfiles){
                                userProfileHashMap.put(timUserProfile.getIdentifier(),timUserProfile);
                            }

                            // Every notification on the page is completed here, with empty or
                            // placeholder values where a lookup returned nothing, so no entry is
                            // dropped.
                            for(GroupNotificationObject groupNotificationObject:groupNotificationObjects){
                                String fromUser=groupNotificationObject.getUserId();
                                String groupId=groupNotificationObject.getGroupId();
                                TIMUserProfile userProfile=userProfileHashMap.get(fromUser);
                                TIMGroupDetailInfo groupDetailInfo=groupDetailInfoHashMap.get(groupId);
                                // The title becomes the nickname, then the type prefix set above,
                                // then the group name. An applicant with no profile is 未知用户, and
                                // a group with no info (such as a dismissed one) has no name.
                                groupNotificationObject.setHeaderImg(userProfile==null?"":userProfile.getFaceUrl());
                                groupNotificationObject.setTitle((userProfile==null?"未知用户":userProfile.getNickName())+groupNotificationObject.getTitle()+(groupDetailInfo==null?"":groupDetailInfo.getGroupName()));
                            }
                            String json=FastJsonUtil.toJSONString(groupNotificationObjects);
                            // The long cursor is passed as a double, made by parsing its decimal
                            // string.
                            callback.invoke(null,json,Double.parseDouble(""+realNextTime));
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the app's server for the group's info and runs task only when the member count differs
     * from the maximum. On a network error or a full group, it closes the loading dialog and shows
     * the error in the current activity. The task does not run, so the caller's callback is not
     * invoked on those paths.
     */
    protected void checkGroupMember(String groupId, final Runnable task){
        RequestController.getGroupInfo(groupId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CustomProgressDialog.closeLoading();
                TipsView.showError(context.getCurrentActivity(),"网络异常，稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                GetGroupInfoResult getGroupInfoResult=FastJsonUtil.fromJson(response, GetGroupInfoResult.class);
                GroupInfo groupInfo=getGroupInfoResult.getData();
                // Full means exactly equal: with 200 members and a maximum of 200, the task is
                // skipped.
                if(groupInfo.getMember_count()==groupInfo.getMax_member_num()){
                    CustomProgressDialog.closeLoading();
                    TipsView.showError(context.getCurrentActivity(),"群组人数已满");
                }else {
                    task.run();
                }
            }
        });
    }

    /**
     * Accepts an application. The IM SDK accept runs first, then the app's server is told through
     * RequestController.agreeEnterGroup with the group and applicant ids. A null or out-of-range
     * index returns at once, with no loading dialog and no callback.
     */
    public void agreeEnterGroup(Integer index, final Callback callback) {
        if(index==null||index>=timGroupPendencyItems.size()){
            return;
        }
        // From here on, every path closes the loading dialog before it invokes the callback, and
        // any new branch has to do the same.
        CustomProgressDialog.showLoading(context.getCurrentActivity());
        final TIMGroupPendencyItem timGroupPendencyItem=timGroupPendencyItems.get(index);
        timGroupPendencyItem.accept(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                CustomProgressDialog.closeLoading();
                // SDK codes 10014 and 10010 are replaced by fixed messages, and 10014 gets the
                // same text checkGroupMember shows for a full group. Other codes pass the SDK
                // message through.
                if(i==10014){
                    callback.invoke("error","群组人数已满");
                }else if(i==10010){
                    callback.invoke("error","该群已解散");
                }else {
                    callback.invoke("error",s);
                }
            }

            @Override
            public void onSuccess() {
                RequestController.agreeEnterGroup(timGroupPendencyItem.getGroupId(), timGroupPendencyItem.getFromUser(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CustomProgressDialog.closeLoading();
                        // The IM accept has already succeeded at this point; a server failure is
                        // reported but not undone.
                        callback.invoke("error",e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CustomProgressDialog.closeLoading();
                        // Success invokes the callback with no arguments, while errors pass
                        // ("error", message).
                        callback.invoke();
                    }
                });
            }
        });
    }

    /**
     * Does the same work as agreeEnterGroup in the opposite order. The capacity check and the
     * server call come first, and the IM SDK accept runs only when the server's meta state is 1.
     * If the IM accept then fails, the server call stays in effect.
     */
    public void agreeEnterGroup2(Integer index, final Callback callback) {
        if(index==null||index>=timGroupPendencyItems.size()){
            return;
        }
        CustomProgressDialog.showLoading(context.getCurrentActivity());
        final TIMGroupPendencyItem timGroupPendencyItem=timGroupPendencyItems.get(index);
        String groupId=timGroupPendencyItem.getGroupId();
        checkGroupMember(groupId, new Runnable() {
            @Override
            public void run() {
                RequestController.agreeEnterGroup(timGroupPendencyItem.getGroupId(), timGroupPendencyItem.getFromUser(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CustomProgressDialog.closeLoading();
                        callback.invoke("error","网络异常，稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CommonResult commonResult=FastJsonUtil.fromJson(response,CommonResult.class);
                        // A missing meta or any state other than 1 counts as a failure and skips
                        // the IM accept.
                        if(commonResult.getMeta()!=null&&commonResult.getMeta().getState()==1){
                            timGroupPendencyItem.accept(null, new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    CustomProgressDialog.closeLoading();
                                    if(i==10014){
                                        callback.invoke("error","群组人数已满");
                                    }else if(i==10010){
                                        callback.invoke("error","该群已解散");
                                    }else {
                                        callback.invoke("error",s);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    CustomProgressDialog.closeLoading();
                                    callback.invoke();
                                }
                            });
                        }else {
                            CustomProgressDialog.closeLoading();
                            callback.invoke("error","请求失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Accepts an invitation. The IM accept runs first, then RequestController.agreePullGroup with
     * the group id. If that server call fails, the group is quit again through the IM SDK, and the
     * quit's own result is ignored.
     */
    public void agreeInvite(Integer index, final Callback callback) {
        if(index==null||index>=timGroupPendencyItems.size()){
            return;
        }
        CustomProgressDialog.showLoading(context.getCurrentActivity());
        final TIMGroupPendencyItem timGroupPendencyItem=timGroupPendencyItems.get(index);
        timGroupPendencyItem.accept(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                CustomProgressDialog.closeLoading();
                if(i==10014){
                    callback.invoke("error","群组人数已满");
                }else if(i==10010){
                    callback.invoke("error","该群已解散");
                }else {
                    callback.invoke("error",s);
                }
            }

            @Override
            public void onSuccess() {
                RequestController.agreePullGroup(timGroupPendencyItem.getGroupId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CustomProgressDialog.closeLoading();
                        // The callback gets the error before the quit finishes, and the quit's
                        // outcome is never reported.
                        callback.invoke("error",e.getMessage());
                        // server did not record the join, so leave the group again
                        TIMGroupManager.getInstance().quitGroup(timGroupPendencyItem.getGroupId(), new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CustomProgressDialog.closeLoading();
                        callback.invoke();
                    }
                });
            }
        });
    }

    /**
     * Invitation counterpart of agreeEnterGroup2: the capacity check, then agreePullGroup on the
     * server, then the IM accept only when meta state is 1. The IM accept has not run when the
     * server call fails, so there is nothing to quit.
     */
    public void agreeInvite2(Integer index,final Callback callback) {
        if(index==null||index>=timGroupPendencyItems.size()){
            return;
        }
        CustomProgressDialog.showLoading(context.getCurrentActivity());
        final TIMGroupPendencyItem timGroupPendencyItem=timGroupPendencyItems.get(index);
        checkGroupMember(timGroupPendencyItem.getGroupId(), new Runnable() {
            @Override
            public void run() {
                RequestController.agreePullGroup(timGroupPendencyItem.getGroupId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CustomProgressDialog.closeLoading();
                        // A network error gives a fixed message here, where agreeInvite passes the
                        // exception text.
                        callback.invoke("error","网络异常，稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CommonResult commonResult=FastJsonUtil.fromJson(response,CommonResult.class);
                        if(commonResult.getMeta()!=null&&commonResult.getMeta().getState()==1){
                            timGroupPendencyItem.accept(null, new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    CustomProgressDialog.closeLoading();
                                    if(i==10014){
                                        callback.invoke("error","群组人数已满");
                                    }else if(i==10010){
                                        callback.invoke("error","该群已解散");
                                    }else {
                                        callback.invoke("error",s);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    CustomProgressDialog.closeLoading();
                                    callback.invoke();
                                }
                            });
                        }else {
                            CustomProgressDialog.closeLoading();
                            callback.invoke("error","请求失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Refuses an entry through the IM SDK only, with no server call. Code 10010 gets the same
     * fixed message as in the accept methods, and other errors pass the SDK message through.
     */
    public void refuseEnterGroup(Integer index, final Callback callback) {
        if(index==null||index>=timGroupPendencyItems.size()){
            return;
        }
        CustomProgressDialog.showLoading(context.getCurrentActivity());
        final TIMGroupPendencyItem timGroupPendencyItem=timGroupPendencyItems.get(index);
        timGroupPendencyItem.refuse(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                CustomProgressDialog.closeLoading();
                if(i==10010){
                    callback.invoke("error","该群已解散");
                }else {
                    callback.invoke("error",s);
                }
            }

            @Override
            public void onSuccess() {
                CustomProgressDialog.closeLoading();
                callback.invoke();
            }
        });
    }
}
