/*
 * Contract for a panel that supplies a title and an icon and builds its content inside an SWT
 * Composite.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

public interface ContentPanel {
  String getTitle();

  ImageLoader3 getIcon();

  Object createContent(Composite folder) throws FeedbackException;
}
