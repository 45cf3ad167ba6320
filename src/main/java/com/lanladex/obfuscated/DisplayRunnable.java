/*
 * Runnable that shows a notification for one message on the owner's display whenever it is run.
 */
package com.lanladex.obfuscated;

class DisplayRunnable implements Runnable {

    final DialogHolder owner;
    private final MessageInfo transferTask;

    DisplayRunnable(DialogHolder owner, MessageInfo transferTask) {
        this.owner = owner;
        this.transferTask = transferTask;
    }

    @Override
    public void run() {
        WidgetFactory.showNotification(owner.display, transferTask);
    }
}
