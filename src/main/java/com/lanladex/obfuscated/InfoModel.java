// Model of an information window (DialogHolder.showInfo opens it in an InfoDialog): its title, and its header's title and text are what the window shows.
package com.lanladex.obfuscated;

public abstract class InfoModel extends AbstractDialog {

	public InfoModel() {
		super();
	}

	public InfoModel(FeedbackModel dialogInfo) {
		super(dialogInfo);
	}
}
