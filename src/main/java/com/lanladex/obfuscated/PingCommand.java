/*
 * A console command that sends one ping to an address and port through the current frontend's
 * nodes and prints the answer or its absence. Bad numbers, unknown hosts, interruption and
 * network-connection failures are each reported through the CommandLineHandler instead of being
 * propagated.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

class PingCommand extends PrintingCommand 
{
	final CommandLineHandler handler;

	PingCommand(CommandLineHandler handler) 
	{
		this.handler = handler;
	}


	@Override
	public void printTo(PrintStream p, String[] args) 
	{
		String usage = "Usage: ping IP-ADDRESS PORT [TIMEOUT]";
		// Fewer than two arguments prints the usage and help text instead of pinging.
		if (args.length < 2) {
			p.println(usage);
			p
					.println("This pings a running Lanladex client and is useful for testing whether portforwaring is correctly configured.");
		} else {
			try {
				// ping throws InterruptedException undeclared; this lets it be caught
				if (false) {
					throw (InterruptedException) null;
				}
				InetAddress adr = InetAddress.getByName(args[0]);
				SimpleAddress address = new SimpleAddress(adr, Integer.parseInt(args[1]));
				// The timeout defaults to 500 ms, and a third argument overrides it; for example,
				// a third argument of 2000 waits 2000 ms.
				int timeoutMs = args.length == 2 ? 500 : Integer.parseInt(args[2]);
				p.println("Sending ping to " + address);
				PingMessage result = DataApplication.getCurrentFrontend().getSource().getNodes().ping(address, 1, timeoutMs);
				// A null result is reported as no answer.
				if (result == null) {
					p.println("...no answer.");
				} else {
					p.println("...got answer:");
					p.println(result.toString());
				}
			} catch (NumberFormatException ex) {
				// A bad port or timeout number prints the usage text along with the error.
				handler.printInvalidInput(p, ex, usage);
			} catch (UnknownHostException ex) {
				handler.printError(p, ex);
			} catch (InterruptedException ex) {
				handler.printError(p, ex);
				// Restores the interrupt flag so code further up the stack still sees the
				// interruption.
				Thread.currentThread().interrupt();
			} catch (NotConnectedToNetworkException ex) {
				handler.printError(p, ex);
			}
		}
	}
}
