package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;

/** The console mode: CommandLineHandler registers its commands and runs the words after -nogui. */
public class ConsoleCommandsTest {

	@Test
	public void helpListsTheConsoleCommandsAndOtherWordsAreNotRun() {
		CommandRegistry registry = CommandRegistry.getInstance();
		HashMap<?, ?> before = new HashMap<>(registry.commands);
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// as AppLauncher starts the console with the words given after -nogui; the words after
			// a command are its arguments, not commands
			new CommandLineHandler(null).start(null, new String[] { "no-such-command", "help", "help" });
		} finally {
			System.setOut(stdout);
			registry.commands.clear(); // the registry is shared by the whole test run
			registry.commands.putAll((HashMap) before);
		}
		String text = out.toString().replace("\r", "");
		assertTrue(text, text.startsWith("The following "));
		assertEquals(text, 0, text.lastIndexOf("The following "));
		for (String name : new String[] { "exit", "shutdown", "login", "list", "upload", "download",
				"setCacheSize", "showSettings", "printStackTraces" }) {
			assertTrue(name + " in " + text, text.contains("\n" + name + "\n"));
		}
		assertFalse(text, text.contains("no-such-command"));
		// the usage text follows what the commands printed
		assertTrue(text, text.indexOf("Lanladex Commandline") > text.indexOf("\nshutdown\n"));
	}
}
