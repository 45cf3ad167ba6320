package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The order of the views' "sort by name": natural order with the locale's collator, as SortByName builds it. */
public class NameSortTest {

	@Test
	public void numbersSortByValueAndTextByTheCollator() {
		Comparator order = NaturalOrderComparators.comparatorFor(Collator.getInstance(Locale.ENGLISH));
		List<String> names = new ArrayList<>(Arrays.asList("track 10.mp3", "Zebra.txt", "v01", "track 2.mp3",
				"Äpfel.txt", "track 1.mp3", "v1", "Birnen.txt", "track 2b.mp3"));
		names.sort(order); // a leading zero only breaks a tie: v1 before v01
		assertEquals(Arrays.asList("Äpfel.txt", "Birnen.txt", "track 1.mp3", "track 2.mp3", "track 2b.mp3",
				"track 10.mp3", "v1", "v01", "Zebra.txt"), names);
	}
}
