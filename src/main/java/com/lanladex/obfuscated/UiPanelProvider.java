/*
 * A titled item with an icon whose createControl builds a TradePropertiesPage in the given
 * composite from the descriptor's sync page, creating a new page on each call.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class UiPanelProvider extends TitledIconItem {
  final ComponentHost owner;

  private final PreferencesDialog descriptor;

  UiPanelProvider(ComponentHost owner, String text, ImageLoader3 imageLoader, PreferencesDialog descriptor) {
    super(text, imageLoader);
    this.owner = owner;
    this.descriptor = descriptor;
  }

  public SectionPage createControl(Composite composite) throws FeedbackException {
    return new TradePropertiesPage(composite, this.descriptor.getSyncPage());
  }

}
