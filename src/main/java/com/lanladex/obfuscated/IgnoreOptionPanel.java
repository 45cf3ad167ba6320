/*
 * Footer pane that adds a checkbox when its model is an AgainFooter. The box's visibility follows
 * the model's isClickable at layout and on every updateButtons, and its height hint collapses to 0
 * when it is hidden. isIgnore is true only when the box exists, is visible and is checked.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class IgnoreOptionPanel extends FooterPane
{
  private Button checkBox;

  public IgnoreOptionPanel(Composite parent, FeedbackModel model) {
    super(parent, model);
  }

  @Override
  protected void layoutButtons(Composite parent, FeedbackModel model) {
    // The checkbox is created before super.layoutButtons, so it precedes the buttons in the
    // parent.
    if ((getModel() instanceof AgainFooter)) {
      checkBox = WidgetFactory.createCheckButton(parent, false, ((AgainFooter)model).getLabel(), 4);
      ((GridData)checkBox.getLayoutData()).horizontalIndent = 13;
      updateCheckBox();
    }
    super.layoutButtons(parent, model);
  }

  @Override
  public void updateButtons() {
    // Updating is skipped once the panel is disposed.
    if (!isDisposed())
      updateCheckBox();
    super.updateButtons();
  }

  private void updateCheckBox() {
    if (checkBox != null) {
      boolean isVisible = ((AgainFooter)getModel()).isClickable();

      checkBox.setVisible(isVisible);
      ((GridData)checkBox.getLayoutData()).heightHint = (isVisible ? -1 : 0);
    }
  }

  public boolean isIgnore() {
    return (checkBox != null) && (checkBox.isVisible()) && (checkBox.getSelection());
  }
}
