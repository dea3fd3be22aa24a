// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
