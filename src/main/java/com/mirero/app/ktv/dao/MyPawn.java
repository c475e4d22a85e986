/*
 * Mutable per-user tally record holding several independent Integer counters plus a creation
 * stamp. Each setter changes one counter only, and the class keeps no relation between them. For
 * example, WinCount plus LoseCount is not kept equal to any other count.
 */
package com.mirero.app.ktv.dao;

public class MyPawn {

	private Long id;
	private Integer UserId;
	private Integer DrawCount;
	private Integer PawnCount;
	private Integer WinCount;
	private Integer LoseCount;
    /**
     * All counters start null after the no-arg or id-only constructor. Incrementing one through
     * its getter before it is set throws NullPointerException on unboxing.
     */
    private Integer LotteryRemaintimes;
    private Integer HitCount;
    private Long CreateTime;

    public MyPawn() {
    }

    public MyPawn(Long id) {
        this.id = id;
    }

    /**
     * Seven consecutive Integer parameters run from UserId to HitCount, so an argument placed one
     * slot off compiles and silently stores wrong values in two counters.
     */
    public MyPawn(Long id, Integer UserId, Integer DrawCount, Integer PawnCount, Integer WinCount, Integer LoseCount, Integer LotteryRemaintimes, Integer HitCount, Long CreateTime) {
        this.id = id;
        this.UserId = UserId;
        this.DrawCount = DrawCount;
        this.PawnCount = PawnCount;
        this.WinCount = WinCount;
        this.LoseCount = LoseCount;
        this.LotteryRemaintimes = LotteryRemaintimes;
        this.HitCount = HitCount;
        this.CreateTime = CreateTime;
    }

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Integer getUserId() {
		return UserId;
	}
	public void setUserId(Integer userId) {
		UserId = userId;
	}
	public Integer getDrawCount() {
		return DrawCount;
	}
	public void setDrawCount(Integer drawCount) {
		DrawCount = drawCount;
	}
	public Integer getPawnCount() {
		return PawnCount;
	}
	public void setPawnCount(Integer pawnCount) {
		PawnCount = pawnCount;
	}
	public Integer getWinCount() {
		return WinCount;
	}
	public void setWinCount(Integer winCount) {
		WinCount = winCount;
	}
	public Integer getLoseCount() {
		return LoseCount;
	}
	public void setLoseCount(Integer loseCount) {
		LoseCount = loseCount;
	}
	public Integer getLotteryRemaintimes() {
		return LotteryRemaintimes;
	}
	public void setLotteryRemaintimes(Integer lotteryRemaintimes) {
		LotteryRemaintimes = lotteryRemaintimes;
	}
	public Integer getHitCount() {
		return HitCount;
	}
	public void setHitCount(Integer hitCount) {
		HitCount = hitCount;
	}
	public Long getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(Long createTime) {
		CreateTime = createTime;
	}
}
