/*
 * A Runnable whose run does nothing; it only holds a reference to its owner item.
 */
package com.lanladex.obfuscated;

class NoOpTask
  implements Runnable
{
  final PeerItem owner;

  NoOpTask(PeerItem item)
  {
    this.owner = item;
  }

  public void run()
  {
  }
}
