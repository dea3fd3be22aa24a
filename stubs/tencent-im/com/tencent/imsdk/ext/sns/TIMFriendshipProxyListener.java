// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.sns;

import java.util.List;

public interface TIMFriendshipProxyListener {
    void onAddFriendReqs(List<TIMSNSChangeInfo> reqs);
}
