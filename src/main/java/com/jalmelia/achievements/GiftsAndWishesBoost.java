/*
 * Offers a menu of three PlayGamesManager actions (send a gift, make a wish, open the inbox), and
 * takes its value from PlayGamesManager's request score. The constructor builds the shared static
 * item list and stores itself as the static instance. reset then shows a dialog listing those
 * items, and a tap runs the chosen item's action on the UI thread. The About button shows a
 * message whose Ok button calls reset again through the stored instance, which returns the player
 * to the menu; for this reason a constructor must have run before either dialog is shown.
 */
package com.jalmelia.achievements;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmelia.juggleforfree.R;
import com.jalmelia.translate.tX;

public class GiftsAndWishesBoost extends Boost
{
	/**
	 * Shared by every instance and replaced on each construction; reset reads it, so it is null
	 * until the first construction.
	 */
	private static GiftItem[] items = null;	// Array of items available in the list
	/**
	 * Used by showMessage's Ok button to reopen the menu; the most recently constructed boost is
	 * the one used.
	 */
	private static GiftsAndWishesBoost instance = null;
	
	public GiftsAndWishesBoost(String text, Integer icon)
	{
		super(text, icon, 20000);
		instance = this;

		Runnable sendGift = new Runnable()
		{
			@Override
			public void run()
			{
				// Any exception from the call is swallowed so that a failing request does not
				// escape the UI-thread task; the other two actions do the same.
				try
				{
					PlayGamesManager.sendGift(tX.T("Send a Gift"));
				}
				catch(Exception e)
				{
				}
			}
		};

		Runnable makeWish = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					PlayGamesManager.sendWish(tX.T("Send a Wish"));
				}
				catch(Exception e)
				{
				}
			}
		};

		Runnable inbox = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					PlayGamesManager.openGifts();
				}
				catch(Exception e)
				{
				}
			}
		};

        // The order here sets the order of the menu rows, and so the index the click listener
        // receives.
        items = new GiftItem[] {
                new GiftItem("Send a Gift", R.drawable.icon, sendGift),
                new GiftItem("Make a Wish", R.drawable.icon, makeWish),
                new GiftItem("Inbox", R.drawable.icon, inbox)
        };
	}

	// Show a simple message
	static void showMessage(String title, String msg)
	{
		// Unlike BoostManager.showMessage, pressing Ok on this dialog reopens the gifts menu
		// through instance.reset().
		Builder builder = new Builder(iXActivity.m_Activity);
		
		builder.setTitle(tX.T(title));
		builder.setMessage(tX.T(msg));
		builder.setIcon(R.drawable.icon);

		builder.setPositiveButton(tX.T("Ok"), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				instance.reset();
			}
		});

		AlertDialog dialog = builder.create();

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
		
		AppUtils.centerDialogText(dialog);
	}

	@Override
	public int getMaxValue()
	{
		return 20000;
	}

	@Override
	public int getValue()
	{
		return PlayGamesManager.getRequestScore();
	}
	
	@Override
	public void reset()
	{
		// Dialog creation is posted to the UI thread so that reset may be called from any thread.
		iXActivity.m_Activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Builder builder = new Builder(iXActivity.m_Activity);
				
				builder.setTitle(tX.T("Gifts and Wishes!"));
				builder.setIcon(R.drawable.icon);

                // The array is captured in a final local so the click listener indexes the same
                // array the adapter shows, even if a later construction replaces items.
                final GiftItem[] gifts = items;

				// Each row's text comes from GiftItem.toString(), and getView only centres and
				// recolours the row.
				builder.setAdapter(new ArrayAdapter<GiftItem>(iXActivity.m_Activity, android.R.layout.select_dialog_item, android.R.id.text1, items)
				{
					@Override
					public View getView(int position, View convertView, ViewGroup parent)
					{
						View v = super.getView(position, convertView, parent);
						
					    TextView text = (TextView) v.findViewById(android.R.id.text1);

				        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						text.setTextColor(0xFFB1CC3A);

					    return v;
					}
				}, 
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int item)
						{
							try
							{
								// The item index matches its position in the array; the action is
								// posted to the UI thread, and any exception is ignored.
								iXActivity.m_Activity.runOnUiThread(gifts[item].action);
							}
							catch(Exception e)
							{
							}
						}
					}
				);

				builder.setPositiveButton(tX.T("Done"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Done redraws the boost list before dismissing this menu.
						BoostManager.showBoosts();

						dialog.dismiss();
					}
				});

				builder.setNegativeButton(tX.T("About Gifts"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// The About message's Ok button brings this menu back through
						// instance.reset().
						showMessage("About Gifts", "Go ahead, be generous and send a gift to a friend! Or Make a Wish and ask a friend to send you a gift.");

						dialog.dismiss();
					}
				});

				AlertDialog dialog = builder.create();

				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.show();
				
				AppUtils.centerDialogText(dialog);
			}
		});
	}

	@Override
	public boolean isFairPlay()
	{
		// Offered only once the PlayGamesManager client is ready, and outside modes 7 and 8.
		return PlayGamesManager.isClientReady() && BoostManager.getMode() != 7 && BoostManager.getMode() != 8;
	}

    // Represents each item in the list
    class GiftItem
    {
        public String text;
        public int iconRes;
        public Runnable action;

        public GiftItem(String text, Integer icon, Runnable action)
        {
            this.text = text;
            this.iconRes = icon;
            this.action = action;
        }

        @Override
        public String toString()
        {
            // The list adapter displays this string, so the label passes through tX.T here rather
            // than when the item is built.
            return tX.T(text);
        }
    }
}
