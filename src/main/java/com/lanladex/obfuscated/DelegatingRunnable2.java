package com.lanladex.obfuscated;

// Runs PropertiesPage.refresh on the shell's thread: the labels are filled again from the item and the size count.
class DelegatingRunnable2 implements Runnable {
    final PropertiesPage page;

    DelegatingRunnable2(PropertiesPage page) {
        this.page = page;
    }

    public void run() {
        page.refreshContent();
    }
}
