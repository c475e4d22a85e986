/*
 * Holds one row's worth of values as a plain bean with sixteen boxed fields, which MySongPkInfoDao
 * moves to and from table columns in a fixed order. When loading, the DAO calls the all-fields
 * constructor or the setters. After an insert, it writes the new row id back through setId.
 * Because every field is boxed, a null here becomes SQL NULL in the table and the other way round.
 */
package com.mirero.app.ktv.dao;

/**
 * Entity mapped to table "MY_SONG_PK_INFO".
 */
public class MySongPkInfo {

    /**
     * Null until the object is inserted or loaded; MySongPkInfoDao.updateKeyAfterInsert fills it
     * with the row id SQLite assigned.
     */
    private Long id;
    private Integer Uid;
    private String Sid;
    private String SongName;
    private Integer Score;
    private Integer WinCnt;
    private Integer LossCnt;
    private Integer DrawCnt;
    /**
     * Boolean in Java, but MySongPkInfoDao stores it as an INTEGER column: true as 1, false as 0,
     * and null stays NULL.
     */
    private Boolean Pkable;
    private String Reason;
    private String LatestPkMsg;
    private Integer LatestPkUid;
    private Long SongCreateTime;
    private String Siid;
    /**
     * Kept as raw text; this class never parses or checks it, so any string, valid JSON or not,
     * round-trips unchanged.
     */
    private String SongDetailJson;
    private Long CreateTime;

    public MySongPkInfo() {
    }

    public MySongPkInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameter order must match the column order 0–15 used by MySongPkInfoDao.readEntity, which
     * passes cursor values here by position. Reordering parameters without changing the DAO puts
     * column values into the wrong fields, and same-typed neighbours such as Score, WinCnt,
     * LossCnt and DrawCnt would not cause a compile error.
     */
    public MySongPkInfo(Long id, Integer Uid, String Sid, String SongName, Integer Score, Integer WinCnt, Integer LossCnt, Integer DrawCnt, Boolean Pkable, String Reason, String LatestPkMsg, Integer LatestPkUid, Long SongCreateTime, String Siid, String SongDetailJson, Long CreateTime) {
        this.id = id;
        this.Uid = Uid;
        this.Sid = Sid;
        this.SongName = SongName;
        this.Score = Score;
        this.WinCnt = WinCnt;
        this.LossCnt = LossCnt;
        this.DrawCnt = DrawCnt;
        this.Pkable = Pkable;
        this.Reason = Reason;
        this.LatestPkMsg = LatestPkMsg;
        this.LatestPkUid = LatestPkUid;
        this.SongCreateTime = SongCreateTime;
        this.Siid = Siid;
        this.SongDetailJson = SongDetailJson;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    /**
     * Besides ordinary callers, MySongPkInfoDao calls this after an insert and when refreshing an
     * entity from a cursor, so the value set here can be replaced by the stored row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return Uid;
    }

    public void setUid(Integer Uid) {
        this.Uid = Uid;
    }

    public String getSid() {
        return Sid;
    }

    public void setSid(String Sid) {
        this.Sid = Sid;
    }

    public String getSongName() {
        return SongName;
    }

    public void setSongName(String SongName) {
        this.SongName = SongName;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer Score) {
        this.Score = Score;
    }

    public Integer getWinCnt() {
        return WinCnt;
    }

    public void setWinCnt(Integer WinCnt) {
        this.WinCnt = WinCnt;
    }

    public Integer getLossCnt() {
        return LossCnt;
    }

    public void setLossCnt(Integer LossCnt) {
        this.LossCnt = LossCnt;
    }

    public Integer getDrawCnt() {
        return DrawCnt;
    }

    public void setDrawCnt(Integer DrawCnt) {
        this.DrawCnt = DrawCnt;
    }

    /**
     * May return null when the column was NULL, so unboxing needs a null check first.
     */
    public Boolean getPkable() {
        return Pkable;
    }

    public void setPkable(Boolean Pkable) {
        this.Pkable = Pkable;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getLatestPkMsg() {
        return LatestPkMsg;
    }

    public void setLatestPkMsg(String LatestPkMsg) {
        this.LatestPkMsg = LatestPkMsg;
    }

    public Integer getLatestPkUid() {
        return LatestPkUid;
    }

    public void setLatestPkUid(Integer LatestPkUid) {
        this.LatestPkUid = LatestPkUid;
    }

    public Long getSongCreateTime() {
        return SongCreateTime;
    }

    public void setSongCreateTime(Long SongCreateTime) {
        this.SongCreateTime = SongCreateTime;
    }

    public String getSiid() {
        return Siid;
    }

    public void setSiid(String Siid) {
        this.Siid = Siid;
    }

    public String getSongDetailJson() {
        return SongDetailJson;
    }

    public void setSongDetailJson(String SongDetailJson) {
        this.SongDetailJson = SongDetailJson;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
