/*
 * Dialog page that supplies localized texts: the window title and a header built from a title
 * message and a subtitle message.
 */
package com.lanladex.obfuscated;

public class ProCongratulationsPage extends AbstractDialog {

    @Override
    public DialogDescription getHeader() {
        String title = LocalizedMessages.getString("ProCongratulationsFacade.Header.Title");
        String subtitle = LocalizedMessages.getString("ProCongratulationsFacade.Header.Subtitle");
        // The header uses the Header.Title and Header.Subtitle keys, which are separate from the
        // plain Title key that getTitle returns.
        return new DialogDescription(title, subtitle);
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("ProCongratulationsFacade.Title");
    }

    /**
     * Clears the button label and puts the close text in the detail instead.
     */
    public void configureCloseButton() {
        getDialogInfo().setLabel(null);
        getDialogInfo().setDetail(LocalizedMessages.getString("ProCongratulationsFacade.Close"));
    }
}
