/*
 * Declares what an online game service must offer: lifecycle calls, achievements by string key,
 * leaderboards by int board number, numbered save slots, challenges and sharing. Most calls return
 * an int instead of throwing, so every caller gets a code or value back. No implementation in this
 * package gives those codes a meaning.
 */
package com.jalmelia.achievements;

import android.content.Intent;

/**
 * An online game service as iXOnline drives it: StatsBridge keeps the values locally and
 * PlayGamesManager passes them to Play Games.
 */
public interface GameServiceApi
{
	void terminate();
	void resume();
	boolean isReady();
	void initialize(int appId);
	int reportAchievementPercent(String key, int percent);
	/**
	 * Takes the same three values as Activity.onActivityResult, so a service can receive results
	 * of screens it started.
	 */
	void dispatchResult(int request, int result, Intent data);
	void resetAchievements();
	void pause();
	int isInUse();
	int incAchievement(String key, int increment);
	int getRankFor(int board);
	int getBalance();
	String getUserName();
	int setChallengeParam(String key, String value);
	int setAchievementPercent(int percent);
	int getScores(int board, int scope, int offset, int count);
	int getValueByKey(String key, int index);
	int show(int screen, int param);
	int getTopScore(int board);
	int saveState(int slot, byte[] data, int mode);
	int loadState(int slot);
	int isAchievementComplete(String key);
	String getChallengeParam(String key);
	int getAchievementValue(String key, int index);
	int getAchievementPercent();
	int setAchievement(String key, int value);
	String getAchievement(String key, int index);
	void postScore(int board, int score);
	int startChallenge(String title, String message, String extra, int board, int score);
	int completeChallenge(String title, String message, String extra, int board, int score, int type);
	int share(String title, String message, String image, String extra, int board, int score);
}
