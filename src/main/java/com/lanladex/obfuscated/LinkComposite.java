// Caption widget of WidgetFactory.createCaptionWidget: a composite around one link whose text callers set.
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class LinkComposite extends Composite {

  final Link link;

  public LinkComposite(Composite parent, int style) {
    super(parent, style);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    // Captions are descriptions of several lines, so the link wraps.
    link = WidgetFactory.createLink(this, SWT.WRAP);
    link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    link.addListener(SWT.Selection, new ShellEventListener(this, parent));
  }

  public void setText(String text) {
    link.setText(text);
  }
}
