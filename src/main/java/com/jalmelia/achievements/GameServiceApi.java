package com.jalmelia.achievements;

import android.content.Intent;

/**
 * An online game service as iXOnline drives it: StatsBridge keeps the values locally and
 * PlayGamesManager passes them to Play Games.
 */
public interface GameServiceApi
{
	void connect();
	void disconnect();
	boolean isReady();
	void getCode(int code);
	int getStateFor(String key, int stateCode);
	void dispatchResult(int code, int result, Intent data);
	void clearCache();
	void resetState();
	int getVersion();
	int getCountByKey(String key, int increment);
	int getStatusFor(int code);
	int getTotal();
	String getToken();
	int bindSession(String key, String value);
	int getLevelFor(int code);
	int queryItemsByCode(int typeA, int typeB, int typeC, int stateCode);
	int hasItem(String id, int state);
	int countItems(int typeA, int typeB);
	int getCountFor(int code);
	int storeBlob(int offset, byte[] blob, int length);
	int getIndexFor(int code);
	int lookupString(String key);
	String getStringFor(String key);
	int getIndexByKey(String id, int state);
	int getCapacity();
	int lookupStringIndexed(String key, int stateCode);
	String getDetailFor(String key, int stateCode);
	void setFlagFor(int code, int flags);
	int requestPurchase(String itemId, String itemName, String itemDesc, int price, int quantity);
	int requestPurchaseWithExtra(String itemId, String itemName, String itemDesc, int price, int quantity, int flags);
	int requestPurchaseFull(String itemId, String itemName, String itemDesc, String currencyCode, int price, int quantity);
}
