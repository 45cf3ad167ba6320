/*
 * Modal information dialog for a Question: an information icon next to the wrapped question text,
 * with a checkbox below when the question has help text. The shell is at least 400 by 140 pixels.
 * open runs the event loop until the shell is disposed. After the base waitForCompletion returns,
 * the question's apply-to-all flag is set. The AbstractDialog overrides just cast to Question and
 * call the typed versions.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessageDialog3 extends ShellWindow {
  public MessageDialog3(Question model, Shell parent) {
    super(parent,model);
  }

  protected Shell createShell(Shell parent,Question model,int style) {
    Shell shell=super.createShell(parent,model,style);
    shell.setMinimumSize(400,140);
    return shell;
  }
  
	protected void buildContent(Composite messagePanel,Question model) {
		// Assumes the panel already carries GridData layout data; any other type fails the cast.
		GridData gr=(GridData) messagePanel.getLayoutData();
		gr.minimumHeight=70;
		// Two columns: the icon on the left, the text on the right.
		GridLayout layout=new GridLayout(2,false);
		messagePanel.setLayout(layout);
    layout.horizontalSpacing=15;
    Image image=messagePanel.getDisplay().getSystemImage(SWT.ICON_INFORMATION);
    Label lbl=WidgetFactory.createImageLabel(messagePanel,image);
    ((GridData) lbl.getLayoutData()).horizontalIndent=5;
		lbl=WidgetFactory.createWrappingLabel(messagePanel,WidgetFactory.escapeMnemonic(((Question)getController()).getMessage()));
    ((GridData) lbl.getLayoutData()).widthHint=400-image.getBounds().width;
		// Fills the first column of the next row so the checkbox lines up under the text.
		WidgetFactory.createEmptyLabel(messagePanel);
    addOptionButton(messagePanel);
	}
	
  @Override
  protected void waitForCompletion() throws FeedbackException, InterruptedException {
    // The base wait runs first; if it throws, the apply-to-all flag is not set.
    super.waitForCompletion();
    ((Question)getController()).setApplyToAll(true);
  }
  
  private void addOptionButton(Composite buttonComposite) {
    String checkBoxText=((Question)getController()).getHelpText();
    // Without help text no checkbox is made, and the question's checked state is left alone.
    if (checkBoxText!=null) {
      Button navigationSynchroButton=WidgetFactory.createNamedButton(buttonComposite,checkBoxText,SWT.CHECK);
      navigationSynchroButton.setSelection(((Question)getController()).isChecked());
      ((GridData) navigationSynchroButton.getLayoutData()).verticalIndent=5;
      navigationSynchroButton.addSelectionListener(new CheckboxSelectionListener3(this,navigationSynchroButton));
    }
  }

  @Override
  public void open() {
		super.open();
		// Does not return until the shell is disposed.
		WidgetFactory.runUntilDisposed(getShell());
	}

	@Override
	protected Shell createShell(Shell parent,AbstractDialog controller,int style) {
		return createShell(parent,(Question) controller,style);
	}

	@Override
	protected void populateContent(Composite tabContent,AbstractDialog controller) {
		buildContent(tabContent,(Question) controller);
	}
}
