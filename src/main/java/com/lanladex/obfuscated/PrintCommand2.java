/*
 * Connects the current frontend's source while a StreamProgressListener writes progress to the
 * given stream. A TaskAbortedException ends the command with no output. Network and interruption
 * failures are printed through the owning handler, and an interruption also restores the thread's
 * interrupt flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.PrintStream;

class PrintCommand2 extends PrintingCommand
{
    final CommandLineHandler owner;

    PrintCommand2( CommandLineHandler owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void printTo( PrintStream out, String[] parameters )
    {
        try
        {
            DataApplication.getCurrentFrontend().getSource().connect( new StreamProgressListener( out ) );
        }
        catch( TaskAbortedException e )
        {
            // ignored
        }
        catch( NotConnectedToNetworkException e )
        {
            owner.printError(out, e );
        }
        catch( InterruptedException e )
        {
            owner.printError(out, e );
            Thread.currentThread().interrupt();
        }
    }
}
