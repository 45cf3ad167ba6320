package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.common.exception.FeedbackException;

/** The homepage link that a group's details dialog takes (SetTextAction checks it with TextValidator). */
public class HomepageLinkTest {

	@Test
	public void oneWebAddressIsTakenAndAnythingElseRefused() throws Exception {
		assertEquals("http://www.example.org/club", TextValidator.validate("www.example.org/club"));
		assertEquals("https://example.org", TextValidator.validate("https://example.org"));
		assertEquals("ftp://files.example.org/", TextValidator.validate("ftp://files.example.org/"));
		for (String bad : new String[] { "file:///etc/passwd", "http://a.org http://b.org" }) {
			try {
				TextValidator.validate(bad);
				fail("accepted: " + bad);
			} catch (FeedbackException expected) {
				// the dialog shows the feedback
			}
		}
	}
}
