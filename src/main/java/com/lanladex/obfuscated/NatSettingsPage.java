/*
 * Holds the model behind the NAT and port settings view: the constructor records the local port,
 * the online peer link or the connection error, and a displayable external address, and creates
 * the compatibility option. Getters turn these into localized texts for the view. saveSettings
 * checks a new port, writes a changed port or bind address back to the connection, saves the
 * option and warns that a restart is needed when either changed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.eclipse.swt.widgets.Shell;

public class NatSettingsPage extends BaseView {

    private int port;
    private String externalAddress;
    private PeerLink natInfo;
    private Exception exception;
    ConnectionSettings connection;

    private Property natOptions;

    private InternetProxyPropertiesFacade statusView;

    public NatSettingsPage(ConnectionSettings connection, SessionInfo session) {
        // When not connected, natInfo stays null and the exception is kept so getStatusMessage can
        // show it instead.
        try {
            initStatus(connection,
                DataApplication.getCurrentFrontend().getSource().getOnlineNode(),
                null);
        } catch (NotConnectedToNetworkException e) {
            initStatus(connection, null, e);
        }

        try {
            externalAddress = connection.getBindAddress();
            // With no configured bind address, the local socket address is used only when it is
            // routable; a missing, loopback, wildcard, link-local or multicast address falls back
            // to the internal address from ConnectionAnalyzer2.
            if (externalAddress == null) {
                InetSocketAddress address =
                DataApplication.getCurrentFrontend().getSource().getLocalSocketAddress();
                InetAddress a = address == null ? null : address.getAddress();
                if (a == null || a.isLoopbackAddress()
                    || a.isAnyLocalAddress()
                    || a.isLinkLocalAddress()
                    || a.isMulticastAddress()) {
                    externalAddress =
                        ConnectionAnalyzer2.getInternalAddress(connection);
                } else {
                    // public address detected
                    externalAddress = a.getHostAddress();
                }
            }
        } catch (IOException e) {
            // The error text itself becomes the shown address, using toString when the exception
            // has no message.
            externalAddress = e.getMessage() == null ? e.toString() : e
            .getMessage();
        }
        assert externalAddress != null;

        this.connection = connection;
        natOptions = new BooleanSetting2(
            this,
            LocalizedMessages.getString("NATProperties.Comp"),
            LocalizedMessages.getString("NATProperties.Comp.tooltip"),
            2048, session);
    }

    void initStatus(ConnectionSettings connection, PeerLink natInfo,
        NotConnectedToNetworkException exception) {
        statusView =
            new InternetProxyPropertiesFacade(new ProxySettings2(AppState.applicationInfo));
        port = connection.getLocalPort();
        this.natInfo = natInfo;
        this.exception = exception;
    }

    public InternetProxyPropertiesFacade getStatusView() {
        return statusView;
    }

    public String getPortString() {
        return Integer.toString(port);
    }

    public String getStatusMessage() {
        // A known peer link shows its address; otherwise the stored exception's message, or its
        // toString when the message is null.
        return natInfo == null ? exception.getMessage() == null ? exception
            .toString() : exception.getMessage()
            : natInfo.getAddress().toString();
    }

    public String getExternalAddress() {
        return externalAddress;
    }

    public String describeStatus(PeerLink status) {
        if (status == null) {
            return LocalizedMessages.getString("NATPropertiesFacade.trade4");
        }
        // Checks run in this order, so a link that is both usable and high performance is
        // described as usable; a link matching none of the three raises
        // ApplicationRuntimeException.
        if (status.isUsable()) {
            return LocalizedMessages.getString("NATPropertiesFacade.trade1");
        } else if (status.isHighPerformance()) {
            return LocalizedMessages.getString("NATPropertiesFacade.trade2");
        } else if (status.isBad()) {
            return LocalizedMessages.getString("NATPropertiesFacade.trade3");
        } else {
            throw new ApplicationRuntimeException(status);
        }
    }

    public String getHelpTitle() {
        return LocalizedMessages.getString("NATPropertiesFacade.9");
    }

    public String getHelpText() {
        return LocalizedMessages.getString("NATPropertiesFacade.10");
    }

    public String getPortHelp() {
        return LocalizedMessages.getString("NATPropertiesFacade.14");
    }

    public String getRelayHelp() {
        return LocalizedMessages.getString("NATPropertiesFacade.12");
    }

    public FileLoader createViewModel() {
        return new SelectionTracker(this);
    }

    public void saveSettings(Shell shell, String newPort,
        String newExternalAddress) throws FeedbackException {
        boolean restarted = false;
        try {
            int p = Integer.parseInt(newPort);
            // Only ports 1025 through 65535 pass, e.g. 1024 or 70000 are rejected with the entered
            // text in the message, while 8080 is accepted.
            if((p <= 1024) || (p > 65535)) {
                throw new FeedbackException(
                    LocalizedMessages.getString(
                        "Error.NATPropertiesFacade.NoValidPort", newPort));
            }
            // restarted records whether the port or the bind address changed, and the restart
            // notice is shown once, after the option is saved.
            if (p != port) {
                connection.setLocalPort(p);
                restarted = true;
            }
            if (!externalAddress.equals(newExternalAddress)) {
                connection.setBindAddress(newExternalAddress);
                restarted = true;
            }
            natOptions.save();
            if (restarted) {
                FacadeApplication.getMainWindow().showMessage(
                    shell,
                    LocalizedMessages.getString(
                        "ConnectionSettings.restart.title"),
                        LocalizedMessages.getString(
                            "ConnectionSettings.restart.msg"));
            }
        } catch (NumberFormatException e) {
            // A non-numeric port such as "abc" lands here and is reported as a FeedbackException,
            // as is an unknown host.
            throw new FeedbackException(e);
        } catch (UnknownHostException e) {
            throw new FeedbackException(e);
        }
    }

    public Property getOptions() {
        return natOptions;
    }

    public boolean isDisabled() {
        // The option holds a Boolean, and the page counts as disabled when it is false.
        return !((Boolean) natOptions.getValue()).booleanValue();
    }

    public void openWebHelp(Shell shell) {
        FacadeApplication.getService(IconCache.class)
        .loadImage(shell.getDisplay(),
            ButtonImages.getWebHelpUrl());
    }

    /**
     * @return object containing information about detected NAT type
     */
    public PeerLink getNatInfo() {
        return natInfo;
    }

}
