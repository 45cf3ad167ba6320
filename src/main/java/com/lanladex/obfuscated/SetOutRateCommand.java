/*
 * Sets the upload limit in the connection settings and saves the configuration, either from an API
 * call or from the command line. The API path takes item 1 of the message as the limit unchanged
 * and replies with an empty message. The command-line path reads kilobytes per second and
 * multiplies by 1024 first.
 */
package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class SetOutRateCommand extends PrintingCommand
{
    final CommandLineHandler owner;
    private final AppContext2 context;

    SetOutRateCommand( CommandLineHandler owner, AppContext2 context )
    {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public ApiMessage execute( ApiMessage call ) throws CommandExecutionException
    {
        // Item 1 must be an Integer; a value of any other type fails the cast.
        setOutRate( context, (Integer) call.getItem( 1 ) );
        return new ApiMessage();
    }

    @Override
    public void printTo( PrintStream out, String[] parameters )
    {
        if( parameters.length < 1 )
        {
            out.println( "Usage: setOutrate kilobytePerSecond" );
        }
        else
        {
            try
            {
                int rate = Integer.parseInt( parameters[0] );
                // E.g. "64" becomes 65536. Inputs of 2,097,152 or more overflow int when
                // multiplied and wrap around.
                setOutRate( context, rate * 1024 );
            }
            catch( NumberFormatException e )
            {
                // Non-numeric input is reported through the owner, and the setting is left
                // unchanged.
                owner.printError(out, e );
            }
        }
    }

    private void setOutRate( AppContext2 context, int rate )
    {
        // The configuration is saved only after the limit has been changed.
        context.getConfig().getConnectionSettings().setUploadLimit( rate );
        context.getConfig().save();
    }
}
