package com.lanladex.obfuscated;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

/**
 * Sets the maximum incoming rate and saves the config; the counterpart of setOutrate.
 */
class SetInrateCommand extends PrintingCommand
{
    final CommandLineHandler owner;
    private final AppContext2 context;

    SetInrateCommand( CommandLineHandler owner, AppContext2 context )
    {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public ApiMessage execute( ApiMessage call ) throws CommandExecutionException
    {
        setInRate( context, (Integer) call.getItem( 1 ) );
        return new ApiMessage();
    }

    @Override
    public void printTo( PrintStream out, String[] parameters )
    {
        if( parameters.length < 1 )
        {
            out.println( "Usage: setInrate kilobytePerSecond" );
        }
        else
        {
            try
            {
                // The command line gives KB/s.
                int rate = Integer.parseInt( parameters[0] );
                setInRate( context, rate * 1024 );
            }
            catch( NumberFormatException e )
            {
                owner.printError(out, e );
            }
        }
    }

    private void setInRate( AppContext2 context, int rate )
    {
        context.getConfig().getConnectionSettings().setDownloadLimit( rate );
        context.getConfig().save();
    }
}
