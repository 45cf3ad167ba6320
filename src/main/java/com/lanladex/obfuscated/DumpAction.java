/*
 * Command that ignores its arguments and calls the handler's startTrading with the output stream.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

class DumpAction extends PrintingCommand
{
	DumpAction(CommandLineHandler dumper)
	{
		this.dumper = dumper;
	}

	@Override
	public void printTo(PrintStream out, String args[])
	{
		dumper.startTrading(out);
	}

	final CommandLineHandler dumper;
}
