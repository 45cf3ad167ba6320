package com.lanladex.obfuscated;

/**
 * Callback interface that receives an ItemArrayMessage.
 */
public interface ContentHandler extends RemoteErrorListener {

  /**
   * This method is invoked with the arriving ItemArrayMessage.
   * 
   * @param msg the message
   */
public abstract void handle(ItemArrayMessage msg);

}
