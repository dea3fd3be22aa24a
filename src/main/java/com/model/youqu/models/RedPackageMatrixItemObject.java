/*
 * Plain holder for one red packet in a group's red-packet matrix, with a getter and setter per
 * field and no logic of its own. The accessor names keep the field spellings exactly as they are,
 * including the underscored users_redpackets_id.
 */
package com.model.youqu.models;

/**
 * 群红包矩阵中的一个红包，原样转给JS
 */
public class RedPackageMatrixItemObject {
    /**
     * Identifier held as text; setters do no checking, so null or empty values pass through
     * unchanged.
     */
    private String users_redpackets_id;
    /**
     * Stays 0 until setType is called; no set of allowed values is defined here.
     */
    private int type;
    private String nickname;
    private String avatar;
    private String blessing;

    public String getUsers_redpackets_id() {
        return users_redpackets_id;
    }

    public void setUsers_redpackets_id(String users_redpackets_id) {
        this.users_redpackets_id = users_redpackets_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }
}
