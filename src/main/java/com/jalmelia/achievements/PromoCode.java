/*
 * Holds a promo code with a validity window built from day, month and year values, and checks
 * entered codes against it without regard to case.
 */
package com.jalmelia.achievements;

import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("unused")
public class PromoCode
{
	private String code;
	private int id;
	private long startTime;
	private long endTime;

	public PromoCode(String promoCode, int promoId, int sDay, int sMonth, int sYear, int eDay, int eMonth, int eYear)
	{
		try
		{
			// Uppercasing with Locale.ENGLISH makes the match independent of the device locale.
			code = promoCode.toUpperCase(Locale.ENGLISH);
			id = promoId;

			Calendar timeValue = Calendar.getInstance();
			// Calendar months are zero-based, so month 1 becomes 0, and the time of day stays the
			// one at construction.
			timeValue.set(sYear, sMonth - 1, sDay);
			startTime = timeValue.getTimeInMillis();

			timeValue = Calendar.getInstance();
			timeValue.set(eYear, eMonth - 1, eDay);
			endTime = timeValue.getTimeInMillis();
		}
		catch (Exception exc)
		{
			Log.i("iX", "iXPromoCode Exception " + exc + " " + Log.getStackTraceString(exc));
		}
	}

	public int getId()
	{
		return id;
	}

	public boolean isValid(String code, boolean ignoreTime)
	{
		boolean validCode = false;
		if (code != null && !code.isEmpty())
		{
			code = code.toUpperCase(Locale.ENGLISH);
			if (this.code.equals(code))
			{
				long currentTime = System.currentTimeMillis();
				// The start is inclusive and the end exclusive; an endTime of 0, or ignoreTime,
				// skips only the end check.
				if (currentTime >= startTime && (endTime == 0 || currentTime < endTime || ignoreTime))
				{
					validCode = true;
				}
			}
		}
		return validCode;
	}

	public long getEndTime()
	{
		return endTime;
	}
}
