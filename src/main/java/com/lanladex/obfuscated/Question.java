/*
 * Holds the state of a question dialog. The title and message are fixed when the dialog is built,
 * while a checkbox and an apply-to-all flag are set by callers through the setters. getAnswer
 * reads both flags at the time it is called, so it should be called only after they hold their
 * final values.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.common.EAgainQuestionAnswer;

public class Question extends AbstractDialog {
    private String title;
    private String message;
    private boolean checked;
    /**
     * No constructor sets applyToAll, so it starts false until setApplyToAll is called.
     */
    private boolean applyToAll;

    /**
     * defaultAuto sets the starting checkbox state.
     */
    public Question(String title, String message, String helpText, boolean defaultAuto) {
        super(new FeedbackModel(helpText, LocalizedMessages.getString("AgainQuestionDialog.1")));
        this.title = title;
        this.message = message;
        this.checked = defaultAuto;
    }

    /**
     * Passes the localized default help text to the four-argument constructor.
     */
    public Question(String title, String message, boolean defaultAuto) {
        this(title, message, LocalizedMessages.getString("AgainQuestionDialog.0"), defaultAuto);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setApplyToAll(boolean applyToAll) {
        this.applyToAll = applyToAll;
    }

    /**
     * The answer depends on both the apply-to-all choice and the checkbox.
     */
    public EAgainQuestionAnswer getAnswer() {
        return EAgainQuestionAnswer.get(this.applyToAll, this.checked);
    }

    /**
     * Returns a fixed localized string, whatever help text was given to the constructor.
     */
    public String getHelpText() {
        return LocalizedMessages.getString("AgainQuestionDialog.2");
    }

    @Override
    public DialogDescription getHeader() {
        return null;
    }
}
