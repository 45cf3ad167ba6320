/*
 * Loads a perspective root node unless it is disposed, then expands it for MY_FILES, or for
 * CLOUDBOX only when the verbose flag is on.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

class ExpandIfVisibleRunnable implements Runnable {

    final PerspectiveRoot node;

    ExpandIfVisibleRunnable(PerspectiveRoot aSelfRootFolderShare) {
        this.node = aSelfRootFolderShare;
    }

    @Override
    public void run() {
        // Skips work on a disposed node.
        if (!this.node.isDisposed()) {

            // Loading runs for every perspective, even ones that are not expanded.
            this.node.ensureLoaded();
            
            if (EPerspective.MY_FILES == this.node.getPerspective()) {
                this.node.expand();
            } else if (AppFlags.verbose && EPerspective.CLOUDBOX == this.node.getPerspective()) {
                this.node.expand();
            }
        }
    }
}
