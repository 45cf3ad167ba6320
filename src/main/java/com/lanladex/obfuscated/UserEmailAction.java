/*
 * A chat action labelled "email" that copies the contact's chat identifier to the clipboard as
 * plain text. Unless the ItemFlagsProvider mode is 1, it shows a balloon whose title and message
 * are formatted with that address. Last, it asks the icon cache to dispose the image keyed
 * "mailto:" plus the address.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class UserEmailAction extends ChatWithAction {

	public MenuAction createAction (MainWindow app, ActionContext context,
			UserContainer item) {
		return super.setup (app, context, item,								
				LocalizedMessages.getString ("UserContactEmailAction.Email"), //$NON-NLS-1$
				(byte) 1);
	}

	@Override
    protected void performAction (Selection selection, int index) {
        String username = item.getDisplayName();
        
        String email = this.getChatSession ().getIdentifier ();
        // The clipboard handle is created and disposed within this call. setContents gets one
        // String with TextTransfer.
        Clipboard cb = new Clipboard(getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		String[] textData = {email};
		Transfer[] transferTypes = {textTransfer};
		cb.setContents(textData, transferTypes);
		cb.dispose();

        // Mode 1 suppresses the balloon, and any other mode shows it.
        if (FacadeApplication.getService (ItemFlagsProvider.class).getMode () != 1) {
            String title = LocalizedMessages.getString ("ContactEmailBallon.title", //$NON-NLS-1$
                                                        email);
            String msg = LocalizedMessages.getString ("ContactEmailBallon.msg", //$NON-NLS-1$
                                                      email);

            ContactBalloonPopup dialog = new ContactBalloonPopup (this, title,
                                                                  msg, username, email, title);
            FacadeApplication.getMainWindow().showMessageInfo(dialog);
        }

        FacadeApplication.getService (IconCache.class).disposeImage(getDisplay(), "mailto:"+email); //$NON-NLS-1$
    }
	
	@Override
    public Sprite getIcon () {
        return new ImageLoader3("actions/mail_back.gif"); //$NON-NLS-1$
    }

}
