/*
 * Sign-in response whose Data holds a UserScoue with the user's total score and the points this
 * sign-in added.
 */
package com.raltetix.news.cixirb.data;

public class UserSigninResponseData extends JSONResponseData {

	private UserScoue Data;

	public UserScoue getData() {
		return Data;
	}

	public void setData(UserScoue data) {
		Data = data;
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing response object.
	 */
	public class UserScoue {
		private int Score;// 用户总积分
		private int AddScore;// 签到增加积分

		public int getScore() {
			return Score;
		}

		public void setScore(int score) {
			Score = score;
		}

		public int getAddScore() {
			return AddScore;
		}

		public void setAddScore(int addScore) {
			AddScore = addScore;
		}
	}
}
