// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
