/*
 * Keeps one background thread that reports the app as online through
 * RequestController.appIsOnline(1) once when it starts and again every 300 one-second ticks.
 * start() creates that thread when none is running and clears the static isClose flag. close()
 * stops and drops the thread and sets isClose, which the thread checks before each report.
 */
package com.model.youqu.controllers;

public class APPOnlineController {
    public static final String LOGIN_TIP_ACTION = "com.model_youqu.open_login_tip";
    public static final String LOGIN_TIP_TEXT_KEY = "LOGIN_TIP_TEXT_KEY";

    static OnlineTimer onlineTimer;

    public static boolean isClose() {
        return isClose;
    }

    static boolean isClose = false;

    public static void close(){
        if(onlineTimer!=null){
            onlineTimer.close();
            onlineTimer=null;
        }
        isClose=true;
    }

    public static void start(){
        // A timer stays in place while it is flagged running, so repeated start() calls do not
        // create a second reporting thread.
        if((onlineTimer==null)||(!onlineTimer.isRunning)) {
            onlineTimer=new OnlineTimer();
            isClose=false;
            onlineTimer.start();
        }
    }

    private static class OnlineTimer extends Thread{
        int time;
        boolean isRunning=true;

        public void close(){
            isRunning=false;
            try {
                // Interrupting wakes the one-second sleep; the catch in run() then returns and the
                // thread ends.
                interrupt();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();
            if(!isClose) {
                RequestController.appIsOnline(1);
            }
            // report online status again every 300 seconds
            while (isRunning) {
                try {
                    sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Checked again after the sleep so that a close() during the sleep stops the
                // counting.
                if (isRunning) {
                    time++;
                    if (time >= 300) {
                        time = 0;
                        if(!isClose) {
                            RequestController.appIsOnline(1);
                        }
                    }
                }
            }
        }
    }
}
