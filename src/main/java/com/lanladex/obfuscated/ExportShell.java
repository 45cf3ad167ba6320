/*
 * A dialog shell for exporting that takes its title and header text from localized messages. With
 * a null folderName it uses the generic title and subtitle keys; otherwise it uses the specific
 * keys with the folder name as argument. Its dialog info is an ExportSuccessMessage bound to this
 * shell.
 */
package com.lanladex.obfuscated;

class ExportShell extends AbstractDialog
{
    private final String folderName;
    
    ExportShell(String folderName)
    {
        this.folderName = folderName;
    }
    
    @Override
    public String getTitle()
    {
        return LocalizedMessages.getString("CloudBox.Export.ShellTitle"); //$NON-NLS-1$
    }
    
    @Override
    public DialogDescription getHeader()
    {
        // Each of the title and the subtitle picks its key separately from the same null check.
        return new DialogDescription(this.folderName == null ? LocalizedMessages.getString("CloudBox.Export.Title") : LocalizedMessages //$NON-NLS-1$ //$NON-NLS-2$
                .getString("CloudBox.Export.SpecificTitle", this.folderName), this.folderName == null ? LocalizedMessages //$NON-NLS-1$ 
                .getString("CloudBox.Export.SubTitle") : LocalizedMessages.getString( //$NON-NLS-1$
                "CloudBox.Export.SpecificSubTitle", this.folderName)); //$NON-NLS-1$
    }
    
    @Override
    public FeedbackModel createDialogInfo()
    {
        return new ExportSuccessMessage(this);
    }
    
}
