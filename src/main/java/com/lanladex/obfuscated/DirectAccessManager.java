/*
 * Starts and tracks a direct file-access service for one installed application, and holds back
 * ready callbacks until that service reports it is ready. start uses the transfer settings, two
 * application properties, the install state and an optional update check to decide whether to
 * create the service. The created adapter is handed a callback that leads to notifyJLanReady,
 * which flushes the queued listeners. Most queries return a neutral answer while no adapter
 * exists. Update checks hand an installer to UpdateInstallHandler instead of starting the service.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotInitializedException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class DirectAccessManager {

    private IApplicationInfo info;
    /**
     * Null until start assigns it; it stays assigned even when adapter.start then throws.
     */
    FileSystemIntegration adapter;
    private boolean started;
    /**
     * Queue of callbacks waiting for readiness. It is set to null once notifyJLanReady runs, and
     * addReadyListener and ensureStarted read that null as the ready flag.
     */
    private ObjectList pendingListeners;
    /**
     * Guards pendingListeners. It is separate from the monitor that the synchronized start holds.
     */
    private Object lock = new Object();

    public DirectAccessManager(IApplicationInfo info) {
        this.info = info;
        started = false;
        pendingListeners = new ObjectList();
        ListenerRegistry.getSharedInstance().add(new FilesystemIntegrationStatus(
                this));
    }

    public FileSystemIntegration getService() {
        return adapter;
    }

    /**
     * initializes the directAccess system<br>
     * It checks for availability of the directAccess system <br>
     */
    public synchronized void start(boolean todo) throws FeedbackException,
    ComponentException, InterruptedException {
        if (started) {
            return;
        }

        boolean eFuse = SettingsHolder.getInstance().getConfig().getTransferSettings().isEnabled();
        String anUnsure = info.getProperty("nomount");
        // If either property is present, whatever its value, the service is disabled.
        boolean cANNYSUPPORT = anUnsure != null
                || info.getProperty("nojlan") != null;
        boolean useJLAN = (eFuse) && !cANNYSUPPORT && info.isInstalled()
                && (!todo || checkUpToDate());

        if (useJLAN) {
            try {
                adapter = FacadeApplication.getService(
                        ApplicationModuleFactory.class).createFileSystemIntegration(info);
                // started is set only after this call returns without throwing.
                adapter.start(new JLanReadyCallback(this));
                started = true;
                // The delay evaluates to 5 * 60 * 1000 = 300000.
                TaskScheduler.instance.scheduleTask(5 * 60 * 1000,
                        new ServiceStatusReporter(this));
            } catch (IOException e) {
                throw new FeedbackException(
                        LocalizedMessages.getString("Error.DirectAccess.Initialize"), e);
            } catch (ComponentException e) {
                // A broken setup is neither rethrown nor handled, and started stays false, so a
                // later start runs all the checks again.
                if (!e.isSetupBroken()) {
                    // An update-type failure is passed to an installer run through
                    // UpdateInstallHandler instead of failing start.
                    if (e.isUpdate()) {
                        ComponentInstaller i = FacadeApplication.getService(
                                ApplicationModuleFactory.class).createInstallation(
                                        e);
                        new UpdateInstallHandler(this, i).start();
                    } else {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Starts the service once the application is installed, without an update check; a failure
     * to start is shown to the user, a component that cannot start is left off, as UpdateTask
     * does.
     */
    public void activate() {
        try {
            start(false);
        } catch (FeedbackException e) {
            FacadeApplication.reportFeedback(e);
        } catch (ComponentException e) {
            // left off until the next start
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void addReadyListener(Callback callback) {
        synchronized (lock) {
            // Null means the ready notification already ran, so the callback fires at once, while
            // lock is still held.
            if (pendingListeners == null) {
                // already ready
                callback.call();
            } else {
                pendingListeners.add(callback);
            }
        }
    }

    public void notifyJLanReady() {
        synchronized (lock) {
            // Each queued callback runs while lock is held. Later calls find the list already null
            // and only reassign it.
            if (pendingListeners != null) {
                for (Callback listener : (Iterable<Callback>) pendingListeners) {
                    listener.call();
                }
            }
            pendingListeners = null;
        }
    }

    public String convertToOSExecutablePath(NamePath userPath) throws NotInitializedException {
        // Throws NotInitializedException while ready callbacks are still pending, even when
        // adapter exists.
        ensureStarted();
        return adapter.convertToOSExecutablePath(userPath);
    }

    public boolean isLanladexPath(String path) {
        if (isReady())
            return adapter.isLanladexPath(path);
        return false;
    }

    private void ensureStarted() throws NotInitializedException {
        if (pendingListeners != null)
            throw new NotInitializedException();
    }

    public DiagnosticTest getTest() throws FeedbackException {
        if (adapter == null) {
            throw new FeedbackException(com.lanladex.obfuscated.LocalizedMessages.getString(
                    "DirectAccess.NotStarted"));
        }
        return adapter.getTest();
    }

    public boolean isReady() {
        if (adapter != null && adapter.isReady())
            return true;
        return false;
    }

    public boolean isStarted() {
        if (adapter != null)
            return true;
        return false;
    }

    public String getDebugText() {
        if (adapter == null) {
            return "Not initialized";
        }
        return adapter.getDebugText();
    }

    public boolean isLogoutOk() {
        if (adapter != null) {
            // Logout is refused while any file is open or changes are unsaved. With no adapter it
            // is allowed.
            if (adapter.getOpenFileCount() != 0 || adapter.hasUnsavedChanges()) {
                return false;
            }
        }

        return true;
    }

    public int getOpenFilesCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getOpenFileCount();
    }

    public void startUpdate() {
        ApplicationModuleFactory fac = FacadeApplication.getService(
                ApplicationModuleFactory.class);
        // Unlike checkUpToDate, the installer here is tied to the application status model rather
        // than this manager, and no version comparison is made.
        ComponentInstaller ci = fac.getUpdateCheck(ClientSession2.getClientSession().getInfo());
        if (ci != null) {
            new UpdateInstallHandler(FacadeApplication.getStatusModel(), ci)
            .start();
        }
    }

    /**
     *
     * @return false if an update is needed and has been started; true if up
     *         to date or no update is available
     */
    public boolean checkUpToDate() {
        ApplicationModuleFactory m = FacadeApplication.getService(
                ApplicationModuleFactory.class);
        ComponentInstaller cu = m.getUpdateCheck(ClientSession2.getClientSession().getInfo());
        // A null result from getUpdateCheck means no update, which counts as up to date.
        if (cu != null) {
            TransferSettings settings = SettingsHolder.getInstance().getConfig()
            .getTransferSettings();
            // A mandatory update, or an available version that differs from the configured title,
            // starts the installer and reports not up to date.
            if (cu.isMandatoryUpdate()
                    || !cu.getAvailableVersion().equals(settings.getTitle())) {
                new UpdateInstallHandler(this, cu).start();
                return false;
            }
            // Reaching here means the update was not mandatory, so this yields true.
            return !cu.isMandatoryUpdate();
        }

        return true;
    }
}
