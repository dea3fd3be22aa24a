/*
 * Records microphone audio to an AMR file in the cache directory and shows RecordDialog while it
 * runs. startRecording and stopRecording each post their work to the UI thread, so the two run in
 * call order. getFilePath and getTimeInterval read fields those posted runnables set, so they show
 * new values only after the matching runnable has run.
 */
package com.model.youqu.utils;

import android.app.Activity;
import android.media.MediaRecorder;

import com.model.youqu.dialogs.RecordDialog;

import java.io.IOException;

/**
 * 录音：录到缓存目录的amr文件，录音时显示RecordDialog。
 * 调用方在RN线程，录音与对话框的操作都放到UI线程按顺序执行。
 */
public class RecorderUtil {

    Activity activity;
    MediaRecorder mediaRecorder;
    RecordDialog recordDialog;
    /**
     * Set at each start, so it names the most recent recording.
     */
    String filePath;
    long startTime;
    /**
     * Measured on the UI thread when the stop runnable runs, not when stopRecording is called.
     */
    long endTime;

    public RecorderUtil(Activity activity) {
        this.activity = activity;
    }

    public void startRecording() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The millisecond timestamp in the name gives each recording its own file.
                filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
                mediaRecorder = new MediaRecorder();
                // MediaRecorder requires this order: source, then format, then encoder, then
                // output file, all before prepare and start.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(filePath);
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startTime = System.currentTimeMillis();
                // Until stop runs, endTime equals startTime, so getTimeInterval returns 0.
                endTime = startTime;
                recordDialog = new RecordDialog(activity);
                recordDialog.setMediaRecorder(mediaRecorder);
                recordDialog.show();
            }
        });
    }

    public void stopRecording() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Taken before the dialog and recorder are torn down, so teardown time is not
                // counted.
                endTime = System.currentTimeMillis();
                // 先关对话框停掉它的音量轮询，再释放录音
                if (recordDialog != null) {
                    recordDialog.dismiss();
                    recordDialog = null;
                }
                if (mediaRecorder != null) {
                    try {
                        // stop throws a RuntimeException when no valid audio was captured, for
                        // example when stop comes right after start. It is caught so release still
                        // runs.
                        mediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // The recorder cannot be reused after release, so the field is cleared and the
                    // next start builds a new one.
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        });
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 录音时长，单位秒
     */
    public long getTimeInterval() {
        // Integer division truncates: a 2999 ms recording gives 2, and anything under 1000 ms
        // gives 0.
        return (endTime - startTime) / 1000;
    }
}
