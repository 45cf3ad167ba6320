package com.lanladex.obfuscated;

/**
 * Balloon notice that, when activated, shows the main window's message info with a text built from
 * the contact's name and display name.
 */
class ContactBalloonPopup extends MessageInfo
{

	final UserEmailAction owner;

	private final String name;
	private final String displayName;
	private final String address;

	ContactBalloonPopup(final UserEmailAction owner, final String shortDescription, final String message, final String name,
			final String displayName, final String address)
	{
		super(shortDescription, message);
		this.owner = owner;
		this.name = name;
		this.displayName = displayName;
		this.address = address;
	}

	@Override
	public void activate()
	{
		// The name fills the first placeholder of the localized template and the display name the
		// second.
		String msg = LocalizedMessages.getString("ContactEmailBallon.popup", this.name, this.displayName);
		// The text is shown as the UI handler's notice, under the balloon's title (UserEmailAction
		// passes it in the address slot), as ContactEmailPopup shows it.
		FacadeApplication.getMainWindow().showMessageInfo(new MessageInfo(this.address, msg));
	}

}
