/*
 * Shows network test results in a shell: one tick or cross status widget per model label, then an
 * optional link and an action button. populateContent builds the widgets once and stores them in
 * checkBoxes. refreshContent later rereads labels and states from the controller and updates those
 * same widgets in place, so it needs populateContent to have run first. The AbstractDialog
 * overloads cast to NetworkTestModel and forward to the typed versions.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class LanStatusPage extends ShellWindow {

  /**
   * Filled once by populateContent; refreshContent reuses these widgets and does not create new
   * ones.
   */
  private TickCrossStatusWidget[] checkBoxes;

  public LanStatusPage(Shell shell, NetworkTestModel networkTestModel) {
    super(shell, networkTestModel);
  }

  protected Shell createShell(Shell parent, NetworkTestModel networkTestModel, int i) {
    Shell shell = super.createShell(parent, networkTestModel, i);
    shell.setMinimumSize(400, 280);
    return shell;
  }

  protected void populateContent(Composite composite, NetworkTestModel networkTestModel) {
    composite.setLayout(new GridLayout(2, false));
    String[] theLabels = networkTestModel.getLabels();
    Boolean[] theLabelStates = networkTestModel.getLabelStates();
    // Label arrays from the model must be equal length; states index by label position.
    this.checkBoxes = new TickCrossStatusWidget[theLabels.length];

    for (int i = 0; i < this.checkBoxes.length; ++i) {
      this.checkBoxes[i] = new TickCrossStatusWidget(composite);
      this.checkBoxes[i].setStatus(theLabelStates[i], theLabels[i]);
    }

    String theLink = networkTestModel.getLink();
    // An empty label keeps the two-column grid aligned when there is no link.
    if (theLink == null) {
      WidgetFactory.createEmptyLabel(composite);
    } else {
      Link link = WidgetFactory.createLinkWithText(composite, theLink);
      link.addSelectionListener(new LinkSelectionListener(this, link));
    }

    WidgetFactory.createAlignedActionButton(composite, LocalizedMessages.getString("JLanStatusFacade.16"), 16777224, new ShowStatusListener(this, composite, networkTestModel));
  }

  @Override
  public void refreshContent() {
    NetworkTestModel networkTestModel = (NetworkTestModel) this.getController();
    String[] theLabels = networkTestModel.getLabels();
    Boolean[] theLabelStates = networkTestModel.getLabelStates();

    // Loops over the widgets made at build time, so the model must still return at least that many
    // labels and states; any extra labels are not shown.
    for (int i = 0; i < this.checkBoxes.length; ++i) {
      this.checkBoxes[i].setStatus(theLabelStates[i], theLabels[i]);
    }

  }

  @Override
  protected Shell createShell(Shell parent, AbstractDialog dialog, int style) {
    // Bridges the generic overload to the typed one; a dialog that is not a NetworkTestModel
    // throws ClassCastException.
    return this.createShell(parent, (NetworkTestModel) dialog, style);
  }

  @Override
  protected void populateContent(Composite composite, AbstractDialog dialog) {
    this.populateContent(composite, (NetworkTestModel) dialog);
  }
}
