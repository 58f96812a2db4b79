/*
 * Collects the Boost sources once, in the constructor, into a static array that getAvailableBoost
 * sums, with caps, into the amount showLockedDialog adds to the achievement score to decide
 * whether a feature is open. The static mode picks the unit words and the text formatAmount
 * produces in every dialog. Each dialog is built inside runOnUiThread, and the boost list
 * refreshes itself on a Handler at doubling delays while dialogOpen stays true. The video bonus
 * dialog stores pendingAmount and pendingReward, and mX later reports back through onAwardResult,
 * which credits and clears them.
 */
package com.jalmelia.achievements;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmelia.juggleforfree.R;
import com.jalmelia.ads.IMXNotify;
import com.jalmelia.ads.mX;
import com.jalmelia.translate.tX;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@SuppressWarnings("unused")
public class BoostManager implements IMXNotify {
	/**
	 * Set by the constructor; click handlers and showBoosts reach the list dialog through it, so
	 * showBoosts does nothing before construction.
	 */
	private static BoostManager instance = null;
	/**
	 * Null until the constructor finishes, and it holds only boosts whose isFairPlay returned
	 * true.
	 */
	private static Boost[] boosts = null;
	/**
	 * True while the boost list is showing; the refresh loop in refreshAfterDelay reschedules
	 * itself only while this stays true.
	 */
	private static boolean dialogOpen = false; 
	/**
	 * Set true by either accepting button in showBoostDialog and cleared by No or by any
	 * onAwardResult call, success or not.
	 */
	private static boolean pendingReward = false;
	private static String rewardName = null;
	/**
	 * Amount offered in the open bonus dialog; onAwardResult zeroes it before crediting so a
	 * second callback cannot credit it again.
	 */
	private static int pendingAmount = 0;
	/**
	 * Count of accepted bonus offers; each one grows the next base offer by ten percent.
	 */
	private static int claimCount = 0;
	/**
	 * Only switches the list title and the About text between their two wordings.
	 */
	public static boolean enabled = true;

	// 0 = Multiplier 
	// 1 = XP
	// 2 = % Bonus
	// 3 = Kudos
	// 4 = Energy
	// 5 = Krill
	// 6 = Time
	// 7 = Flowers
	// 8 = Glowy

	private static int mode = PlayGamesManager.getBoostMode();
	
	/**
	 * showBoostDialog shows nothing unless this is true.
	 */
	private static boolean dialogsEnabled = false;
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Takes effect on the next call to formatAmount or the unit-name methods; labels already built
	 * keep their old text until refreshed.
	 */
	public static void setMode( int mode )  {
		BoostManager.mode = mode;
	}

	public static int getMode() {
		return BoostManager.mode;
	}

	/**
	 * Renders an amount in the current mode's unit using locale number formatting, with "0" as the
	 * starting text.
	 */
	public static String formatAmount( int amount ) {
		
		String text = "0";

		if ( BoostManager.mode == 1 ) {

			text = NumberFormat.getIntegerInstance().format(amount) + " XP";

		} else if ( BoostManager.mode == 3 ) {

			text = NumberFormat.getIntegerInstance().format(amount) + " Kudos";
			
		} else if ( BoostManager.mode == 4 ) {

			text = NumberFormat.getIntegerInstance().format(amount) + " kJ";
			
		} else if ( BoostManager.mode == 2 ) {

			// Mode 2 amounts are hundredths of a percent, so 250 becomes 2.5 and shows as "2.5%".
			double d = amount / 100.0D;
			
			text = String.valueOf( d ) + "%";
			
		} else if ( BoostManager.mode == 5 ) { 

			text = NumberFormat.getIntegerInstance().format(amount) + " Krill";

		} else if ( BoostManager.mode == 6 ) { 

			// Mode 6 amounts are minutes, broken into days, hours and minutes: 1565 is 1440 + 125,
			// giving "1 Days 2 Hours 5 Minutes".
			int minutes = amount;
			
			text = "";
			
			if ( minutes >= ( 24 * 60 ) ) {
				int daysPlayed = minutes / ( 60 * 24 );
				minutes -= ( daysPlayed * ( 60 * 24 ) );
				text = text + NumberFormat.getIntegerInstance().format(daysPlayed);
				text = text + " Days ";
			}
			if ( minutes >= 60 ) {
				int hoursPlayed = minutes / 60;
				text = text + NumberFormat.getIntegerInstance().format(hoursPlayed);
				text = text + " Hours ";
				minutes -= ( hoursPlayed * 60 ) ;
			}
			// Zero leftover minutes are dropped, so 120 gives "2 Hours", and an amount of 0 ends
			// as an empty string after the trim.
			if ( minutes > 0 ) {
				text = text + NumberFormat.getIntegerInstance().format(minutes);
				text = text + " Minutes";
			}
			text = text.trim();
		
		} else if ( BoostManager.mode == 7 ) { 

			text = NumberFormat.getIntegerInstance().format(amount) + " Flowers";

		} else if ( BoostManager.mode == 8 ) { 
			
			text = NumberFormat.getIntegerInstance().format(amount) + " Glowy Things";

		} else {
			
			// Mode 0 and any unlisted mode land here; amounts are ten-thousandths of a multiplier,
			// so 15000 shows as "1.5X".
			double d = amount / 10000.0D;

			// Raising the fraction digits to 9 keeps small fractions such as 10001 / 10000 from
			// being rounded to the default three digits.
			NumberFormat referenceFormat = NumberFormat.getInstance();
			if (referenceFormat instanceof DecimalFormat) {
				(( DecimalFormat ) referenceFormat).setMaximumFractionDigits(9);
			}
			
			text = referenceFormat.format(d) + "X";
		}

		return text;
	}
	
	public BoostManager() {
		
		// Set first, so callbacks can reach the instance even if building the list fails below.
		BoostManager.instance = this;
		
		try {
			// Each boost is added inside its own try, so one constructor failing drops only that
			// entry.
			List<Boost> tempboosts = new ArrayList<Boost>();

			try {
				addBoost( tempboosts,  new DailyReward( "Daily Rewards", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}

			try {
				addBoost( tempboosts,  new DaysPlayedBoost( "Total Days", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			try {
				addBoost( tempboosts,  new PlayingTimeBoost( "Total Time", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}

			try {
				addBoost( tempboosts,  new LoyaltyBonus( "Bramblefox Loyalty Boost", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			try {
				addBoost( tempboosts,  new QuestBoost( "Quests", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			try {
				addBoost( tempboosts,  new DailyVideoBoost( "Watch Daily Videos", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}

			try {
				addBoost( tempboosts,  new GiftsAndWishesBoost( "Gifts and Wishes", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}

			try {
				addBoost( tempboosts,  new OffersBoost( "FREE Bonus Boosts", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}

			try { 
				addBoost( tempboosts,  new WelcomeBoost( "Welcome Bonus", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			// Only the boosts added so far are shuffled, seeded from the clock, so their order
			// changes on every construction.
			Collections.shuffle( tempboosts, new Random(System.currentTimeMillis()) );

			try {
				insertBoostAt( 0, tempboosts,  new ScoreAchievement( "Achievements", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			try {
				// Inserted at index 0 after Achievements, so SignIn ends up first and Achievements
				// second.
				insertBoostAt( 0, tempboosts,  new GooglePlayGamesSignInBoost( "SignIn", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			try {
				// The three boosts added after the shuffle always sit at the end, in this order.
				addBoost( tempboosts,  new PromoCodeBoost( "Promo Code", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			
			try {
				addBoost( tempboosts,  new TranslationBoost( "Help us Translate the Game!", R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			try {
				// The label takes the unit name of the mode in force when the constructor runs.
				addBoost( tempboosts,  new LeaderboardBoost( "Total " + BoostManager.getUnitName(), R.drawable.icon ) );
			} catch ( Exception ex ) {
			}
			
			// Replaced only if every step above succeeds; an exception before this leaves boosts
			// as it was.
			BoostManager.boosts = new Boost[tempboosts.size()];
			tempboosts.toArray( boosts );

		} catch ( Exception ex ) {
			Log.i("iX", "Boosts Constructor Exception " + ex + " " + android.util.Log.getStackTraceString(ex));
		}
		
	}

	/**
	 * Places a boost only when isFairPlay passes; the index must be within the list size, and 0
	 * always is.
	 */
	private static void insertBoostAt(
			int index, List<Boost> tempboosts, Boost boost) {
		
		if ( boost.isFairPlay() ) {
			tempboosts.add( index, boost);
		}
		
	}

	private static void addBoost( List<Boost> tempboosts, Boost boost) {

		if ( boost.isFairPlay() ) {
			tempboosts.add( boost);
		}
		
	}

	/**
	 * Returns 1 when the feature is already open and 0 otherwise; the explanatory dialog is queued
	 * on the UI thread, so 0 comes back before it shows. A null title turns the call into a check
	 * only, and any exception also yields 0.
	 */
	public static int showLockedDialog(final String title, final String message, final String testSku, final int value ) {

		try {

			final int total = PlayGamesManager.computeAchievementScore() + BoostManager.getAvailableBoost();
		
			// A value of 0 or less is never met by the total; in mode 6 any value up to 1440, one
			// day of minutes, opens at once.
			if ( ( value > 0 && total >= value ) || ( mode == 6 && value <= 1440 ) ) {
				return 1;
			}

			String skuName = testSku;
			if ( skuName != null ) {
				// Spaces become underscores, so "Hard Mode" is looked up as "Hard_Mode".
				skuName = skuName.replace( " ", "_" );
			}
			final String sku = skuName;
					
			String skuToCheck = sku;
			
			if ( skuToCheck != null && iXActivity.m_Activity.getPackageName().endsWith(".sscamazonhs") ) {
				skuToCheck = skuToCheck + "_hs";
			}
			
			// && binds tighter than ||, so productId stays null when purchases are unsupported or
			// the billing manager does not know the sku; a null productId removes the purchase
			// button and the "unlock now" wording.
			if ( !iXActivity.IAPIsSupported() || skuToCheck != null && !BillingManager.checkSku( skuToCheck ) ) {
				skuToCheck = null;
			}
			
			final String productId = skuToCheck;
			
			// The purchase check uses the possibly suffixed productId, while isClaimed uses the
			// plain underscored sku.
			if ( productId != null && iXActivity.IAPHasPurchased( productId ) || CrossPromoManager.isClaimed( sku ) ) {
				return 1;
			}

			if ( title == null ) {
				return 0;
			}
					
			iXActivity.m_Activity.runOnUiThread(
			
				new Runnable() {
			
					@Override
					public void run() {
			
						AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity); 
						
						builder.setTitle( tX.T( title ) );
						
						String text = null;
						boolean welcomeShown = false;
						
						// In mode 6 the welcome text appears only once, because markAwarded is
						// called as soon as it is chosen.
						if ( mode == 6 ) {
							welcomeShown = !WelcomeBoost.isAwarded();
							if ( welcomeShown ) {
								WelcomeBoost.markAwarded();
								// award is in minutes, so dividing by a day's minutes gives the
								// number of puzzles unlocked.
								text = tX.T("You've completed today's puzzle.") + "\n\n" + tX.T( "Each day you play a new puzzle will be available to test your skills" ) + ".\n\n" + tX.T( "As a welcome bonus, we've made the next " + (WelcomeBoost.award / ( 24 * 60 )) + " puzzles available for you to play right now!" );
							} else {
										
								boolean showSignIn = !GooglePlayGamesSignInBoost.isAwarded();
								
								long time = System.currentTimeMillis();
			
								// Time to the next day start, rounded up to a minute: 5430 seconds
								// gives 1 hour, then 1830 seconds gives 30 + 1 = 31 minutes, "1
								// hours 31 minutes"; under an hour the hours part is omitted.
								long seconds = ( AppUtils.nextDayStart( time ) - time ) / 1000L;
								int hours = (int) (seconds / 3600);
								seconds = seconds - ( hours * 3600 );
								int minutes = (int) (seconds / 60) + 1;
								if ( minutes > 60 ) {
									hours++;
									minutes = 0;
								}
								String nextDay = ( hours > 0 ? hours + " hours " : "" ) + minutes + " minutes";
								
								// Players without an active session see the sign-in pitch every
								// time; signed-in players see the bonus text only until
								// markAwarded has run once.
								if ( showSignIn || !PlayGamesManager.isActiveSession() ) {
									
									GooglePlayGamesSignInBoost.markAwarded();
									if ( PlayGamesManager.isActiveSession() ) {
										text = tX.T("You've completed today's puzzle.") + tX.T("\n\nAs a bonus because you are signed into Google Play Games, we've made the next " + (GooglePlayGamesSignInBoost.awardAmount / 1440) + " puzzles available for you to play right now!\n\n");
									} else {
										text = tX.T("You've completed today's puzzle.") + " " + tX.T("Come back in") + " " + nextDay + " " + tX.T("for tomorrow's puzzle!\n\n");
										text = text + tX.T("Sign in to Google Play Games to unlock achievements and sync your progress across devices and as a bonus we will make the next " + ( GooglePlayGamesSignInBoost.awardAmount / 1440 ) + " puzzles available for you to play right now!\n\n");
									}
	
									
								} else {
									text = tX.T("You've completed today's puzzle.") + " " + tX.T("Come back in") + " " + nextDay + " " + tX.T("for tomorrow's puzzle!\n\n");
								}
								
								if ( message != null ) {
									text += tX.T(message) + "\n\n";
								}
								
								text += tX.T( "If you'd prefer to play the game now at your own pace and without ads, you can purchase the full ad-free game below." );
								
							}
						} else {
							// Modes other than 6 show the translated message as given; if that
							// yields null, the generic line below is used instead.
							text = tX.T(message);
						}
			
						if ( text == null ) {
							text = tX.T("This feature is unlocked when you have earned ") + formatAmount(value) + ".";
						} else {
							if ( mode == 7 || mode == 8 ) {
								// Modes 7 and 8 add the amount still missing, value minus total.
								text = text + "\n\n" + tX.T("Collect another ") + formatAmount( value - total ) + tX.T(" to play this mode") + "!";
							}
						}
						
						// The current-total summary and boost hint are skipped for modes 6, 7, 8
						// and 9999.
						if ( mode != 6 && mode != 7 && mode != 8 && mode != 9999 ) {
							
							text = text + "\n\n" + tX.T("You currently have ") + formatAmount(total)  + ".";
			
							text = text + tX.T(" Boost your ") + BoostManager.getUnitName() + tX.T(" below");
							
							if ( productId != null ) {
								text = text + tX.T(" or unlock this feature now.");
							} else {
								text = text + ".";
							}
			
						}
			
						builder.setMessage( text );
						builder.setIcon(R.drawable.icon);
			
						String buttonTitle = tX.T( "Unlock" );
						
						// The button shows the store price when BillingManager has one, else just
						// "Unlock".
						if ( productId != null ) {
							String price = BillingManager.getPrice(productId);
							if ( price != null ) {
								price = buttonTitle + " (" + price + ")";
							} else {
								price = buttonTitle;
							}
							builder.setNegativeButton( price,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										iXActivity.IAPDoPurchase( productId );
									}
				
								}
							);
						} else {
							// Without a product, mode 6 offers a store link for the current
							// package, except while the welcome text is showing.
							if ( mode == 6 && !welcomeShown ) {
								builder.setNegativeButton( "Play Now!",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												CrossPromoManager.openMarket( CrossPromoManager.getCurrentPackage(), "daysupsell");
											}
				
										}
									);
								
							}
						}
						
						
						// The neutral button is left out for mode 9999 and for one package-name
						// suffix; in mode 6 it offers sign-in, elsewhere it opens the boost list.
						if ( mode != 9999 && !iXActivity.m_Activity.getPackageName().endsWith( "amazonhs" ) ) {
							if ( mode == 6 ) {
								if ( !PlayGamesManager.isActiveSession() && !welcomeShown  ) {
									builder.setNeutralButton( tX.T("Sign In"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												PlayGamesManager.openSignIn();
											}
										}
									);
								}
								
							} else {
			
								String buttonOfferTitle = tX.T("Boost ") + BoostManager.getUnitName();
								// Long titles keep only the first word, so "Boost Multiplier" (16
								// characters) becomes "Boost".
								if ( buttonOfferTitle.length() > 10 ) {
									int space = buttonOfferTitle.indexOf( ' ' );
									if ( space > 0 ) {
										buttonOfferTitle = buttonOfferTitle.substring( 0, space );
									}
								}
								
								builder.setNeutralButton( buttonOfferTitle,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											BoostManager.instance.showBoostList();
										}
		
									}
								);
			
							}
						}
						
						builder.setPositiveButton( tX.T( mode == 6 ? "Ok" : "Back" ), 
								
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										boolean showOffer = true;

										// The free-unlock offer takes priority; the upsell is
										// tried only when no offer was queued.
										if ( sku != null && showFreeUnlockOffer( title, sku ) ) {
												showOffer = false;
										}
										
										if ( showOffer ) {
											showUpsell();
										}
										
									}
								}
						);
						
						AlertDialog alert = builder.create();
						// Flags are set after create and before show so the dialog opens full
						// screen.
						alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						alert.show();
						AppUtils.centerDialogText(alert);
			
					}
				}
			);
			
		} catch ( Exception ex ) {
			
		}

		return 0;
		
	}
	
	/**
	 * Returns true once the offer dialog has been queued, which tells the caller to skip the
	 * upsell. Certain package names never get the offer, and a negative index from findBestIndex
	 * means there is no app to offer.
	 */
	public static boolean showFreeUnlockOffer(final String title, final String sku) {
		
		boolean result = false;

		try {

			String package1 = iXActivity.m_Activity.getPackageName();

			if ( !package1.contains( "amazon") ) {
				final int index = CrossPromoManager.findBestIndex( sku );
				
				if ( index >= 0 ) {
					
					// The offer goes ahead if the cooldown can be taken or the app at index is
					// claimable for this sku.
					if ( EngineSettings.tryAcquireCooldown("BOOST_UNLOCK", 1) || CrossPromoManager.isClaimable( index, sku ) ) {
							
						iXActivity.m_Activity.runOnUiThread(
								new Runnable() {

									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
										
										builder.setTitle( "Unlock " + title + " for FREE?" );
										
										builder.setMessage( tX.T("Play " + CrossPromoManager.getAppTitle( index ) + " FREE (another one of our games) and " + title + " will be unlocked for you.\n\nThe offer of a FREE unlock is valid for the next 48 hours.") );
	
										builder.setIcon(R.drawable.icon);
										builder.setNegativeButton( tX.T( "No, thanks" ),
												new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													Analytics.trackEventFull("CPI", "OfferNo", CrossPromoManager.getAppTitle( index ), 0 );
												}
											}
										);
										builder.setPositiveButton( tX.T( "FREE Unlock" ),
												
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Unlocking goes through CrossPromoManager with the
													// chosen app index and the sku.
													CrossPromoManager.unlockApp( index, sku );
													Analytics.trackEventFull("CPI", "OfferYes", CrossPromoManager.getAppTitle( index ), 0 );
												}
											}
										);
										
										AlertDialog alert = builder.create();
										alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
										alert.show();
										AppUtils.centerDialogText(alert);
										
									}
								});
						
						result = true;

					}
				}
				
			}

		} catch ( Exception ex ) {
			
		}

		return result;

	}

	/**
	 * Shown at most once per cooldown period for its own key, and never for certain package names.
	 */
	public static void showUpsell() {
		
		try {

			String package1 = iXActivity.m_Activity.getPackageName();

			if ( !package1.contains( "amazon") ) {
				
				if ( EngineSettings.tryAcquireCooldown("BOOST_UPSELL", 24) ) {
						
					iXActivity.m_Activity.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {

									AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity);
									
									builder.setTitle( CrossPromoManager.getApplicationTitle() );
									
									String text = tX.T("Are you interesting in playing the full game unlocked and ad-free?" );
									
									builder.setMessage( text );
									builder.setIcon(R.drawable.icon);
									builder.setNegativeButton( tX.T( "No, thanks" ),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}
										);
									builder.setPositiveButton( tX.T( "More Info" ),
												
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													CrossPromoManager.openMarket( CrossPromoManager.getCurrentPackage(), "boostupsell");
												}
											}
									);
										
									AlertDialog alert = builder.create();
									alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
									alert.show();
									AppUtils.centerDialogText(alert);
									
								}
							}
						);

					}
			}

		} catch ( Exception ex ) {
			
		}
		
	}
	
	@Override
	public void onAwardResult( boolean success, int amount ) {
		
		// Crediting needs both a successful result and a pending reward, so a result after the
		// player chose No credits nothing.
		if ( success && pendingReward ) {

			final int award = pendingAmount;
			pendingAmount = 0;

			mX.AwardBalance( award, 
				new Runnable() {
					@Override
					public void run() {
						mX.showToast( "You've received a " + rewardName + " of " + BoostManager.formatAmount(award) + "!", false );
					}
				}
			);

		}
		
		// Cleared on every callback, so each accepted offer can be paid at most once.
		pendingReward = false;
		
	}
	
	/**
	 * Refreshes every boost's text, then shows the array through an adapter that colours each row
	 * by state: locked first, then hidden or complete, otherwise active.
	 */
	public void showBoostList() {

		try {

			if ( boosts != null ) {
				for ( int i = 0; i < boosts.length; i++ ) {
					boosts[i].updateText();
				}
			}

			iXActivity.m_Activity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
			
							AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity); 
							if ( !BoostManager.isEnabled() ) {
								builder.setTitle( tX.T("Your ") + BoostManager.getUnitName() + "!" );
							} else {
								builder.setTitle( tX.T("Boost Your ") + BoostManager.getUnitName() + "!" );
							}
							builder.setIcon(R.drawable.icon);

							// The adapter wraps the static array itself, so reset and the delayed
							// refreshes act on the same objects the rows show.
							final Boost[] items = boosts;

							final ArrayAdapter adapter = new ArrayAdapter<Boost>(iXActivity.m_Activity, 
									android.R.layout.select_dialog_item, android.R.id.text1, items) 
							{
							
								public View getView(int position, View convertView, ViewGroup parent)
								{
									View view = super.getView(position, convertView, parent);
						
									TextView tv = ( (TextView) view.findViewById(android.R.id.text1) );

					        		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

					        		if ( items[position].isLocked() ) {
					        			tv.setTextColor( 0xFFCC5A5A );
					        		} else if ( !items[position].isVisible() || items[position].isComplete() ) {
					        			tv.setTextColor( 0xFFCCCCCC );
					        		} else {
					        			tv.setTextColor( 0xFFB1CC3A ); 
					        		}

					        		return view;

								}

							};
							
							builder.setAdapter(
								adapter, 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Tapping a row calls reset() on that boost and closes
										// the list.
										dialogOpen = false;
										BoostManager.boosts[which].reset();
									}
								}
							);

							builder.setPositiveButton(tX.T("Done"), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialogOpen = false;
											dialog.dismiss();
										}
									}
							);

							builder.setNegativeButton(tX.T("About ") + BoostManager.getUnitPlural(), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

											dialogOpen = false;
																						
											String info = tX.T("As you play and unlock achievements, complete quests and give and receive gifts you will be awarded a higher ") + BoostManager.getUnitNameLower();
											// Only modes 0 and 2 say the value is applied to the
											// score.
											if ( mode == 0 || mode == 2 ) {
												info = info + tX.T(" which will be applied to your score.");
											} else {
												info = info + ".";
											}
											
											if ( BoostManager.isEnabled() ) {
												info = info + "\n\n" + tX.T("If you'd like to get a higher ") + BoostManager.getUnitNameLower() + tX.T(" quicker, you can also boost your ") + BoostManager.getUnitNameLower() + tX.T(" in a variety of ways from the Boost menu.");
											}

											// The message's Ok button reopens this list.
											BoostManager.showMessage( BoostManager.getUnitPlural(), info );
										}
									}
							);

							// Set before showing so the delayed refresh keeps running; a row,
							// Done and About clear it.
							dialogOpen = true;
							
							AlertDialog alert = builder.create();
							alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
							alert.show();
							AppUtils.centerDialogText(alert);

							// Starts the refresh loop at one second, after which the delay
							// doubles: 1 s, 2 s, 4 s and so on.
							refreshAfterDelay( adapter, 1000 );
						}
						
					}
			);

		} catch ( Exception ex ) {
			Log.i("iX", "Show Boost Exception " + ex + " " + android.util.Log.getStackTraceString(ex));
		}

		
	}

	/**
	 * True only for modes 0, 1, 7 and 8, and false for one package-name suffix.
	 */
	public static boolean canBoost() {
		return
			!iXActivity.m_Activity.getPackageName().endsWith( "amazonhs") && 
				( getMode() == 1 || getMode() == 0 || getMode() == 7 || getMode() == 8 );
	}
	
	public static String getUnitName() {
		// Mode 6 uses the singular "Minute", and mode 2 falls through to "Multiplier" along with 0
		// and any unlisted mode.
		return ( ( mode == 1 ) ? "XP" : ( ( mode == 3 ) ? "Kudos" : ( ( mode == 4 ) ? "Energy" : ( ( mode == 5 ) ? "Krill" : ( ( mode == 6 ) ? "Minute" : ( ( mode == 7 ) ? "Flowers" : ( ( mode == 8 ) ? "Glowy Things" : "Multiplier" ) ) ) ) ) ) );		
	}
	
	public static String getUnitNameLower() {
		return ( ( mode == 1 ) ? "XP" : ( ( mode == 3 ) ? "kudos" : ( ( mode == 4 ) ? "energy" : ( ( mode == 5 ) ? "krill" : ( ( mode == 6 ) ? "minute" : ( ( mode == 7 ) ? "flowers" : ( ( mode == 8 ) ? "glowy things" : "multiplier" ) ) ) ) ) ) );		
	}
	
	public static String getUnitPlural() {
		// Unlike the other two unit-name methods, modes 7 and 8 are lower case here.
		return ( ( mode == 1 ) ? "XP" : ( ( mode == 3 ) ? "Kudos" : ( ( mode == 4 ) ? "Energy" : ( ( mode == 5 ) ? "Krill" : ( ( mode == 6 ) ? "Minutes" : ( ( mode == 7 ) ? "flowers" : ( ( mode == 8 ) ? "glowy things" : "Multipliers" ) ) ) ) ) ) );		
	}
	
	/**
	 * Clamps each boost's value to between 0 and its max value, itself capped at 100000, then
	 * clamps the sum to between 0 and getTotalCapacity. Example: A has value 50 and max 100, B has
	 * value 200000 and max 150000; B counts as 100000, the sum is 100050, and capacity is 150100,
	 * so 100050 is returned.
	 */
	public static int	 getAvailableBoost() {
		
		int boostAvailable = getTotalCapacity();

		int total = 0;

		if ( boosts != null ) { 
			
			for ( int i = 0; i < boosts.length; i++ ) {
				
				int current = boosts[i].getValue();
				
				int maxValue = boosts[i].getMaxValue();
				
				if ( maxValue > 100000 ) {
					maxValue = 100000;
				}
				
				current = Math.min( current, maxValue );

				if ( current < 0 ) {
					current = 0;
				}

				total += current;
				
			}
			
		}
		
		if ( total < 0 ) {
			total = 0;
		}

		if ( total > boostAvailable ) {
			total = boostAvailable;
		}
		
		return total;
		
	}

	/**
	 * Sums the raw max values without the 100000 per-boost cap; 0 when no boosts exist.
	 */
	public static int getTotalCapacity() {

		int boostAvailable = 0;

		if ( boosts != null ) { 
			
			for ( int i = 0; i < boosts.length; i++ ) {
				boostAvailable += boosts[i].getMaxValue(); 
			}

		}
		
		return boostAvailable;
		
	}

	/**
	 * Builds and shows the dialog directly, so it must run on the UI thread, as it does when
	 * called from a click handler.
	 */
	static void showMessage(final String title, final String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity); 
		builder.setTitle( tX.T( title ) );
		builder.setMessage( tX.T( message ) );
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton(tX.T("Ok"), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BoostManager.instance.showBoostList();
					}
				}
		);

		AlertDialog alert = builder.create();
		alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		alert.show();
		AppUtils.centerDialogText(alert);

	}

	/**
	 * Always returns 0; the dialog appears only when dialogsEnabled is set and type is non-null.
	 */
	public static int showBoostDialog( final String type, final String message, final int value ) {
		
		try {

			if ( dialogsEnabled && type != null ) {
				
				iXActivity.m_Activity.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
				
								AlertDialog.Builder builder = new AlertDialog.Builder(iXActivity.m_Activity); 
								
								rewardName = type;
								if ( rewardName == null ) {
									rewardName = "Bonus";
								}
								rewardName = tX.T(rewardName);
								
								builder.setTitle( rewardName );
								
								String text = tX.T(message);

								// Base offer is 100, grown by ten percent per earlier claim and
								// truncated each time: two claims give 110 then 121.
								pendingAmount = 100;

								for ( int i = 0; i < claimCount; i++ ) {
									pendingAmount = (int) (pendingAmount * 1.1);
								}
								
								if ( text == null ) {
									text = tX.T("Well done! Would you like to watch a video to receive an extra ") + formatAmount(pendingAmount) + "?";
								}
				
								builder.setMessage( text );
								builder.setIcon(R.drawable.icon);
								
								builder.setNeutralButton( tX.T("No"), 
										
										new DialogInterface.OnClickListener() {
				
											@Override
											public void onClick(DialogInterface dialog, int which) {
												pendingReward = false;
												dialog.dismiss();
											}
				
										}
								);

								builder.setNegativeButton( tX.T("Lucky Dip!"), 
										
										new DialogInterface.OnClickListener() {
				
											@Override
											public void onClick(DialogInterface dialog, int which) {
												pendingReward = true;
												Analytics.trackEventWithLabel("Bonus", "Show", "L");
												claimCount++;
												// Lucky Dip replaces the offer with 10 plus a random
												// share of up to twice it: for 121 the result is
												// between 10 and 251.
												pendingAmount = (int) (10 + (( ( 2 * Math.random() ) * pendingAmount)) );
												// Passing instance routes the outcome back to
												// onAwardResult.
												mX.ShowForCurrency( null, instance );
											}
				
										}
								);

								// The fixed choice shows and pays the computed offer unchanged.
								builder.setPositiveButton( formatAmount(pendingAmount), 
										
										new DialogInterface.OnClickListener() {
				
											@Override
											public void onClick(DialogInterface dialog, int which) {
												pendingReward = true;
												claimCount++;
												Analytics.trackEventWithLabel("Bonus", "Show", "F");
												mX.ShowForCurrency( null, instance );
											}
				
										}
								);

								AlertDialog alert = builder.create();
								alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
								alert.show();
								AppUtils.centerDialogText(alert);
								
							}
						}
					);

			}

		} catch ( Exception ex ) {
		}
		
		return 0;
		
	}
	
	/**
	 * The Handler binds to the calling thread's looper, here the UI thread that showed the list.
	 * Each run refreshes every boost's text, redraws the rows and schedules the next run at twice
	 * the delay, stopping once dialogOpen is false.
	 */
	static void refreshAfterDelay( final ArrayAdapter adapter, final int delay ) {

		Handler handler = new Handler();  

		Runnable runnable = new Runnable() {  
			@Override  
		   public void run() {  
		     if ( dialogOpen ) {

		    	 for ( int i = 0; i < boosts.length; i++ ) {
		    		 boosts[i].updateText();
		    	 }

		    	 adapter.notifyDataSetChanged();
		    	 
		    	 refreshAfterDelay( adapter, delay * 2 ); 
		     }
		   }  
		};  
		
		handler.postDelayed( runnable, delay );  

	}
	
	/**
	 * Does nothing until a BoostManager has been constructed.
	 */
	public static void showBoosts() {
		if ( instance != null ) {
			instance.showBoostList();
		}
	}

}
