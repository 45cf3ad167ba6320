/*
 * Sends the stored request to the context's target unless the sender has already started.
 */
package com.lanladex.obfuscated;

class SyncTask
  implements Runnable
{
  final ReadRequest context;
  private final Sender state;
  private final StoreRequestPacket request;

  SyncTask(ReadRequest context, Sender state, StoreRequestPacket request)
  {
    this.context = context;
    this.state = state;
    this.request = request;
  }

  public void run()
  {
    // The check happens when the task runs, not when it is built, so a sender that started in
    // between stops the send.
    if (!this.state.isStarted())
      this.context.requestFactory.getServices().sendRequest(this.context.target, this.request, false);
  }
}
