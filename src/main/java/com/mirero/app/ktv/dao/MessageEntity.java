/*
 * Plain mutable holder for the twelve values of one MESSAGE_ENTITY row. Every field is a nullable
 * wrapper type, so a NULL column can be held as null. MessageEntityDao fills it through the full
 * constructor or the setters and reads it through the getters.
 */
package com.mirero.app.ktv.dao;

/**
 * Entity holding one message of the message center, kept per UserId. Status is 1 for read and 2
 * for unread.
 */
public class MessageEntity {

    /**
     * Stays null until MessageEntityDao.updateKeyAfterInsert stores the row id assigned on insert;
     * a null here lets SQLite pick the key.
     */
    private Long id;
    private Long MessageId;
    private String MessageTitle;
    private String MessageContent;
    private Long CreateTime;
    private Long StartTime;
    private Long EndTime;
    private Integer RedirectType;
    private String RedirectValue;
    private Integer Status;
    private String PayLoad;
    private Integer UserId;

    public MessageEntity() {
    }

    /**
     * Sets only the key and leaves the other eleven fields null.
     */
    public MessageEntity(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column order that MessageEntityDao.readEntity reads: id
     * first, UserId last. Reordering parameters here silently swaps values of the same type.
     */
    public MessageEntity(Long id, Long MessageId, String MessageTitle, String MessageContent, Long CreateTime, Long StartTime, Long EndTime, Integer RedirectType, String RedirectValue, Integer Status, String PayLoad, Integer UserId) {
        this.id = id;
        this.MessageId = MessageId;
        this.MessageTitle = MessageTitle;
        this.MessageContent = MessageContent;
        this.CreateTime = CreateTime;
        this.StartTime = StartTime;
        this.EndTime = EndTime;
        this.RedirectType = RedirectType;
        this.RedirectValue = RedirectValue;
        this.Status = Status;
        this.PayLoad = PayLoad;
        this.UserId = UserId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMessageId() {
        return MessageId;
    }

    public void setMessageId(Long MessageId) {
        this.MessageId = MessageId;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String MessageTitle) {
        this.MessageTitle = MessageTitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String MessageContent) {
        this.MessageContent = MessageContent;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public Long getStartTime() {
        return StartTime;
    }

    public void setStartTime(Long StartTime) {
        this.StartTime = StartTime;
    }

    public Long getEndTime() {
        return EndTime;
    }

    public void setEndTime(Long EndTime) {
        this.EndTime = EndTime;
    }

    public Integer getRedirectType() {
        return RedirectType;
    }

    public void setRedirectType(Integer RedirectType) {
        this.RedirectType = RedirectType;
    }

    public String getRedirectValue() {
        return RedirectValue;
    }

    public void setRedirectValue(String RedirectValue) {
        this.RedirectValue = RedirectValue;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer Status) {
        this.Status = Status;
    }

    public String getPayLoad() {
        return PayLoad;
    }

    public void setPayLoad(String PayLoad) {
        this.PayLoad = PayLoad;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer UserId) {
        this.UserId = UserId;
    }

}
