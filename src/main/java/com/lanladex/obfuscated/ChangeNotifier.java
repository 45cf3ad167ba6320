/*
 * A Runnable that, when run, calls onItemToggled on every listener in the array, in array order,
 * passing the stored change and true each time.
 */
package com.lanladex.obfuscated;

class ChangeNotifier implements Runnable {

  ChangeNotifier(final SyncController syncController, final ItemChangeListener[] changeListeners, final UserElement lastChange) {
    super();
    this.owner = syncController;
    this.listeners = changeListeners;
    this.changes = lastChange;
  }

  final SyncController owner;

  private final ItemChangeListener[] listeners;
  private final UserElement changes;

  @Override
  public void run() {
    for (int i = 0; i < listeners.length; ++i) {
      listeners[i].onItemToggled(changes, true);
    }
  }
}
