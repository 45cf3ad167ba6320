/*
 * Feedback entry tied to a page. Its help text is the localized FAQ notice carrying an external
 * link tag, and it always reports itself busy.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

class FaqProblemEntry extends FeedbackModel {
	final ExceptionBase page;

	FaqProblemEntry(ExceptionBase page, String label,
			String detailedDescription, String logPart) {
		super(label, detailedDescription, logPart);
		this.page = page;
	}

	@Override
	public String getHelpUrl() {
		return LocalizedMessages.markExternalLinks(LocalizedMessages.getString(
				"ProblemsPane.SeeFAQ",
				LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "faq")));
	}

	@Override
	public boolean isBusy() {
		return true;
	}
}
