/*
 * Feedback entry built from a title, text and command that always reports itself clickable and
 * takes its label from the localized messages.
 */
package com.lanladex.obfuscated;

/**
 * A clickable footer message.
 *
 */
public class AgainFooter extends FeedbackModel
{
	public AgainFooter(String title, String text, String command)
	{
		super(title, text, command);
	}

	public boolean isClickable()
	{
		return true;
	}

	public String getLabel()
	{
		return LocalizedMessages.getString("AgainFooterFacade.msg");
	}
}
