/*
 * A collapsible composite. Its first row holds an arrow toggle, a clickable header and, when a
 * command is given, an edit icon in a third column. One content control sits below and spans every
 * column. Expanding or collapsing through setExpanded or execute does four things: it sets the
 * arrow, flips the content's visibility and GridData exclusion, relayouts the parent and fires a
 * Resize event. Disabling shows the panel collapsed but keeps the stored expanded flag, so
 * enabling again restores it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class ExpandablePanel extends Composite implements ConsoleCommand {

  private ExpandableArrowCanvas toggle;
  private ClickableLabel header;

  private Control content;

  private String title = "";

  private boolean expanded = false;

  private boolean alignIndent = false;

  public ExpandablePanel(final Composite parent, final Theme palette) {
    this(parent, palette, false, null);
  }

  public ExpandablePanel(final Composite parent, final Theme palette, final boolean inverted, final ConsoleCommand command) {
    super(parent, SWT.RESIZE);
    // There are two grid columns (arrow and header), or three when a command is given so the edit
    // icon gets its own column.
    final GridLayout layout = new GridLayout(command == null ? 2 : 3, false);
    layout.marginWidth = 0;
    setLayout(layout);
    toggle = new ExpandableArrowCanvas(this, SWT.NONE);
    // Inverted swaps the header border and shadow colors between the arrow's normal and hover
    // states.
    if (inverted) {
      toggle.setNormalColor(palette.getHeaderColors().getShadowColor());
      toggle.setHoverColor(palette.getHeaderColors().getBorderColor());
    } else {
      toggle.setNormalColor(palette.getHeaderColors().getBorderColor());
      toggle.setHoverColor(palette.getHeaderColors().getShadowColor());
    }
    toggle.addSelectionListener(new ExpandSelectionListener(this));
    header = new HeaderFontWidget(this, this, palette.getHeaderColors(), inverted);
    final GridData data = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
    header.setLayoutData(data);
    header.setCommand(this);

    // The edit icon, its dispose listener and its label are created only on this path, so editIcon
    // and editLabel stay null without a command.
    if (command != null) {
      editIcon = new ImageLoader3("misc/pencil.png").load();
      addDisposeListener(new DisposeHandler(this));
      editLabel = WidgetFactory.createImageLabel(this, editIcon.getImage());
      editLabel.setToolTipText(command.getCommandName());
      editLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
      editLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
      editLabel.addMouseListener(new ButtonClickAdapter(this, command));
    }
  }

  CountedImage editIcon;

  private Label editLabel;

  /**
   * Both branches relayout the parent and fire Resize like setExpanded. The disabled branch never
   * writes the expanded field, so the earlier state is what enabling restores.
   */
  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    header.getLabel().setEnabled(enabled);
    if (enabled) {
      this.toggle.setExpanded(expanded);
      setContentVisible(expanded);
      getParent().layout();
      notifyListeners(SWT.Resize, new Event());
    } else {
      this.toggle.setExpanded(false);
      setContentVisible(false);
      getParent().layout();
      notifyListeners(SWT.Resize, new Event());
    }
  }

  /**
   * Drops the edit icon from layout and shrinks the grid to two columns, or restores three. Does
   * nothing when the panel was built without a command.
   */
  public void setEditable(boolean isEditable) {
    if (this.editLabel != null) {
      ((GridData) this.editLabel.getLayoutData()).exclude = !isEditable;
      this.editLabel.setVisible(isEditable);
      ((GridLayout) this.getLayout()).numColumns = isEditable ? 3 : 2;
      this.layout(new Control[] { this.editLabel });
    }
  }

  public void setExpanded(final boolean expanded) {
    this.expanded = expanded;
    toggle.setExpanded(expanded);
    setContentVisible(expanded);
    getParent().layout();
    notifyListeners(SWT.Resize, new Event());
  }

  public boolean getExpanded() {
    return expanded;
  }

  /**
   * The content must already be a child of this panel, which is checked only when assertions are
   * on. It spans the current number of grid columns and follows the current expanded state at
   * once.
   */
  public void setContent(final Control content) {
    assert (content != null && content.getParent().equals(this));
    this.content = content;
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, ((GridLayout) getLayout()).numColumns, 1));
    updateContentIndent();
    setContentVisible(expanded);
  }

  /**
   * layout() runs first so the header label's location is current. With alignIndent the content
   * starts under the header text. For example, a label at x=20 with marginWidth 0, as the
   * constructor sets it, gives an indent of 20.
   */
  private void updateContentIndent() {
    if (content != null) {
      layout();
      final int indent = alignIndent ? header.getLabel().getLocation().x - ((GridLayout) getLayout()).marginWidth : 0;
      ((GridData) content.getLayoutData()).horizontalIndent = indent;
    }
  }

  private void setContentVisible(final boolean visible) {
    if (content != null) {
      ((GridData) content.getLayoutData()).exclude = !visible;
      content.setVisible(visible);
    }
  }

  /**
   * header.setCommand is called again after the title is stored. getCommandName returns that
   * title.
   */
  public void setTitle(final String title) {
    this.title = title;
    header.setCommand(this);
  }

  /**
   * As a ConsoleCommand the panel toggles its own expanded state, and its title serves as the
   * command name.
   */
  public void execute() {
    setExpanded(!getExpanded());
  }

  public String getCommandName() {
    return title;
  }
}
