/*
 * Currency store to which AdManager forwards spend, award and balance calls.
 */
package com.jalmelia.ads;

public interface IMXBalancePlugin
{
	public int spend(int amount);
	public int award(int amount);
	public int getBalance();
	public int requestBalance();
}
