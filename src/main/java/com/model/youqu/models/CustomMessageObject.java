/*
 * Holds every field that any custom IM message type may carry, so one class can parse all of them;
 * which fields are filled depends on type. Property names come from the getter and setter names,
 * which keep underscore spellings such as happypackets_id and photo_url. Fields missing from a
 * message stay null, and int fields stay 0.
 */
package com.model.youqu.models;

/**
 * IM自定义消息的内容（红包、通知等），type见ChatPresenter
 */
public class CustomMessageObject {
    /**
     * Decides which of the other fields are meaningful; reads 0 when the message omits it.
     */
    private int type;
    /**
     * grade and amount are plain ints, so a missing value and 0 read the same.
     */
    private int grade;
    private int amount;
    /**
     * Five fields share the UserObject type: userinfo, acceptUser, sendUser, send and receive.
     * Which of them a message fills depends on its type.
     */
    private UserObject userinfo;
    private String username;
    private UserObject acceptUser;
    private UserObject sendUser;
    /**
     * sendid, sendename, receiveid and receivename carry the two parties as flat strings beside
     * the UserObject fields.
     */
    private String sendid;
    private String sendename;
    private String receiveid;
    private String receivename;
    /**
     * The fields from blessing through privatepackets_id match LuckyMoneyInfoObject name for name
     * and type for type, so packet details can be copied across one field at a time.
     */
    private String blessing;
    private String problem;
    private String requirement;
    private LuckyMoneySenderObject sender;
    /**
     * Each packet kind has its own id field; LuckyMoneyInfoObject's comment says which kind uses
     * which.
     */
    private String happypackets_id;
    private String users_redpackets_id;
    private String photopackets_id;
    private String privatepackets_id;
    private UserObject send;
    private UserObject receive;
    /**
     * answer and photo_url are stored as given, with no checking here.
     */
    private String answer;
    private String photo_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public UserObject getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserObject userinfo) {
        this.userinfo = userinfo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public UserObject getAcceptUser() {
        return acceptUser;
    }

    public void setAcceptUser(UserObject acceptUser) {
        this.acceptUser = acceptUser;
    }

    public UserObject getSendUser() {
        return sendUser;
    }

    public void setSendUser(UserObject sendUser) {
        this.sendUser = sendUser;
    }

    public String getSendid() {
        return sendid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public String getSendename() {
        return sendename;
    }

    public void setSendename(String sendename) {
        this.sendename = sendename;
    }

    public String getReceiveid() {
        return receiveid;
    }

    public void setReceiveid(String receiveid) {
        this.receiveid = receiveid;
    }

    public String getReceivename() {
        return receivename;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public LuckyMoneySenderObject getSender() {
        return sender;
    }

    public void setSender(LuckyMoneySenderObject sender) {
        this.sender = sender;
    }

    public String getHappypackets_id() {
        return happypackets_id;
    }

    public void setHappypackets_id(String happypackets_id) {
        this.happypackets_id = happypackets_id;
    }

    public String getUsers_redpackets_id() {
        return users_redpackets_id;
    }

    public void setUsers_redpackets_id(String users_redpackets_id) {
        this.users_redpackets_id = users_redpackets_id;
    }

    public String getPhotopackets_id() {
        return photopackets_id;
    }

    public void setPhotopackets_id(String photopackets_id) {
        this.photopackets_id = photopackets_id;
    }

    public String getPrivatepackets_id() {
        return privatepackets_id;
    }

    public void setPrivatepackets_id(String privatepackets_id) {
        this.privatepackets_id = privatepackets_id;
    }

    public UserObject getSend() {
        return send;
    }

    public void setSend(UserObject send) {
        this.send = send;
    }

    public UserObject getReceive() {
        return receive;
    }

    public void setReceive(UserObject receive) {
        this.receive = receive;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
