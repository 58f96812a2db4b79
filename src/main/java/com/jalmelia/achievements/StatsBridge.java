package com.jalmelia.achievements;

import android.content.Intent;

/**
 * Local implementation of GameServiceApi with no remote service: counters, states and flags live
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
	public void initialize(int code) {
		// This is the only place the static instance is set, so it stays null until initialize has
		// been called once.
		instance = this;
	}

	@Override
	public int reportAchievementPercent(String key, int stateCode) {
		// The "OLAA" prefix keeps these values apart from the "OLA" keys used by isAchievementComplete and
		// setAchievement.
		EngineSettings.setInt("OLAA"+key, stateCode);
		return stateCode;
	}

	@Override
	public void dispatchResult(int code, int result, Intent data) {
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
	public int getRankFor(int code) {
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
	public int setAchievementPercent(int code) {
		return 0;
	}

	@Override
	public int getScores(int typeA, int typeB, int typeC, int stateCode) {
		return 0;
	}

	@Override
	public int getValueByKey(String id, int state) {
		return 0;
	}

	@Override
	public int show(int typeA, int typeB) {
		return 0;
	}

	@Override
	public int getTopScore(int code) {
		return EngineSettings.getInt("OLS"+Integer.valueOf(code).toString());
	}

	@Override
	public int saveState(int offset, byte[] blob, int length) {
		return 0;
	}

	@Override
	public int loadState(int code) {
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
	public int getAchievementValue(String id, int state) {
		return 0;
	}

	@Override
	public int getAchievementPercent() {
		return 0;
	}

	@Override
	public int setAchievement(String key, int stateCode) {
		EngineSettings.setInt("OLA"+key, stateCode);
		return stateCode;
	}

	@Override
	public String getAchievement(String key, int stateCode) {
		return null;
	}

	@Override
	public void postScore(int code, int flags) {
		String keyName = "OLS"+Integer.valueOf(code).toString();
		// The stored flag value only rises: a value that is not greater than the stored one, or
		// not positive, is ignored.
		if (flags>EngineSettings.getInt(keyName) && flags>0) 
			EngineSettings.setInt(keyName, flags);
	}

	@Override
	public int startChallenge(String itemId, String itemName, String itemDesc, int price, int quantity) {
		return 0;
	}

	@Override
	public int completeChallenge(String itemId, String itemName, String itemDesc, int price, int quantity, int flags) {
		return 0;
	}

	@Override
	public int share(String itemId, String itemName, String itemDesc, String currencyCode, int price, int quantity) {
		return 0;
	}
}
