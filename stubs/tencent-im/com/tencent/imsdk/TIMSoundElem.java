// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

import java.io.FileOutputStream;

public class TIMSoundElem extends TIMElem {
    String path;
    long duration;
    // set when sent: the uploaded bytes and their id
    byte[] data;
    String uuid;

    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** Writes the stored sound to path. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        if(data == null) {
            StandInServer.fail(cb, 6004, "语音文件不存在");
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write(data);
            out.close();
            StandInServer.ok(cb);
        } catch (Exception e) {
            StandInServer.fail(cb, 6004, e.getMessage());
        }
    }
}
