/*
 * Menu action that switches admin mode off if it is on, or otherwise asks for a code and acts on
 * it. An exact unlock token turns admin mode on, and a code with the takedown prefix picks a
 * reporter name.
 */
package com.lanladex.obfuscated;

public class TakedownNoticeAction extends MenuAction
{
    private static String unlockToken = "UNLOCK_TOKEN_PLACEHOLDER";
    private static String takedownPrefix = "enable takedown";
    private static final String[] takedownSuffixes = {"TAKEDOWN_CODE_1", "TAKEDOWN_CODE_2", "TAKEDOWN_CODE_3", "TAKEDOWN_CODE_4", "TAKEDOWN_CODE_5"};
    private static final String[] NAMES = { "Contoso Pictures", "Fabrikam Broadcasting",
            "Northwind Rights Association",
            "Tailspin Holdings","Litware Records" };

    @Override
    protected void performAction(Selection sele, int selectMode)
    {
        if (Constants.ADMIN_MODE)
        {
            Constants.ADMIN_MODE = false;
        }
        else
        {
            String code = FacadeApplication.getMainWindow().askText(getShell(), "", "", "");
            if (code.equals(unlockToken))
                Constants.ADMIN_MODE = true;
            else if (code.startsWith(takedownPrefix))
            {
                // Each suffix selects the NAMES entry at the same index; if several suffixes
                // match, each shows a message and the last one wins, while a prefix with no
                // matching suffix does nothing.
                for (int i = 0; i < takedownSuffixes.length; i++)
                {
                    if (code.endsWith(takedownSuffixes[i]))
                    {
                        Constants.reporterName =NAMES[i];
                        FacadeApplication.getMainWindow().showMessage(getShell(), "Takedown enabled",
                        		 "The takedown tool has been enabled for '"+Constants.reporterName+"'.");
                    }
                }
            }
            else
            {
                // Any other code leaves admin mode off and only shows an information popup.
                String caption = LocalizedMessages.getString("InfoPopup.title");
                String msg = LocalizedMessages.getString("UserEnableAdminAction.3");
                FacadeApplication.getMainWindow().showMessage(getShell(), caption, msg);
            }
        }
    }


    @Override
    protected boolean checkEnabled()
    {
        boolean enabled = true;
        // Enabled whenever the verbose flag is set, and otherwise only while the search engine
        // reports a login.
        if (!AppFlags.verbose)
        {
            if (!ClientSession2.getSearchEngine().isLoggedIn()) 
            	enabled = false;
        }
        return enabled;
    }
}
