/*
 * Maps a gender byte to a label; indexes outside 0 to 2 throw.
 */
package com.lanladex.obfuscated;

public class GenderLabels
{
	public static final String GENDER_LABELS[] =
	{ "?", "m", "f" };

	public static String getGenderLabel(byte gender)
	{
		return GENDER_LABELS[gender];
	}
}
