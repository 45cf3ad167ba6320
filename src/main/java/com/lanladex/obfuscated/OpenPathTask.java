/*
 * Runnable that opens a file path for a viewer and shows IO and empty-item failures through the
 * main facade.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

class OpenPathTask implements Runnable {
    final FileViewer viewer;

    private final String path;

    OpenPathTask(FileViewer nativeContentViewer, String file) {
        viewer = nativeContentViewer;
        path = file;
    }

    public void run() {
        try {
            // With no listener, the path is opened or loaded locally; with a listener, it is only
            // sent to it.
            if (viewer.listener == null) {
                // When the mode is 0 and the item name has no extension, the registered opener
                // opens the path; otherwise IconCache loads it as an image.
                if (FacadeApplication
                        .getService(ItemFlagsProvider.class).getMode() == 0
                        && !viewer.item.getElementName().hasExtension()) {
                    FacadeApplication.getService(FileOpenerRegistry.class).getOpener(path)
                            .open(path);
                } else {
                    FacadeApplication
                            .getService(IconCache.class).loadImage(
                            FacadeApplication.getDisplay(), path, true);
                }
            } else
                viewer.listener.send(path);
        } catch (IOException e) {
            // IOException and ItemEmptyException are each wrapped in a FeedbackException and shown
            // to the user.
            viewer.host.getView().getHost().getMainFacade().showError(
                    new FeedbackException(e));
        } catch (ItemEmptyException e) {
            viewer.host.getView().getHost().getMainFacade().showError(
                    new FeedbackException(e));
        }
    }
}
