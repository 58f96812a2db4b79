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
	public void connect() {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void getCode(int code) {
		// This is the only place the static instance is set, so it stays null until getCode has
		// been called once.
		instance = this;
	}

	@Override
	public int getStateFor(String key, int stateCode) {
		// The "OLAA" prefix keeps these values apart from the "OLA" keys used by lookupString and
		// lookupStringIndexed.
		EngineSettings.setInt("OLAA"+key, stateCode);
		return stateCode;
	}

	@Override
	public void dispatchResult(int code, int result, Intent data) {
	}

	@Override
	public void clearCache() {
	}

	@Override
	public void resetState() {
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public int getCountByKey(String key, int increment) {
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
	public int getStatusFor(int code) {
		return 1;
	}

	@Override
	public int getTotal() {
		return 0;
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public int bindSession(String key, String value) {
		return 0;
	}

	@Override
	public int getLevelFor(int code) {
		return 0;
	}

	@Override
	public int queryItemsByCode(int typeA, int typeB, int typeC, int stateCode) {
		return 0;
	}

	@Override
	public int hasItem(String id, int state) {
		return 0;
	}

	@Override
	public int countItems(int typeA, int typeB) {
		return 0;
	}

	@Override
	public int getCountFor(int code) {
		return EngineSettings.getInt("OLS"+Integer.valueOf(code).toString());
	}

	@Override
	public int storeBlob(int offset, byte[] blob, int length) {
		return 0;
	}

	@Override
	public int getIndexFor(int code) {
		return 0;
	}

	@Override
	public int lookupString(String key) {
		return EngineSettings.getInt("OLA"+key);
	}

	@Override
	public String getStringFor(String key) {
		return null;
	}

	@Override
	public int getIndexByKey(String id, int state) {
		return 0;
	}

	@Override
	public int getCapacity() {
		return 0;
	}

	@Override
	public int lookupStringIndexed(String key, int stateCode) {
		EngineSettings.setInt("OLA"+key, stateCode);
		return stateCode;
	}

	@Override
	public String getDetailFor(String key, int stateCode) {
		return null;
	}

	@Override
	public void setFlagFor(int code, int flags) {
		String keyName = "OLS"+Integer.valueOf(code).toString();
		// The stored flag value only rises: a value that is not greater than the stored one, or
		// not positive, is ignored.
		if (flags>EngineSettings.getInt(keyName) && flags>0) 
			EngineSettings.setInt(keyName, flags);
	}

	@Override
	public int requestPurchase(String itemId, String itemName, String itemDesc, int price, int quantity) {
		return 0;
	}

	@Override
	public int requestPurchaseWithExtra(String itemId, String itemName, String itemDesc, int price, int quantity, int flags) {
		return 0;
	}

	@Override
	public int requestPurchaseFull(String itemId, String itemName, String itemDesc, String currencyCode, int price, int quantity) {
		return 0;
	}
}
