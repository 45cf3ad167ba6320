package com.lanladex.obfuscated;

// Runs DialogParams.done on the listener's control: a task not yet finished is marked finished and its window told so.
class DoneRunnable implements Runnable {
    final DialogParams progressTask;

    DoneRunnable(DialogParams progressTask) {
        this.progressTask = progressTask;
    }

    public void run() {
        if (!progressTask.finished) {
            progressTask.notifyFinished();
            ControlHolder listener = progressTask.getListener();
            if (listener instanceof FeedbackErrorListener && !listener.isDisposed()) {
                ((FeedbackErrorListener) listener).onDone();
            }
        }
    }
}
