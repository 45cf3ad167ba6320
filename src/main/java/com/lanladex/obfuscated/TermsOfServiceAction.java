/*
 * Help menu action registered under the terms-of-service id; performing it shows the terms URL
 * from ButtonImages through showMessage, with false as the last argument.
 */
package com.lanladex.obfuscated;

public class TermsOfServiceAction extends MenuAction
{
    public MenuAction initFacade(MainWindow mainwindow, ActionContext actioncontext)
    {
        return initWithName(mainwindow, ActionFactory2.HELP_TERMS_OF_SERVICE, actioncontext);
    }

    public void performAction(Selection selection, int mask)
    {
        showMessage(getDisplay(), ButtonImages.getTermsUrl(), false);
    }
}
