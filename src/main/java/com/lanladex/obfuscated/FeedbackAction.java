/*
 * Menu action whose label is a localized feedback string followed by a configured suffix. When
 * performed, it passes a display and a mailto link to the icon cache's disposeImage, using the
 * default display when the action has none.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;

public class FeedbackAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow ctx, ActionContext context) {
		return super.initWithName(ctx, LocalizedMessages
		// @key jasper.public.help-feedback-action.feedback
				.getString("HelpGiveFeedbackAction.1")
				+ FacadeApplication.getService(ConfigStrings.class).getFeedbackSuffix(), context);
	}

	@Override
	public void performAction(Selection selection, int actionStyle) {
			Display display = this.getDisplay();
			
			if (display == null)
				display=Display.getDefault();
			
			FacadeApplication.getService(IconCache.class).disposeImage(display, "mailto:feedback@support.example");
	}

}
