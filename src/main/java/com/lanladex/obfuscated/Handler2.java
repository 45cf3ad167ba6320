package com.lanladex.obfuscated;

/**
 * Receives upload messages on top of the remote-error callbacks.
 */
public interface Handler2 extends RemoteErrorListener
{
   /**
    * Called, when an upload message is received.
    */
   public void handle(UploadsMessage message);
}
