/*
 * Mutable holder for one message: a type code, the message's own timestamp, its text, a user field
 * and a record timestamp. Fields are stored exactly as given, with no parsing, and stay null until
 * set.
 */
package com.mirero.app.ktv.dao;

public class KTVMessage {

    private Long id;
    private Integer MessageType;
    /**
     * MessageCreateTime and CreateTime are separate Long fields. Nothing here copies or compares
     * one to the other, so callers must set each one explicitly.
     */
    private Long MessageCreateTime;
    private String MessageContent;
    /**
     * UserInfo is kept as a single String, and this class does not parse or split it.
     */
    private String UserInfo;
    private Long CreateTime;

    public KTVMessage() {
    }

    public KTVMessage(Long id) {
        this.id = id;
    }

    /**
     * Both timestamp parameters are Long, the second and the last, so swapping them compiles
     * silently.
     */
    public KTVMessage(Long id, Integer MessageType, Long MessageCreateTime, String MessageContent, String UserInfo, Long CreateTime) {
        this.id = id;
        this.MessageType = MessageType;
        this.MessageCreateTime = MessageCreateTime;
        this.MessageContent = MessageContent;
        this.UserInfo = UserInfo;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMessageType() {
        return MessageType;
    }

    public void setMessageType(Integer MessageType) {
        this.MessageType = MessageType;
    }

    public Long getMessageCreateTime() {
        return MessageCreateTime;
    }

    public void setMessageCreateTime(Long MessageCreateTime) {
        this.MessageCreateTime = MessageCreateTime;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String MessageContent) {
        this.MessageContent = MessageContent;
    }

    public String getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(String UserInfo) {
        this.UserInfo = UserInfo;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
