/*
 * Dialog model whose format returns an empty string for empty input and null for any other text,
 * keeping its owning action reachable.
 */
package com.lanladex.obfuscated;

class EmptyToNullFilter extends MessageDialogModel
{

	final IndirectMessageAction owner;

	EmptyToNullFilter(final IndirectMessageAction owner, final String title, final String evaluatingMessage,
			final String help, final String cancel)
	{
		super(title, evaluatingMessage, help, cancel);
		this.owner = owner;
	}

	@Override
	public String format(final String newText)
	{
		return newText.length() == 0 ? "" : null;
	}
}
