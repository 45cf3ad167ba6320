package com.lanladex.obfuscated;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The console's command registry: commands by name, and help listing them. */
public class CommandApiTest {

	@Test
	public void helpListsTheRegisteredCommandsAndUnknownNamesGiveNothing() {
		CommandRegistry registry = CommandRegistry.getInstance();
		String listing = registry.execute(new String[] { "--help" });
		assertTrue(listing, listing.startsWith("The following 3 commands are available:"));
		assertTrue(listing, listing.contains("\nhelp"));
		assertNull(registry.execute(new String[] { "no-such-command" }));
	}
}
