package com.alipay.apmobilesecuritysdk.g;

/**
 * The worker of b: runs the queued Runnables in order, and when the queue is empty clears b.b so
 * the next queued task starts a new worker.
 */
final class c implements Runnable {

    private final b a;

    c(b owner) {
        a = owner;
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            // Taking the next task and clearing a.b when the queue is empty both happen under one
            // lock on a; the task itself runs outside the lock, so others can be queued meanwhile.
            synchronized (a) {
                task = (Runnable) a.c.pollFirst();
                if (task == null) {
                    a.b = null;
                    return;
                }
            }
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
