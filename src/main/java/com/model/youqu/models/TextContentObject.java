/*
 * Holds one piece of a text message and can be written to and rebuilt from an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.model.youqu.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 文本消息的一段：文字content，或表情index（EmojiData.descs中的位置）
 * Parcelable在Android 11起带默认的getStability()，不写进JSON
 */
@JSONType(ignores = "stability")
public class TextContentObject implements Parcelable {
    private String content;
    /**
     * Defaults to 0 when only content is set, so a pure text piece still carries index 0.
     */
    private int index;

    public TextContentObject() {
    }

    /**
     * Reads must match writeToParcel exactly: the string first, then the int. Swapping them or
     * adding a field on one side only breaks decoding.
     */
    protected TextContentObject(Parcel in) {
        content = in.readString();
        index = in.readInt();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(index);
    }

    public static final Creator<TextContentObject> CREATOR = new Creator<TextContentObject>() {
        @Override
        public TextContentObject createFromParcel(Parcel in) {
            return new TextContentObject(in);
        }

        @Override
        public TextContentObject[] newArray(int size) {
            return new TextContentObject[size];
        }
    };
}
