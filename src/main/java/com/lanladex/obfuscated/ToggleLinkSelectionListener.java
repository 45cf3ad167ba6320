/*
 * Runs on each selection of the checkbox. It writes the checked state into the auto-detect-address
 * setting of the page's advanced preferences, has the owning pane refresh the status link from
 * those preferences, and lays out the container again.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * Stores the checkbox state in the advanced preferences and updates the status
 * link.
 */
class ToggleLinkSelectionListener extends SelectionAdapter
{

    final AdvancedPreferencesPagePane owner;
    private final AdvancedPreferencesPage settings;
    private final Button checkbox;
    private final Link link;
    private final Composite container;

    ToggleLinkSelectionListener(final AdvancedPreferencesPagePane owner,
            final AdvancedPreferencesPage settings, final Button checkbox,
            final Link link, final Composite container)
    {
        super();
        this.owner = owner;
        this.settings = settings;
        this.checkbox = checkbox;
        this.link = link;
        this.container = container;
    }

    @Override
    public void widgetSelected(final SelectionEvent e)
    {

        this.settings.getAdvancedPrefs().setAutoDetectAddress(
                this.checkbox.getSelection());

        // Must follow the setter, because the link is rebuilt from the preferences that were just
        // changed.
        this.owner.updateStatusLink(this.link, this.settings
                .getAdvancedPrefs());
        // The link's content may have changed, so the container's children are laid out again.
        this.container.layout();
    }
}
