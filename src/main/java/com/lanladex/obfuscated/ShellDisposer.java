/*
 * Runnable that, when run, disposes the shell containing the holder's parent control.
 */
package com.lanladex.obfuscated;

class ShellDisposer implements Runnable {

    final ViewHolder holder;

    ShellDisposer(ViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public void run() {
        holder.parent.getShell().dispose();
    }
}
