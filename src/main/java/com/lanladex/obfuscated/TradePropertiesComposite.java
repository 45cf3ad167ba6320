/*
 * SWT settings composite driven by a NatSettingsPage model. It registers itself as the model's
 * listener and builds, in a three-column grid, its fields, a status widget, a link, a proxy line
 * and a settings button. Construction ends with refreshContent. refreshContent copies the model's
 * state into the widgets, and save hands the text of the two editable fields to the model.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class TradePropertiesComposite extends Composite implements ControlHolder {
    private NatSettingsPage model;

    private Text serverText;
    Link improveLink;
    private Label proxyLabel;
    private Text userNameText;
    private Text passwordText;
    private TickCrossStatusWidget proxyGroup;

    public TradePropertiesComposite(Composite parent, NatSettingsPage portSettingsModel) {
        super(parent, SWT.NONE);
        // INHERIT_FORCE makes child widgets draw on this composite's background.
        this.setBackgroundMode(SWT.INHERIT_FORCE);
        this.model = portSettingsModel;
        model.setListener(this);
        // Three columns: each labeled text span takes its label plus two columns, and the link
        // spans all three.
        this.setLayout(new GridLayout(3, false));
        new SettingEditor(this, model.getOptions());

        // Aligned to the start with an 80-pixel width hint, so the field keeps a short width
        // instead of filling its columns.
        userNameText = WidgetFactory.createLabeledTextSpan(this, portSettingsModel.getHelpTitle(), portSettingsModel.getPortString(), 2, SWT.NONE);
        ((GridData) userNameText.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
        ((GridData) userNameText.getLayoutData()).widthHint = 80;
        passwordText = WidgetFactory.createLabeledTextSpan(this, portSettingsModel.getPortHelp(), portSettingsModel.getExternalAddress(), 2, SWT.NONE);
        ((GridData) passwordText.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
        ((GridData) passwordText.getLayoutData()).widthHint = 80;
        // Read-only field showing the model's status message; refreshed in refreshContent.
        serverText = WidgetFactory.createLabeledTextSpan(this, portSettingsModel.getHelpText(), portSettingsModel.getStatusMessage(), 2, SWT.BORDER | SWT.READ_ONLY);
        ((GridData) passwordText.getLayoutData()).horizontalAlignment = SWT.BEGINNING;

        // ShowDialogSelectionAdapter gets both this composite and the model.
        proxyGroup = new TickCrossStatusWidget(this, portSettingsModel.getRelayHelp(), new ShowDialogSelectionAdapter(this, portSettingsModel));
        improveLink = WidgetFactory.createLink(this, SWT.MULTI | SWT.WRAP);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        // The 448-pixel width hint bounds the preferred width, so SWT.WRAP breaks the text instead
        // of widening the grid.
        improveLink.setLayoutData(gd);
        ((GridData) improveLink.getLayoutData()).widthHint = 448;
        // The localized message gets a link tag labeled "here", and markExternalLinks marks the
        // external link in the final text.
        improveLink.setText(LocalizedMessages.markExternalLinks(LocalizedMessages.getString("TradeProperties.Improve", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "here"))));
        improveLink.addSelectionListener(new ActionSelectionListener2(this, portSettingsModel));
        // Starts empty; refreshContent fills in the proxy text.
        proxyLabel = WidgetFactory.createLabelWithOptions(this, "", 4, 2, true);
        WidgetFactory.createActionButton(this, portSettingsModel.getStatusView().getSettingsLabel(), new OpenDialogListener3(this, portSettingsModel));
        refreshContent();
    }

    public void refreshContent() {
        PeerLink peerLink = model.getNatInfo();
        // The link shows only when there is no peer link or the peer link is not usable.
        improveLink.setVisible(peerLink == null || !peerLink.isUsable());
        // The status shows a tick only when a peer link exists and is connected, together with the
        // model's description of that link.
        proxyGroup.setStatus(peerLink != null && peerLink.isConnected(), model.describeStatus(peerLink));
        // The status button and both editable fields take their enabled state from
        // model.isDisabled().
        proxyGroup.getButton().setEnabled(model.isDisabled());
        userNameText.setEnabled(model.isDisabled());
        passwordText.setEnabled(model.isDisabled());
        serverText.setText(model.getStatusMessage());
        passwordText.setText(model.getExternalAddress());
        InternetProxyPropertiesFacade statusView = model.getStatusView();
        // With a proxy enabled, the line names the proxy host; otherwise it shows the no-proxy
        // message.
        if (statusView.isProxyEnabled()) {
            proxyLabel.setText(LocalizedMessages.getString("InternetProxyPropertiesFacade.proxy", statusView.getProxyHost()));
        } else {
            proxyLabel.setText(LocalizedMessages.getString("InternetProxyPropertiesFacade.noproxy"));
        }
    }

    public void save() throws FeedbackException {
        // A FeedbackException from the model propagates unchanged to the caller.
        model.saveSettings(this.getShell(), userNameText.getText(), passwordText.getText());
    }

    public Control getControl() {
        // The composite serves as its own control for ControlHolder.
        return this;
    }
}
