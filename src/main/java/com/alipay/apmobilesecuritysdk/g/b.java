/*
 * Keeps one shared instance; the add method queues a Runnable in list c and, while thread field b
 * is null, starts a new thread running new c(this).
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

public final class b {

    private static b a = new b();

    Thread b = null;

    LinkedList c = new LinkedList();

    public static b a() {
        return a;
    }

    public synchronized final void a(Runnable runnable) {
        c.add(runnable);
        if (null == b) {
            b = new Thread(new c(this));
            b.start();
        }
    }
}
