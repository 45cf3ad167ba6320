/*
 * Dialog page that only returns localized strings: a shell title, and a header pairing a title
 * with a subtitle.
 */
package com.lanladex.obfuscated;

/**
 * Supplies only the title and header texts for this dialog.
 */
class ConnectCloudBoxWizardPage extends AbstractDialog {

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("ConnectCloudBoxDialog.ShellTitle");
    }

    @Override
    public DialogDescription getHeader() {
        String title = LocalizedMessages.getString("ConnectCloudBoxDialog.Title");
        String description = LocalizedMessages.getString("ConnectCloudBoxDialog.SubTitle");
        // The SubTitle message fills the header's description slot.
        return new DialogDescription(title, description);

    }

}
