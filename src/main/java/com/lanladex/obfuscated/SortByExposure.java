/*
 * Orders view items with folders ahead of other entries, then by a progress value parsed from each
 * entry's ImageFileInfo model string, lower first. An entry without such info, or with text that
 * fails to parse, counts as 0, and an ItemEmptyException outside the two info lookups makes the
 * pair compare equal.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Comparator;

/**
 *
 * Compares items by a progress value represented as a string
 * of form : "50 ..." or "20/25 ..." ( progress bar , missing bar )
 * 20/25 it means 20 are completed from 25.
 * Folders sort first.
 *
 */
class SortByExposure implements Comparator
{
	private float parseProgress(String s)
	{
		float progress = 0;
		try
		{
			if (s.indexOf('/') > -1)
			{
				// Fraction form: "20/25 done" splits into 20 and 25, giving 0.8; the denominator
				// must be followed by a space, else substring fails and the catch yields 0.
				String num = s.substring(0, s.indexOf('/'));
				String fraction = s.substring(s.indexOf('/') + 1);
				String denom = fraction.substring(0, fraction.indexOf(' '));

				float numberie = Integer.valueOf(num).intValue();
				float denominatie = Integer.valueOf(denom).intValue();
				progress = numberie / denominatie;
			} else
			{
				// Plain form: "50 done" reads the text before the first space as a float, giving
				// 50.
				String percent = s.substring(0, s.indexOf(' '));
				progress = Float.valueOf(percent).floatValue();
			}
		} catch (Throwable t)
		{
			progress = 0;
		}
		return progress;
	}

	public int compareItems(ViewFileItem a, ViewFileItem b)
	{
		float progressA = 0;
		float progressB = 0;
		try {
			if (a.getEntry() instanceof ContextItem && !(b.getEntry() instanceof ContextItem))
				return -1;
			if (!(a.getEntry() instanceof ContextItem) && b.getEntry() instanceof ContextItem)
				return 1;
			try {
				Extras extraInfo = a.getEntry().getStorageInfo();
				if (extraInfo instanceof ImageFileInfo)
				{
					String s = ((ImageFileInfo)extraInfo).getModel();
					if (s != null)
						progressA = parseProgress(s);
				}
			} catch(ItemEmptyException ex) {
			}

			try {
				Extras extraInfo = b.getEntry().getStorageInfo();
				if (extraInfo instanceof ImageFileInfo)
				{
					String s = ((ImageFileInfo)extraInfo).getModel();
					if (s != null)
						progressB = parseProgress(s);
				}
			} catch(ItemEmptyException ex) {
			}
		} catch (ItemEmptyException e) {
			return 0;
		}
		float dif = progressA - progressB;
		if (dif < 0)
			return -1;
		else if (dif > 0)
			return 1;
		else
			return 0;
	}

	public int compare(Object a, Object b)
	{
		return compareItems((ViewFileItem)a, (ViewFileItem)b);
	}
}
