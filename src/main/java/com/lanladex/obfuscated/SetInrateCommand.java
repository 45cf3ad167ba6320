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
    private final AppContext2 session;

    SetInrateCommand( CommandLineHandler owner, AppContext2 session )
    {
        super();
        this.owner = owner;
        this.session = session;
    }

    @Override
    public ApiMessage execute( ApiMessage call ) throws CommandExecutionException
    {
        setInRate( session, (Integer) call.getItem( 1 ) );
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
                setInRate( session, rate * 1024 );
            }
            catch( NumberFormatException e )
            {
                owner.printError(out, e );
            }
        }
    }

    private void setInRate( AppContext2 session, int rate )
    {
        session.getConfig().getConnectionSettings().setDownloadLimit( rate );
        session.getConfig().save();
    }
}
