package com.lanladex.obfuscated;

// The online-rate target that OnlineTimeLog, TradePropertiesCheck and QuotaChartPanel compare samples against.
public class ConfigConstants {

	/**
	 * Share of time online a machine should reach to trade; QuotaChartPanel draws it as 50 on its
	 * scale of 100.
	 */
	public static final double defaultRate = 0.5;
}
