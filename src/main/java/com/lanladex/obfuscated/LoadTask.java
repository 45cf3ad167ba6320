/*
 * Loads the image's data when it is not loaded yet and then asks the callback to refresh. When the
 * data is already loaded it does nothing, so a refresh happens only after an actual load.
 */
package com.lanladex.obfuscated;

class LoadTask implements Runnable {
    final LazyImage loader;
    private final Refreshable9 callback;
    
    LoadTask(final LazyImage loader, final Refreshable9 callback) {
        super();
        this.loader = loader;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        if (!this.loader.isLoaded()) {
            this.loader.loadData();
            this.callback.refresh();
        }
    }
}
