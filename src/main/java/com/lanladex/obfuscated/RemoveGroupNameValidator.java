package com.lanladex.obfuscated;

// Text prompt of RemoveGroupAction: the group is only deleted once the user has typed its exact name, so the prompt accepts nothing else.
class RemoveGroupNameValidator extends MessageDialogModel
{

	final RemoveGroupAction owner;

	private final String name;

	RemoveGroupNameValidator(final RemoveGroupAction owner, final String title, final String message, final String name)
	{
		super(title, message);
		this.owner = owner;
		this.name = name;
	}

	/**
	 * Like EmptyToNullFilter: null accepts the text, "" keeps the prompt from being confirmed.
	 */
	@Override
	public String format(final String newText)
	{
		return name.equals(newText) ? null : "";
	}
}
