package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

// Reports, on the drag's shell thread, that DragSupport.getDragData could not find the local path of a dragged item.
class DragStartErrorTask implements Runnable {
    final DragSupport owner;
    private final MainWindow mainFacade;
    private final ItemEmptyException error;

    DragStartErrorTask(DragSupport owner, MainWindow mainFacade, ItemEmptyException error) {
        this.owner = owner;
        this.mainFacade = mainFacade;
        this.error = error;
    }

    public void run() {
        mainFacade.showError(new FeedbackException(error));
    }
}
