/*
 * Resends a get request through its RequestSender with one fewer retry, but only while the
 * sender's requestIds still holds the request.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

class ExecutionTask implements Runnable
{
   private final MessageHeader message;

   private final PartialKey partialKey;

   private final int mode;

   private final BitVector bits;

   private final NetworkAddress address;

   private final Sender sender;

   private final int retries;

   private final int timeout;

   private final boolean forceSend;

   final RequestSender owner;

   ExecutionTask(RequestSender n,
         MessageHeader request, PartialKey pk, int m, BitVector sw,
            NetworkAddress addr, Sender s, int outer, int ag,
            boolean force) {
      owner=n;
      message = request;
      partialKey = pk;
      mode = m;
      bits = sw;
      address = addr;
      sender = s;
      retries = outer;
      timeout = ag;
      forceSend = force;
   }

   @Override
   public void run()
   {
      // A null lookup means the request is no longer tracked, and nothing is sent.
      if( owner.requestIds.lookup(message, false, null) != null )
      {
         try
         {         
             // Passing retries - 1 makes each resend use up one attempt; a
             // NotConnectedToNetworkException drops this attempt without notice.
             owner.sendGetPacket(partialKey,
                  mode, bits, message, address, sender, retries - 1,
                  timeout, forceSend);
         }
         catch (final NotConnectedToNetworkException e)
         {
            // ignored
         }
      }
      
   }
}
