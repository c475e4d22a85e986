/*
 * Lists the string keys for a user's lottery and challenge tallies: remaining draws, challenges
 * started, draw presses, wins, losses and the matched user's uid.
 */
package com.mirero.app.ktv.model.columns;

public interface MyPawnColumns {
	//抽的到次数
	public static final String COLUMN_LOTTERY_REMAINTIMES = "LotteryRemaintimes";
	//我的当铺发起挑战数的总和
	public static final String COLUMN_MY_PAWN_COUNT = "PawnCount";
	//用户点了抽奖按钮的总数
	public static final String COLUMN_MY_DRAW_COUNT = "DrawCount";
	//我赢过别人的总和
	public static final String COLUMN_MY_WIN_COUNT = "WinCount";
	//失败次数
	public static final String COLUMN_MY_LOSE_COUNT = "LoseCount";
	//匹配到的用户UID
	public static final String COLUMN_USER_ID = "UserId";
	
}
