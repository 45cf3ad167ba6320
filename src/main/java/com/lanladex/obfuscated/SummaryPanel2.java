// Window of ProgramSuggestionFacade (opened by ShowDialogTask): shows its message; OK accepts the suggestion.
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SummaryPanel2 extends ShellWindow {

    public SummaryPanel2(final Shell parent, final ProgramSuggestionFacade facade) {
        super(parent, facade);
    }

    protected void createContents(final Composite parent, final ProgramSuggestionFacade facade) {
        parent.setLayout(new GridLayout(1, true));
        // The message may hold a link to the suggested program, which the caption opens.
        WidgetFactory.createCaptionWidgetWithText(parent, facade.buildMessage(), 1, true);
    }

    /**
     * OK accepts; closing the window any other way leaves the suggestion rejected.
     */
    @Override
    protected void waitForCompletion() {
        ((ProgramSuggestionFacade) this.getController()).accept();
    }

    @Override
    protected void populateContent(final Composite parent, final AbstractDialog dialog) {
        this.createContents(parent, (ProgramSuggestionFacade) dialog);
    }
}
