/*
 * Lets the player enter a promo code in a dialog and records its value through PlayGamesManager.
 * The constructor picks a code table by package name, then reapplies any code stored in secure
 * settings. Codes entered in the dialog go through the same applyCode, which stores the code on
 * success. getValue reports the promo value only within 0 to 20000, and the boost counts as
 * complete once that value is positive.
 */
package com.jalmelia.achievements;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalmelia.juggleforfree.R;
import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

import java.util.Locale;

public class PromoCodeBoost extends Boost
{
	/**
	 * Stays null if the constructor throws before the assignment, in which case applyCode matches
	 * nothing.
	 */
	private PromoCode[] promoCodes = null;
	
	public PromoCodeBoost(String text, Integer icon)
	{
		super(text, icon, 20000);
		
		try
		{
			if(iXActivity.m_Activity.getPackageName().endsWith(".fmnfree") || (iXActivity.m_Activity.getPackageName().endsWith(".sscfree")))
			{
				promoCodes = new PromoCode[] {
					new PromoCode("APPGRATUITA", 20000, 21, 6, 2015, 24, 6, 2015),
				};
			}
			else
			{
				promoCodes = new PromoCode[] {
					new PromoCode("BRAZIL14", 2500, 14, 7, 2014, 31, 8, 2014),
				};
			}
			
			String code = EngineSettings.getSecureString("B_PROMOCODE");

			if(code != null)
			{
				applyCode(code, true);
			}
		}
		catch(Exception ex)
		{
		}
	}

	private boolean applyCode(String code, boolean onStartup)
	{
		// Matching ignores case because the entry is upper-cased first, but the code is stored
		// exactly as typed.
		String upperCode = code.toUpperCase(Locale.ENGLISH);
		
		if(promoCodes != null)
		{
			for(int index = 0; index < promoCodes.length; index++)
			{
				// The first valid code wins: its id and end time go to PlayGamesManager before the
				// raw code is stored, and a false return means nothing was applied or stored.
				if(promoCodes[index].isValid(upperCode, onStartup))
				{
					PlayGamesManager.applyPromoCode(upperCode, promoCodes[index].getId(), promoCodes[index].getEndTime());
					EngineSettings.storeSecure("B_PROMOCODE", code);
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public int getMaxValue()
	{
		return 20000;
	}

	@Override
	public int getValue()
	{
		int value = PlayGamesManager.getPromoValue();
		
		// Values outside 0 to 20000 read as 0, which also makes isComplete return false.
		if(value >= 0 && value <= 20000)
		{
			return value;
		}

		return 0;
	}

	@Override
	public void reset()
	{
		Builder builder = new Builder(iXActivity.m_Activity);
		
		builder.setTitle(tX.T("Promo Code"));
		builder.setMessage(tX.T("Enter Promo Code:"));
		builder.setIcon(R.drawable.icon);

		final EditText input = new EditText(iXActivity.m_Activity);
		builder.setView(input);

		builder.setPositiveButton(tX.T("Ok"), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String code = input.getText().toString();

				// Success redraws the boost list, while failure shows an error message and the
				// typed text is discarded with the dialog.
				if(applyCode(code, false))
				{
					BoostManager.showBoosts();
				}
				else
				{
					BoostManager.showMessage(tX.T("Invalid or expired code"), tX.T("Sorry but that promo code is invalid or has expired. Please check that you have entered it correctly."));
				}
			}
		});

		AlertDialog dialog = builder.create();

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
		
		AppUtils.centerDialogText(dialog);
	}

	@Override
	public void updateText()
	{
		int value = getValue();
		
		// With no promo value, the title is left unchanged.
		if(value > 0)
		{
			String coins = BoostManager.formatAmount(value);
			
			title = tX.T(label) + "\n(" + coins + ")";
		}
	}
	
	@Override
	public boolean isFairPlay()
	{
		return mX.IsPlayingFair() && BoostManager.getMode() != 6 && !iXActivity.m_Activity.getPackageName().endsWith("amazonhs");
	}

	@Override
	public boolean isComplete()
	{
		return getValue() > 0;
	}

}
