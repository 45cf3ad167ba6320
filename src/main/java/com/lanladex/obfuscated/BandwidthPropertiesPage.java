/*
 * Builds the bandwidth preferences page inside a section layout. Every model object comes from the
 * controller, which buildContent and save both cast to ConnectionPreferencesPage. buildContent
 * stacks, in order, the bandwidth section, a guess-bandwidth push button, a filler label, a titled
 * trade-properties panel that takes the leftover height, and a titled security summary. save
 * writes the trade-properties panel before asking the controller to save, so it depends on
 * buildContent having run first.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class BandwidthPropertiesPage extends SectionPage
{

    private TradePropertiesComposite bandwidthPanel;

    public BandwidthPropertiesPage(Composite parent, PageController controller)
    {
        super(parent, controller);
    }

    @Override
    public void buildContent(Composite c)
    {
        BandwidthProperties bandwidthSectionFacade = ((ConnectionPreferencesPage) getController()).getBandwidthProperties();
        addSection(bandwidthSectionFacade);

        { // Add "Guess Bandwidth" button.
            final Button speedtestButton = WidgetFactory.createStyledButton(c, SWT.PUSH);
            GridData data = new GridData(SWT.LEFT, SWT.TOP, false, false);
            data.minimumWidth = 76;
            speedtestButton.setLayoutData(data);
            speedtestButton.setText(LocalizedMessages.getString("BandwidthPropertiesFacade.GuessBandwidth"));
            // The listener is handed this page, the button itself and the same section facade that
            // was added above.
            speedtestButton.addSelectionListener(new BandwidthGuessListener(this, speedtestButton, bandwidthSectionFacade));
        }

        WidgetFactory.createFillLabel(c, false); // Dummy fill control.

        addTitle(((ConnectionPreferencesPage) getController()).getPageTitle());
        bandwidthPanel = new TradePropertiesComposite(c, ((ConnectionPreferencesPage) getController()).getNetworkSettings());
        bandwidthPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true)); // Vertically occupy the rest of the space.

        addTitle(LocalizedMessages.getString("StatusFacade.6"));
        new ItemSummaryPanel(c, ((ConnectionPreferencesPage) getController()).getSecuritySettings());
    }

    @Override
    public void save() throws FeedbackException
    {
        // A FeedbackException from the panel stops here, before the controller is saved.
        bandwidthPanel.save();
        ((ConnectionPreferencesPage) getController()).save();
    }

}
