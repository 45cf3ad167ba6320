/*
 * Wraps a call to update on an EditDetailsDialog so it can be passed where a Runnable is expected.
 */
package com.lanladex.obfuscated;

class UpdateRunnable
  implements Runnable
{
  final EditDetailsDialog target;
  
  UpdateRunnable(EditDetailsDialog target) {
    this.target = target;
  }
  
  public void run()
  {
    target.update();
  }
}
