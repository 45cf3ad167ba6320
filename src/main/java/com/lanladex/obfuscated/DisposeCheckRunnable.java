package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

// Runs PerspectiveRoot.clear on the widget's thread: a root that is still shown drops all its children.
class DisposeCheckRunnable implements Runnable {
    final PerspectiveRoot root;

    DisposeCheckRunnable(PerspectiveRoot root) {
        this.root = root;
    }

    public void run() {
        if (!root.isDisposed()) {
            try {
                root.updateChildren(new ArrayList());
            } catch (ItemEmptyException e) {
                // an empty node's children are left as they are
            }
        }
    }
}
