package com.jalmelia.achievements;

import android.content.Intent;

/**
 * Local implementation of GameServiceApi with no remote service: counters, achievements and scores live
 * in EngineSettings under prefixed keys, and most queries return fixed values.
 */
public class StatsBridge implements GameServiceApi
{
	public static StatsBridge instance = null;

	@Override
	public void terminate() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void initialize(int appId) {
		// This is the only place the static instance is set, so it stays null until initialize has
		// been called once.
		instance = this;
	}

	@Override
	public int reportAchievementPercent(String key, int percent) {
		// The "OLAA" prefix keeps these values apart from the "OLA" keys used by isAchievementComplete and
		// setAchievement.
		EngineSettings.setInt("OLAA"+key, percent);
		return percent;
	}

	@Override
	public void dispatchResult(int request, int result, Intent data) {
	}

	@Override
	public void resetAchievements() {
	}

	@Override
	public void pause() {
	}

	@Override
	public int isInUse() {
		return 1;
	}

	@Override
	public int incAchievement(String key, int increment) {
		// A negative increment is returned unchanged and never stored, so it cannot lower the
		// saved count.
		if (increment>=0)
		{
			String keyName = "OLAI" + key;
			// The stored count is accumulated and the new total returned, e.g. stored 3 plus
			// increment 2 stores and returns 5.
			increment += EngineSettings.getInt(keyName);
			EngineSettings.setInt(keyName, increment);
		}
		return increment;
	}

	@Override
	public int getRankFor(int board) {
		return 1;
	}

	@Override
	public int getBalance() {
		return 0;
	}

	@Override
	public String getUserName() {
		return null;
	}

	@Override
	public int setChallengeParam(String key, String value) {
		return 0;
	}

	@Override
	public int setAchievementPercent(int percent) {
		return 0;
	}

	@Override
	public int getScores(int board, int scope, int offset, int count) {
		return 0;
	}

	@Override
	public int getValueByKey(String key, int index) {
		return 0;
	}

	@Override
	public int show(int screen, int param) {
		return 0;
	}

	@Override
	public int getTopScore(int board) {
		return EngineSettings.getInt("OLS"+Integer.valueOf(board).toString());
	}

	@Override
	public int saveState(int slot, byte[] data, int mode) {
		return 0;
	}

	@Override
	public int loadState(int slot) {
		return 0;
	}

	@Override
	public int isAchievementComplete(String key) {
		return EngineSettings.getInt("OLA"+key);
	}

	@Override
	public String getChallengeParam(String key) {
		return null;
	}

	@Override
	public int getAchievementValue(String key, int index) {
		return 0;
	}

	@Override
	public int getAchievementPercent() {
		return 0;
	}

	@Override
	public int setAchievement(String key, int value) {
		EngineSettings.setInt("OLA"+key, value);
		return value;
	}

	@Override
	public String getAchievement(String key, int index) {
		return null;
	}

	@Override
	public void postScore(int board, int score) {
		String keyName = "OLS"+Integer.valueOf(board).toString();
		// The stored score only rises: a score that is not greater than the stored one, or
		// not positive, is ignored.
		if (score>EngineSettings.getInt(keyName) && score>0) 
			EngineSettings.setInt(keyName, score);
	}

	@Override
	public int startChallenge(String title, String message, String extra, int board, int score) {
		return 0;
	}

	@Override
	public int completeChallenge(String title, String message, String extra, int board, int score, int type) {
		return 0;
	}

	@Override
	public int share(String title, String message, String image, String extra, int board, int score) {
		return 0;
	}
}
