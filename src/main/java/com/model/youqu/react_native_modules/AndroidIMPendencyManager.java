/*
 * Exposes friend and group join requests to JavaScript under the module name
 * AndroidIMPendencyManager. Friend-request calls go to static IMController methods. Group-request
 * calls go to one GroupPendencyPresenter, built per module instance from the React context. Each
 * method passes its callback through unchanged, so the delegate decides how and when JavaScript
 * hears back.
 */
package com.model.youqu.react_native_modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.model.youqu.controllers.GroupPendencyPresenter;
import com.model.youqu.controllers.IMController;

public class AndroidIMPendencyManager extends ReactContextBaseJavaModule {

    /**
     * Created once in the constructor and shared by the four group methods.
     */
    GroupPendencyPresenter groupPendencyPresenter;

    public AndroidIMPendencyManager(ReactApplicationContext reactContext) {
        super(reactContext);
        groupPendencyPresenter = new GroupPendencyPresenter(reactContext);
    }

    @Override
    public String getName() {
        return "AndroidIMPendencyManager";
    }

    @ReactMethod
    public void getFriendsPendencyList(final Double timeStamp, final Callback callback) {
        // JavaScript numbers arrive as Double, and the cast to long drops any fraction, so
        // 1500000000.7 becomes 1500000000 before the query runs.
        IMController.getFriendsPendencyList(callback, (long) timeStamp.doubleValue());
    }

    @ReactMethod
    public void getGroupPendencyList(final Double timeStamp, final Callback callback) {
        groupPendencyPresenter.getGroupPendencyList(callback, (long) timeStamp.doubleValue());
    }

    @ReactMethod
    public void acceptFriends(final String username, final String remark, final Callback callback) {
        IMController.acceptFriends(username, remark, callback);
    }

    @ReactMethod
    public void agreeEnterGroup(final Integer groupPendencyId, final Callback callback) {
        groupPendencyPresenter.agreeEnterGroup2(groupPendencyId, callback);
    }

    @ReactMethod
    public void refuseEnterGroup(final Integer groupPendencyId, final Callback callback) {
        groupPendencyPresenter.refuseEnterGroup(groupPendencyId, callback);
    }

    @ReactMethod
    public void agreeInvite(final Integer groupId, final Callback callback) {
        groupPendencyPresenter.agreeInvite2(groupId, callback);
    }

}
