/*
 * A titled, iconed item that builds a notification preferences pane, handing it the dialog's
 * language page.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class ViewFactory extends TitledIconItem {

  private final PreferencesDialog dialog;

  final ComponentHost owner;

  ViewFactory(final ComponentHost owner, final String title,
      final ImageLoader3 icon,
      final PreferencesDialog dialog) {
    super (title, icon);
    this.owner = owner;
    this.dialog = dialog;
  }

  /**
   * The parameter owner hides the field of the same name, so the pane is parented to the given
   * composite, not the host.
   */
  public SectionPage createControl(final Composite owner) throws FeedbackException {
    return new NotificationPreferencesPane(owner,dialog.getLanguagePage());
  }
}
