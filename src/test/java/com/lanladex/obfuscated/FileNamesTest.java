package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.common.exception.InvalidFileNameException;

/** The names of stored items: the name a copy takes beside an existing one, and what a name may hold. */
public class FileNamesTest {

	private static String copyOf(String name) throws Exception {
		return new FileName(name).nextCopy().getName();
	}

	@Test
	public void aCopyCountsUpItsNumberBeforeTheExtension() throws Exception {
		assertEquals("report(1).pdf", copyOf("report.pdf"));
		assertEquals("report(3).pdf", copyOf("report(2).pdf"));
		assertEquals("archive.tar(1).gz", copyOf("archive.tar.gz"));
		assertEquals("notes(a)(1)", copyOf("notes(a)"));

		String longest = copyOf("x".repeat(1020) + ".txt");
		assertEquals(1024, longest.length());
		assertTrue(longest.endsWith("x(1).txt"));
	}

	@Test
	public void separatorsAreRefusedAndUnportableCharactersReplaced() throws Exception {
		for (String bad : new String[] { "a/b", "a\\b", "" }) {
			try {
				new FileName(bad);
				fail("accepted: " + bad);
			} catch (InvalidFileNameException expected) {
				// a name never holds a path
			}
		}
		FileName name = new FileName(" what? <now>. ");
		assertFalse(name.isPortable());
		assertEquals("what   now", name.sanitized().getName());
		assertTrue(name.sanitized().isPortable());
	}

	/** Pasted text is stored under its first line's name; text of line breaks alone under the default name. */
	@Test
	public void pastedTextIsNamedAfterItsFirstLine() {
		assertEquals("Notes.txt", new TextFileItem("Notes\r\nmore").getName());
		assertEquals("New File.txt", new TextFileItem("\r\n").getName());
	}
}
