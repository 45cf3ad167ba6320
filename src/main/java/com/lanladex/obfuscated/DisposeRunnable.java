/*
 * Disposes the listener's owner unless it is already disposed, so running this more than once is
 * harmless.
 */
package com.lanladex.obfuscated;

class DisposeRunnable implements Runnable
{
   final OnceEventListener listener;

   DisposeRunnable(OnceEventListener f) {
      listener = f;
   }

   @Override
   public void run()
   {
      if( !listener.owner.isDisposed() )
      {
         listener.owner.dispose();
      }
   }

}
