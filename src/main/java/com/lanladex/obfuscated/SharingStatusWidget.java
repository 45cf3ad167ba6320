/*
 * Shows a one-row sharing status strip filled from a VisibilityStatusLabel model: an icon, a bold
 * title, text, two alternative links, trailing text and an edit link. The constructor builds the
 * row and registers itself with the model. refreshContent reloads the icon, splits the model text
 * around one embedded link, picks which link to show and repaints a gradient background. The
 * images, clipboard and copy icon are owned here and released in widgetDisposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SharingStatusWidget extends Composite implements ControlHolder, DisposeListener {
  private final Label iconLabel;
  private final Label titleLabel;
  private final Label textLabel;
  private final Label trailingLabel;
  private final ClickableLabel sharingStatusLink;
  ClickableLabel primaryLink;
  private final ClickableLabel secondaryLink;

  VisibilityStatusLabel model;
  private Image backgroundImage;
  private final Theme colorTheme;
  Clipboard clipboard;
  CountedImage copyIcon;
  CountedImage currentImage;

  public SharingStatusWidget(Composite parent, Theme colorTheme, VisibilityStatusLabel model) {
    super(parent, SWT.NONE);
    this.model = model;
    this.colorTheme = colorTheme;
    clipboard = new Clipboard(parent.getDisplay());
    
    ImageLoader3 copyIconLoader = new ImageLoader3("actions/copy.gif");
    copyIcon = copyIconLoader.load();
    
    // INHERIT_FORCE makes the child labels and links draw the gradient image set on this composite
    // instead of their own backgrounds.
    setBackgroundMode(SWT.INHERIT_FORCE);
    RowLayout layout = new RowLayout();
    // Turning off wrapping keeps every part on a single line, and zero spacing lets the text, link
    // and trailing text read as one sentence.
    layout.wrap = false;
    layout.marginLeft = 10;
    layout.marginTop = 6;
    layout.marginBottom = 6;
    layout.spacing = 0;
    setLayout(layout);

    iconLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
    iconLabel.setLayoutData(new RowData(22, 16));

    titleLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);
    titleLabel.setFont(FontCache.getInstance().getBoldFont());

    textLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);

    primaryLink = new ClickableLabel(this, colorTheme.getListTheme());
    primaryLink.setCommand(model.createWidget(this));
    primaryLink.setLayoutData(new RowData());
    addLinkListener(primaryLink);

    secondaryLink = new ClickableLabel(this, colorTheme.getTreeTheme());
    secondaryLink.setCommand(model.createWidget(this));
    secondaryLink.setLayoutData(new RowData());
    addLinkListener(secondaryLink);

    trailingLabel = WidgetFactory.createPlainLabel(this, SWT.NONE);

    sharingStatusLink = new ClickableLabel(this, colorTheme.getListTheme());
    sharingStatusLink.setCommand(model.createActions());
    sharingStatusLink.setText(LocalizedMessages.getString("SharingStatusFacade.0"));

    pack();

    // register this widget with the model so it gets refreshed on changes
    model.setListener(this);

    addDisposeListener(this);
  }

  private void addLinkListener(ClickableLabel link) {
    link.addMouseListener(new ContextMenuListener(this, link));
  }

  public void refreshContent() {
    if(model.isVisible()) {
      // The previous icon is released before the new one is loaded, so repeated refreshes do not
      // leak images.
      if(currentImage != null) {// dispose old image
        currentImage.dispose();
      }
      currentImage = model.getIcon().load();
      this.iconLabel.setImage(currentImage.getImage());

      titleLabel.setText(model.getVisibilityPrefix());

      // the model text may contain one link, split into text before, link text and text after
      String[] parts = model.getText().split("<a");
      textLabel.setText(WidgetFactory.escapeMnemonic(parts[0]));

      String linkText;
      String toolTipText;
      if(parts.length > 1) {
        String[] split = parts[1].split("</a>"); 
        if(split.length > 1) {
          trailingLabel.setText(WidgetFactory.escapeMnemonic(split[1]) + " " + " ");
        } else {
          trailingLabel.setText("  "); // literal padding never contains mnemonic
        }
        // The anchor must contain '>' followed by non-empty link text, or element 1 of this split
        // does not exist.
        linkText = split[0].split(">")[1];
        toolTipText = model.getToolTipText(); 
      } else {
        linkText = "";
        toolTipText = null;
        trailingLabel.setText("  "); // literal padding never contains mnemonic
      }

      primaryLink.setText(linkText);
      primaryLink.setToolTipText(toolTipText);
      secondaryLink.setText(linkText);
      secondaryLink.setToolTipText(toolTipText);

      // A publicly shared entry shows the primary link when it is writable and the secondary link
      // otherwise. Setting exclude takes the hidden link out of the row layout, so it leaves no
      // gap.
      boolean showPrimary = model.isPubliclyShared() && model.isWritable();
      RowData primaryLinkLayoutData = (RowData) primaryLink.getLabel().getLayoutData();
      primaryLinkLayoutData.exclude = !showPrimary;
      primaryLink.getLabel().setVisible(showPrimary);

      boolean showSecondary = model.isPubliclyShared() && !model.isWritable();
      RowData secondaryLinkLayoutData = (RowData) secondaryLink.getLabel().getLayoutData();
      secondaryLinkLayoutData.exclude = !showSecondary;
      secondaryLink.getLabel().setVisible(showSecondary);

      sharingStatusLink.getLabel().setVisible(model.canEdit());

      // Writable entries use the list theme colors and others use the tree theme, matching the
      // themes given to the two links in the constructor.
      applyColorTheme(model.isWritable() ? colorTheme.getListTheme() : colorTheme.getTreeTheme());
    }
    this.setVisible(model.isVisible());
    ((GridData) this.getLayoutData()).exclude = !model.isVisible();
    this.layout();
    this.getParent().layout();
  }

  private void applyColorTheme(ColorScheme scheme) {
    Color color = scheme.getNormalBackground();
    titleLabel.setForeground(color);
    textLabel.setForeground(color);
    trailingLabel.setForeground(color);
    paintBackgroundGradient(scheme);
  }

  /**
   * Builds an image one pixel wide and as tall as the client area, filled with a vertical
   * gradient, which SWT tiles across the width as the background.
   */
  private void paintBackgroundGradient(ColorScheme scheme) {
    Rectangle clientArea = getClientArea();
    Image image = new Image(getDisplay(), 1, clientArea.height);
    GC gc = new GC(image);
    try {
      gc.setForeground(scheme.getForeground());
      gc.setBackground(scheme.getSelectedBackground());
      gc.fillGradientRectangle(0, 0, 1, clientArea.height, true);
    } finally {
      gc.dispose();
    }
    // The new image is installed before the old one is disposed, so the composite never refers to
    // a disposed image.
    setBackgroundImage(image);
    if(backgroundImage != null) {
      backgroundImage.dispose();
    }
    backgroundImage = image;
  }

  public void widgetDisposed(DisposeEvent e) {
    if(backgroundImage != null) {
      backgroundImage.dispose();
      backgroundImage = null;
    }

    clipboard.dispose();
    copyIcon.dispose();

    if(currentImage != null) {// dispose old image
      currentImage.dispose();
    }
  }

  public Control getControl() {
    return this;
  }

}
