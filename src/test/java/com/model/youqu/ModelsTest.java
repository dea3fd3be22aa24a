package com.model.youqu;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import com.model.youqu.models.MessageObject;
import com.model.youqu.models.TimingLuckyMoneyInfoObject;
import com.model.youqu.utils.FastJsonUtil;
import com.model.youqu.utils.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    static <T extends Parcelable> T throughParcel(T value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        parcel.setDataPosition(0);
        T back = parcel.readParcelable(value.getClass().getClassLoader());
        parcel.recycle();
        return back;
    }

    /** what LuckyOpenActivity gets in its Intent is the whole message, packet and sender included */
    @Test
    public void messagesTravelWholeInIntents() {
        String message = "{\"amount\":66,\"answer\":\"小猫\",\"grade\":2,\"group\":true,\"groupId\":\"g1\",\"groupName\":\"周末开黑群\","
                + "\"id\":\"m1\",\"imageUrl\":\"a.png\",\"isLeft\":true,\"messageId\":\"m1\",\"moneyInfo\":{\"blessing\":\"开心\","
                + "\"happypackets_id\":\"301\",\"photopackets_id\":\"304\",\"privatepackets_id\":\"303\",\"problem\":\"问\","
                + "\"requirement\":\"拍\",\"sender\":{\"avatar\":{\"url\":\"avatar/1002.png\"},\"mobile\":\"13800000002\","
                + "\"nickname\":\"小红\"},\"users_redpackets_id\":\"201\"},\"question\":\"问\",\"soundTime\":3,"
                + "\"texts\":[{\"content\":\"你好\",\"index\":0},{\"index\":3}],\"time\":\"10:00\",\"title\":\"开心\",\"type\":14,"
                + "\"user\":{\"avatar\":\"avatar/1002.png\",\"id\":\"1002\",\"mobile\":\"13800000002\",\"nickname\":\"小红\"},"
                + "\"username\":\"小红\",\"username2\":\"小明\"}";
        MessageObject messageObject = FastJsonUtil.fromJson(message, MessageObject.class);
        assertEquals(message, FastJsonUtil.toJSONString(messageObject));
        assertEquals(message, FastJsonUtil.toJSONString(throughParcel(messageObject)));

        String timing = "{\"getTime\":\"10:00\",\"groupId\":\"g1\",\"isGet\":true,\"isGroupOwner\":true,\"tipsMsg\":\"提示\","
                + "\"updateTipMsg\":\"升级\",\"userInfo\":{\"avatar\":\"avatar/1002.png\",\"id\":\"1002\",\"nickname\":\"小红\"}}";
        TimingLuckyMoneyInfoObject timingObject = FastJsonUtil.fromJson(timing, TimingLuckyMoneyInfoObject.class);
        assertEquals(timing, FastJsonUtil.toJSONString(throughParcel(timingObject)));
    }

    /** the push and IM processes skip the main process's set-up */
    @Test
    public void remoteProcessIsTheOneNotNamedAfterThePackage() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                "com.model.youqu:push", Process.myPid(), null);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        assertTrue(SystemUtil.isRemoteProcess(context));
        info.processName = "com.model.youqu";
        assertFalse(SystemUtil.isRemoteProcess(context));
    }
}
