package com.lanladex.obfuscated;

// The profile entry of the preferences selector (ComponentHost): builds the profile pane around the dialog's profile page.
import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class ChildPanelFactory extends TitledIconItem {

  final ComponentHost owner;

  private final PreferencesDialog factory;

  ChildPanelFactory(ComponentHost owner, String title, ImageLoader3 icon, PreferencesDialog factory) {
    super(title, icon);
    this.owner = owner;
    this.factory = factory;
  }

  public SectionPage createControl(Composite container) throws FeedbackException {
    return new ProfilePreferencesPane(container, factory.getUpdatePage());
  }
}
