/*
 * A balloon notice built from a title and a message. When activated, it fills the contact popup
 * text with the stored name and email and shows it through the main window under the stored title.
 */
package com.lanladex.obfuscated;

class ContactEmailPopup extends MessageInfo {
	final ContactEmailHelper helper;
	private final String name;
	private final String email;
	private final String title;

	ContactEmailPopup(ContactEmailHelper helper, String balloonTitle, String balloonMessage, String name, String email, String title) {
		super(balloonTitle, balloonMessage);
		this.helper = helper;
		this.name = name;
		this.email = email;
		this.title = title;
	}

	@Override
	public void activate() {
		String text = LocalizedMessages.getString("ContactEmailBallon.popup", new Object[]{this.name, this.email});
		// The text is shown as the UI handler's notice.
		FacadeApplication.getMainWindow().showMessageInfo(new MessageInfo(this.title, text));
	}

}
