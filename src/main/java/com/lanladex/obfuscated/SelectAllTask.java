/*
 * Selects all the text in a dialog's input field, and does nothing if that widget has already been
 * disposed.
 */
package com.lanladex.obfuscated;

class SelectAllTask implements Runnable {

    final MessageInputDialog dialog;

    SelectAllTask(MessageInputDialog z_text2) {
        this.dialog = z_text2;
    }

    public void run() {
        if (dialog.inputText.isDisposed() == false) {
            dialog.inputText.selectAll();
        }
    }
}
