package com.lanladex.obfuscated;

class SelectAllTask implements Runnable {

    final TextInputDialog2 dialog;

    SelectAllTask(TextInputDialog2 z_text2) {
        this.dialog = z_text2;
    }

    /**
     * The text widget may already be disposed by the time this runs.
     */
    public void run() {
        if (dialog.text.isDisposed() == false) {
            dialog.text.selectAll();
        }
    }
}
