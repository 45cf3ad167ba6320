/*
 * Builds an HTML fragment for the "Connection Info" section from the configured connection
 * settings and the current frontend node. Until AppState reports an application, it returns a
 * fixed placeholder string instead. Lines are separated with <br /> tags. The external address,
 * the connection type and the online state all come from the node's online link. When that lookup
 * throws NotConnectedToNetworkException, those three lines become a single "unknown" line, and the
 * lines after it are still appended.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

/**
 * Displays the connection and transfer related information.
 */
public class ConnectionInfo extends HtmlSection {

    /**
     * Ctr.
     */
    public ConnectionInfo() {
        super("Connection Info");
    }

    /**
     * @see com.lanladex.obfuscated.HtmlSection#getContent()
     */
    @Override
    public String getContent() {
        if (AppState.hasApplication()) {
            ConnectionSettings cs = SettingsHolder.getInstance().getConfig().getConnectionSettings();
            NodeManager frontend = DataApplication.getCurrentFrontend();
            double load = frontend.getLoad();
            // This shows the configured bind address, with null printed as "any"; the socket's
            // actual local address is reported separately after it.
            String s = "Local address setting: " + (cs.getBindAddress() == null ? "any" : cs.getBindAddress()) + ":"
                    + cs.getLocalPort();
            s += " (Currently bound to: " + frontend.getSource().getLocalSocketAddress() + ")<br />";
            try {
                PeerLink l = frontend.getSource().getOnlineNode();
                s += "External address: " + l + "<br />";
                s += "Connection type: " + l.getTypeString() + "<br />";
                s += "Connected to network: " + frontend.getConnectionManager().isOnline() + "<br />";
            } catch (NotConnectedToNetworkException e) {
                s += "External address: unknown (not connected)<br />";
            }
            s += "Machine Id: " + frontend.getMachineId() + "<br />";
            s += "Hosts storage node: " + frontend.isOnline() + ", fragments loaded: " + frontend.getDispatcher().getLoadedFragmentCount() + "<br />";
            s += "Outgoing traffic limit: " + ByteFormat.formatByteSize(cs.getUploadLimit()) + "/s<br />";
            s += "Incoming traffic limit: " + ByteFormat.formatByteSize(cs.getDownloadLimit()) + "/s<br />";
            s += "Average bandwith utilization: " + ByteFormat.formatPercentDigits(load, 4) + "<br />";
            TrafficMonitor tm = frontend.getSource().getStatistics().getTrafficMonitor();
            s += "Traffic statistics:\n" + tm.toString() + "<br />";
            
            return s;
        }
        return "Application not yet initialized";
    }

}
