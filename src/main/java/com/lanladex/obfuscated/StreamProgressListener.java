/*
 * Prints progress text to a stream and lets another thread block in await until done or onError
 * marks the work finished.
 */
package com.lanladex.obfuscated;

import java.io.PrintStream;

public class StreamProgressListener extends NoOpProgressListener {
    private PrintStream out;
    private boolean finished;
    
    public StreamProgressListener(PrintStream out) {
        this.out = out;
        finished = false;
    }

    @Override
    public void done() {
        notifyFinished();
    }

    @Override
    public void onError(Throwable e) {
        // A null message falls back to the exception's simple class name.
        out.println(e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
        notifyFinished();
    }

    @Override
    public void setStatusText(String msg) {
        out.println(msg);
    }

    @Override
    public void setDetailText(String msg) {
        // Every line of a detail message gets a tab, so "a\nb" prints as "\ta" then "\tb".
        out.println("\t" + msg.replace("\n", "\n\t"));
    }
    
    
    private synchronized void notifyFinished() {
        finished = true;
        notifyAll();
    }
    
    /**
     * Loops on the flag so a spurious wakeup keeps waiting. It returns at once if finishing
     * already happened.
     */
    public synchronized void await() throws InterruptedException {
        while (!finished) {
            wait();
        }
    }
}
