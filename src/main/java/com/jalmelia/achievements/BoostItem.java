/*
 * Turns one cross-promoted app, keyed by boostType, into a list row whose text and cost depend on
 * whether CrossPromoManager reports that app installed and on BoostManager's mode; updateLabel
 * rewrites the label that toString returns.
 */
package com.jalmelia.achievements;

public class BoostItem {
	
	public String label;
	public int     iconRes;
	private String baseLabel;
	
	private int boostType;
	
	public BoostItem( int boostType, String label, Integer icon ) {
		
		this.label = label;
		this.iconRes = icon;
		baseLabel = label;
		this.boostType = boostType;
	}
	
	public void updateLabel() {
		
		String number = BoostManager.formatAmount( getCost() );
		
		if ( isUnlocked() ) {
		
			if ( BoostManager.getMode() == 5 ) {
				label = baseLabel + "\n(" + BoostManager.formatAmount(getCost()) + ")";
			} else {
				if ( CrossPromoManager.getInstalledCount() > 1 ) {
					label = baseLabel + "\n(" + BoostManager.formatAmount(1000)  + " + " + BoostManager.formatAmount(getCost()-1000) + " Bonus)";
				} else {
					label = baseLabel + "\n(" + BoostManager.formatAmount(1000) + ")";
				}
			}
		} else {
			label = baseLabel + "\n(Play for " + number + ")";
		}
	}
	
	public boolean isVisible() {
		return true;
	}

	/**
	 * Mode 5 charges 1000 per app tier; otherwise 1000 plus 100 per installed app, not counting
	 * this one once installed, so 3 installs including this one give 1000 + 2 * 100 = 1200.
	 */
	public int getCost() {
		
		int installs = CrossPromoManager.getInstalledCount();
		
		if ( BoostManager.getMode() == 5 ) {
			return 1000 * CrossPromoManager.getAppTier(boostType);
		}

		if ( installs > 0 && isUnlocked() ) {
			installs--;
		}
		
		return 1000 + ( installs * 100 );
	}

	public int getPrice() {
		if ( isUnlocked() ) {
			return getCost();
		}
		return 0;
		
	}
	
	public void claim() {
		if ( !isUnlocked() ) {
			CrossPromoManager.boostApp( boostType );
		}
	}
	
	public boolean isUnlocked() {
		return CrossPromoManager.isAppInstalled( boostType );
	}
	
	@Override
	public String toString() {
		return label;
	}

}
