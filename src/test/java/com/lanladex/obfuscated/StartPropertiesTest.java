package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The start properties that pick the console ("nogui") or the GUI. */
public class StartPropertiesTest {

	@Test
	public void optionOnTheCommandLineWinsOverTheSystemProperty() {
		System.setProperty("lanladex.page", "from-system");
		try {
			ArgumentParser args = new ArgumentParser(new String[] { "-page", "shares", "-nogui" });
			assertEquals("shares", args.getProperty("page"));
			assertEquals("", args.getProperty("nogui"));
			assertNull(args.getProperty("silent"));
			assertEquals("from-system", new ArgumentParser(new String[0]).getProperty("page"));
		} finally {
			System.clearProperty("lanladex.page");
		}
	}
}
