/*
 * Connection-check dialog that acts as its own progress listener. The constructor starts run on a
 * daemon thread, which asks the frontend's network source to connect with this object as the
 * listener. Status, detail and error reports are appended to the dialog text, and isComplete turns
 * true once run ends by any path. findRouter separately guesses a gateway from the account address
 * by probing port 80 on the .1 host, then the .254 host, of the same prefix.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.common.tools.TaskAbortedException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class FileLoader extends AbstractDialog implements TaskProgressListener, Runnable {
    
    /**
     * Text returned by getText; it is only ever appended to, never cleared.
     */
    private String text = ""; //$NON-NLS-1$
    String routerAddress;
    private boolean finished = false;
    /**
     * Captured once at construction. findRouter looks up the source again instead of using this
     * field.
     */
    private Network detector = DataApplication.getInstance().getFrontend().getSource();
    public FileLoader() {
        Thread connCheck = new Thread(this, "Connection1 Check");
        // Daemon thread, so a check still in progress does not keep the JVM alive.
        connCheck.setDaemon(true);
        connCheck.start();
        TaskScheduler.instance.scheduleJittered(0, 5000, new AsyncLoadTask(this));
    }

    public String getRouterAddress() {
        return this.routerAddress;
    }
    
    public void run() {
        // Reset first, so a repeated run reports itself incomplete until it ends.
        finished = false;
        try {
            // declares the checked exceptions handled below
            if (false) {
                throw (TaskAbortedException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            runCheck();
        } catch (NotConnectedToNetworkException ex) {
            onError(ex);
        } catch (TaskAbortedException feedback) {
            onFeedbackError(feedback);
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before reporting, because catching
            // InterruptedException clears it.
            Thread.currentThread().interrupt();
            onError(ex);
        } finally {
            // Runs on success and after every caught failure, so listeners always see completion;
            // an unchecked exception also passes through here before escaping.
            finished = true;
            fireChanged();
        }
    }

    protected Connection runCheck() throws NotConnectedToNetworkException, TaskAbortedException, InterruptedException {
        return detector.connect(this);
    }
    
    final String findRouter() throws IOException {
        String addr = DataApplication.getInstance().getFrontend()
                .getSource()
                .getAccountName();
        // Resolving the address can itself throw an IOException such as UnknownHostException,
        // which propagates to the caller.
        if (InetAddress.getByName(addr).isLoopbackAddress())
            throw new IOException("can't detect router, as addr is a loopback address"); //$NON-NLS-1$
        int index = addr.lastIndexOf(".");
        String tryHost = addr.substring(0, index + 1) + "1"; //$NON-NLS-1$
        String tryHost2 = addr.substring(0, index + 1) + "254"; //$NON-NLS-1$
        // The .254 host is probed only when .1 does not accept a connection on port 80.
        String gateway = probeHost(tryHost, 80);
        if (gateway == null) {
            gateway = probeHost(tryHost2, 80);
        }
        if (gateway == null) {
            throw new IOException("router not found"); //$NON-NLS-1$
        }
        return gateway;
    }

    /**
     * Probes the particular host at the particular port to detect a router.
     * @param host
     * @param port
     * @return the detected gateway IP on success, <code>null</code> otherwise.
     */
    private String probeHost(String host, int port) {
        try {
            Socket s = new Socket();
            try {
                // 1000 ms connect timeout; a refused or timed-out connection throws, and the outer
                // catch turns that into null.
                s.connect(new InetSocketAddress(host, port), 1000);
                InetAddress gateway = s.getInetAddress();
                return gateway == null ? null : gateway.getHostAddress();
            } finally {
                try {
                    // Close errors are swallowed, so they cannot replace the returned address or
                    // the exception already in flight.
                    s.close();
                } catch (IOException ignored) {}
            }
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DialogDescription getHeader() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return LocalizedMessages.getString("connectioncheck.title"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public String getText() {
        return this.text;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isComplete() {
        return finished;
    }

    /**
     * {@inheritDoc}
     */
    public void incrementProgress(long delta) {
    }

    /**
     * {@inheritDoc}
     */
    public void done() {
    }

    /**
     * {@inheritDoc}
     * Do nothing.
     */
    public void check() {
    }

    /**
     * {@inheritDoc}
     */
    public void onFeedbackError(FeedbackException ex) {
        onError(ex);
    }

    /**
     * {@inheritDoc}
     */
    public void onError(Throwable th) {
        // Each error appends the localized problem text built from the throwable's message. Unlike
        // setDetailText, it adds no trailing newline and does not call fireChanged itself.
        this.text = this.text
                + LocalizedMessages.getString("Error.problem.title", th.getMessage()); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public void setStatusText(String statusText) {
        // Status and detail text are handled alike: each appends one line and notifies listeners.
        setDetailText(statusText);
    }

    /**
     * {@inheritDoc}
     */
    public void setDetailText(String detailText) {
        this.text = this.text + detailText + "\n"; //$NON-NLS-1$
        fireChanged();
    }

    /**
     * {@inheritDoc}
     * Do nothing.
     */
    public void setMax(long max) {
    }

    /**
     * {@inheritDoc}
     * Do nothing.
     */
    public void setProgress(long progress) {
    }
}
