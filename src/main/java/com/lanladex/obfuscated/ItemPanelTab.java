/*
 * A titled tab with an icon, held by a component host, that builds its page only when asked, by
 * wrapping the factory's network page in a redeem page inside the given container.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class ItemPanelTab extends TitledIconItem {

  final ComponentHost owner;
  
  private final PreferencesDialog factory;

  ItemPanelTab(ComponentHost owner, String title, ImageLoader3 icon, PreferencesDialog factory) {
    super(title, icon);
    this.owner = owner;
    this.factory = factory;
  }

  /**
   * Any FeedbackException raised while building the page goes to the caller.
   */
  public SectionPage createControl(Composite container) throws FeedbackException {

    // Every call builds a new page from the factory's network page.
    return new PromoCodeRedeemPage(container, factory.getNetworkPage());

  }

}
