/*
 * Writes a command-line status report of the local node to the given stream. Settings come from
 * the shared configuration, and live values (load, online node, traffic monitor) come from the
 * current frontend's node manager.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.io.PrintStream;

class NetworkInfoCommand extends PrintingCommand {
    final CommandLineHandler owner;

    NetworkInfoCommand(CommandLineHandler handler) {
        
	super();
	owner = handler;
    }

    @Override
    public void printTo(PrintStream stream, String[] arguments) {
	// Prints port, external address, traffic limits, load and traffic statistics; an unconnected
	// node reports its address as unknown.
	ConnectionSettings connectionSettings = SettingsHolder.getInstance().getConfig().getConnectionSettings();
	NodeManager nodeManager = DataApplication.getCurrentFrontend();
	double networkLoad = nodeManager.getLoad();

	stream.println("Listening on Port (UDP): " + connectionSettings.getLocalPort());
	// Only the address lookup is guarded, so if it fails the fallback line is printed and the
	// report continues.
	try
	{
            stream.println("External address: " + nodeManager.getSource().getOnlineNode());
	}
	catch (NotConnectedToNetworkException e)
	{
            stream.println("External address: unknown (not connected)");
	}
	// Limits are formatted as byte sizes with "/s" appended.
	stream.println("Outgoing traffic limit: " + ByteFormat.formatByteSize(connectionSettings.getUploadLimit()) + "/s");
	stream.println("Incoming traffic limit: " + ByteFormat.formatByteSize(connectionSettings.getDownloadLimit()) + "/s");
	// The load is formatted with 4 digits.
	stream.println("Average bandwith utilization: " + ByteFormat.formatPercentDigits(networkLoad, 4) + " (provisional measurement)");

        TrafficMonitor trafficMonitor = nodeManager.getSource().getStatistics().getTrafficMonitor();
        // The monitor's text starts on its own line after the heading.
        stream.println("Traffic statistics:\n" + trafficMonitor.toString());
    }
  }
