/*
 * The menu toggle for the time machine filter of the main element view. It is enabled when time
 * travel is available and checked while the filter is visible. Without account content, an
 * unchecked toggle shows a purchase dialog with a FAQ link instead of turning the filter on. A
 * checked toggle always switches mode.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

public class TimeMachineAction extends MenuAction {

	@Override
    public MenuAction initFacade (MainWindow app, ActionContext context) {
    	return super.initWithName(app, ActionFactory2.VIEW_TIME_MACHINE_ACTION, context);
    }

	@Override
    public void performAction (Selection selection, int index) {
        // Both conditions must hold for the dialog, so a visible filter can be toggled even
        // without content.
        if ((!ElementFacade.getAccountSettings ().hasContent ())
            && (!isChecked ())) {
            UiActionHandler app = FacadeApplication.getMainWindow ();
            app.showDialog (getShell(),
                   new PurchaseInfoDialog
                       (LocalizedMessages.getString ("BuyTradeFacade.Pro.Title"), //$NON-NLS-1$
                        LocalizedMessages.getString ("BuyTradeFacade.Pro.TimeTravel.Feature"), //$NON-NLS-1$
                        LocalizedMessages.markExternalLinks (LocalizedMessages.getString ("BuyTradeFacade.Pro.TimeTravel.Link", //$NON-NLS-1$
                                                                                          LocalizedMessages.buildLinkTag (Messages$LinkType.EXTERNAL,
                                                                                                                          ButtonImages.getFaq31Url ()))),
                        LocalizedMessages.getString ("BuyTradeDialog.Pro.Intro.BecomePro")), //$NON-NLS-1$
                   false);
        }
        else {
            // This is reached with account content, or when the filter is already visible.
            getMainFacade ().getElementView ().getTimeMachineFilter ().toggleMode ();
        }
    }

	@Override
    public boolean checkEnabled () {
        return getMainFacade ().getElementView ().getTimeMachineFilter ().isTimeTravelAvailable ();
    }

	@Override
    public boolean isChecked () {
        return getMainFacade ().getElementView ().getTimeMachineFilter ().isVisible ();
    }

	@Override
	public Sprite getIcon () {
	    return new ImageLoader3("misc/pro3.png"); //$NON-NLS-1$
	}

}
