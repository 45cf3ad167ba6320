/*
 * Shell window that asks the user to choose replace, insert or skip with radio buttons below a
 * wrapping message, plus an optional remember checkbox. populateContent builds the widgets from
 * the ReplaceDecision controller, and waitForCompletion passes the four selections back through
 * setDecision.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OptionsDialog extends ShellWindow {
  private Button extraButton;
  private Button thirdButton;
  private Button secondButton;
  private Button firstButton;

  public OptionsDialog(Shell shell, ReplaceDecision controller) {
    super(shell, controller);
  }

  protected Shell createShell(Shell parent, AbstractDialog controller, int shellStyle) {
    Shell shell = super.createShell(parent, controller, shellStyle);
    // The shell can't shrink below 400x280.
    shell.setMinimumSize(400, 280);
    return shell;
  }

  protected void populateContent(Composite panel, AbstractDialog controller) {
    ReplaceDecision d = (ReplaceDecision)controller;
    panel.setLayout(new GridLayout(1,false));
    Label wrappingLabel = WidgetFactory.createWrappingLabel(panel, WidgetFactory.escapeMnemonic(d.getMessage()));
    GridData data = (GridData) wrappingLabel.getLayoutData();
    // A width hint of 400 makes the label wrap instead of widening the dialog.
    data.widthHint = 400;
    
    firstButton = WidgetFactory.createNamedButton(panel, d.getReplaceLabel(), SWT.RADIO);
    data = (GridData)firstButton.getLayoutData();
    // Each radio is indented 7 pixels under the message.
    data.horizontalIndent = 7;
    
    secondButton = WidgetFactory.createNamedButton(panel, d.getInsertLabel(), SWT.RADIO);
    data = (GridData)secondButton.getLayoutData();
    data.horizontalIndent = 7;
    
    thirdButton = WidgetFactory.createNamedButton(panel, d.getSkipLabel(), SWT.RADIO);
    data = (GridData)thirdButton.getLayoutData();
    data.horizontalIndent = 7;


    // When replace isn't allowed, its radio is disabled and insert is preselected, so one radio
    // always starts selected.
    if(d.isAllowed()) {
      firstButton.setSelection(true);
    } else {
      firstButton.setEnabled(false);
      secondButton.setSelection(true);
    }
    WidgetFactory.createFillLabel(panel, true);
    // The checkbox exists only when remembering is allowed; otherwise extraButton stays null and
    // the decision gets false.
    if(d.allowsRememberChoice()) {
      extraButton = WidgetFactory.createCheckButton(panel, false, d.getRememberLabel(), 1);
      data = ((GridData)extraButton.getLayoutData());
      data.grabExcessHorizontalSpace = true;
      data.horizontalAlignment = SWT.FILL;
    } 
  }
  
  /**
   * Reads the widget selections, so it must run while the buttons are not yet disposed.
   */
  protected void waitForCompletion() {
    ((ReplaceDecision)getController()).setDecision(
        firstButton.getSelection(), 
        secondButton.getSelection(),
        thirdButton.getSelection(),
        extraButton == null ? false : extraButton.getSelection());
  }
}
