/*
 * Dialog whose title and header title come from localized message keys; the no-argument
 * constructor builds its FeedbackModel from two localized strings and a null third argument.
 */
package com.lanladex.obfuscated;

public class TrialDialog extends AbstractDialog {
    
    public TrialDialog() {
        this (new FeedbackModel (LocalizedMessages.getString("BuyTradeFacade.GoPro.Trial"), LocalizedMessages.getString("IDialogMessages.1"), null));
    }
    
    public TrialDialog(FeedbackModel feedbackModel) {
        super(feedbackModel);
    }
    
    @Override
    public DialogDescription getHeader() {
        // The header's second text is always empty.
        return new DialogDescription(LocalizedMessages.getString("TrialFacade.headerTitle"), "");
    }
    
    @Override
    public String getTitle() {
        return LocalizedMessages.getString("TrialFacade.title");
    }
}
