package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for menu actions: parses the name and accelerator, refreshes the selection and turns
 * failures into user feedback.
 */
public abstract class MenuAction implements ConsoleCommand, Comparable {
    static final Logger log = LoggerFactory.getLogger(MenuAction.class);

    private String name;

    private String label; //label shown in a menu

    private int accelerator;

    /**
     * The model provider for this action
     */
    private MainWindow mainFacade;

    /**
     * Currently selected elements.
     */
    Selection selection;

    private ActionContext facadeContext;

    public MenuAction initWithName(MainWindow facade, String name, ActionContext context) {
        this.mainFacade = facade;
        this.facadeContext = context;
        setName(name);
        return this;
    }

    public MenuAction initFacade(MainWindow facade, ActionContext context) {
        this.mainFacade = facade;
        this.facadeContext = context;
        return this;
    }

    /**
     * Gets the Shell associated with this action, if available.
     */
    public Shell getShell() {
        if (mainFacade == null) {
            return null;
        }
        Control control = mainFacade.getView().getControl();
        if (control instanceof Shell) {
            return (Shell) control;
        } else {
            return control.getShell();
        }
    }

    protected ActionContext getActionContext() {
        return facadeContext;
    }

    protected Display getDisplay() {
        if (mainFacade == null) {
            return null;
        }
        return mainFacade.getView().getControl().getDisplay();
    }

    /**
     * If Throwable is already a FeedbackException, just cast and return. Otherwise, create a
     * FeedbackException with a localized message; its cause records the current selection and
     * wraps the Throwable.
     * 
     */
    protected FeedbackException toFeedbackException(Throwable e) {
        if (e instanceof FeedbackException) {
            return (FeedbackException) e;
        }
        return new FeedbackException(LocalizedMessages.getString("Error.ActionFacade.FeedbackMessage", getDisplayName(),
                e.getLocalizedMessage()), new Exception("Selection was: " + selection, e));
    }

    public void setName(String name) {
        // A name such as "&Open@Ctrl+O" gives the label "Open", the menu name "&Open\tCtrl+O" and
        // a parsed accelerator.
        int accelPos = name.indexOf("@");
        // A trailing "@" with no key text is kept as part of the name.
        if (accelPos == -1 || accelPos == name.length() - 1) {
            //just set name
            this.name = name;
            // Only the first "&" mnemonic marker is removed from the label.
            this.label = name.replaceFirst("&", "");
            this.accelerator = 0;
        } else {
            String accelText = name.substring(accelPos + 1);
            String label = name.substring(0, accelPos);

            this.label = label.replaceFirst("&", "");
            this.name = label + "\t" + formatAccelerator(accelText);

            accelerator = AcceleratorKeys.parseAccelerator(accelText);
        }
    }

    protected String formatAccelerator(String key) {
        String[] pieces = key.split("\\+");
        String result = "";

        for (String element : pieces) {
            result += "+" + formatKeyName(element);
        }

        // Removes the leading "+" added before the first piece.
        if (pieces.length > 0) {
            result = result.substring(1);
        }
        return result;
    }

    protected void requireLogin() throws FeedbackException {
        // When not logged in, the main window is asked once to show the login, and login is then
        // checked again.
        if (!ClientSession2.getSearchEngine().isLoggedIn()) {
            FacadeApplication.getMainWindow().showLogin(getShell(), true);
        }
        if (!ClientSession2.getSearchEngine().isLoggedIn()) {
            throw new FeedbackException(LocalizedMessages.getString("Error.ActionFacade.Login", getName()));
        }
    }

    private String formatKeyName(String key) {
        // Single characters and keys that start with 'F', such as function keys, are shown as they
        // are.
        if (key.length() <= 1) {
            return key;
        }

        if (key.charAt(0) == 'F') {
            return key;
        }

        if (key.compareTo("Command") == 0) {
            return "⌘";
        }

        if (key.compareTo("Command+N") == 0) {
            return "⌘N";
        }

        if (key.compareTo("Backspace") == 0) {
            return "⌨";
        }

        if (key.compareTo("Enter") == 0) {
            return "⏎";
        }
        // Other key names are looked up as lowercase "Accel." resource keys.
        return LocalizedMessages.getString("Accel." + key.toLowerCase(Locales.defaultLocale));
    }

    /**
     * When called on the SWT UI thread, starts a new daemon thread for the action and returns
     * false; otherwise returns true.
     * 
     */
    public boolean runOffThread(int modifierMask) {
        // getDisplay returns null when no main facade is set, so this call needs one.
        if (Thread.currentThread() == getDisplay().getThread()) {
            Thread t = new TaskRunner(this, modifierMask);
            // As a daemon thread, the task does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
            return false;
        }
        return true;
    }

    @Override
    public String getCommandName() {
        String result = getDisplayName();
        // A trailing ellipsis is removed from the command name, so "Save..." becomes "Save".
        if (result.endsWith("...")) {
            return result.substring(0, result.length() - 3);
        } else {
            return result;
        }
    }

    /**
     * Reads the selection from the model and stores it, using the action context if available,
     * otherwise the default context.
     */
    protected void refreshSelection() {
        ActionContext context = facadeContext;
        if (context == null && mainFacade != null) {
            context = mainFacade.getContext().getElementNavigator();
        }
        // With no context available, the empty selection is used rather than null.
        selection = (context == null ? Selection.EMPTY : context.getSelection());
    }

    public final boolean isEnabled() {
        try {
            refreshSelection();
            // A disposed widget or device during the check disables the action; other SWT errors
            // are rethrown.
            return checkEnabled();
        } catch (ItemEmptyException e) {
            return false;
        } catch (SWTException e) {
            //ERROR_WIDGET_DISPOSED
            if (e.code == SWT.ERROR_WIDGET_DISPOSED || e.code == SWT.ERROR_DEVICE_DISPOSED) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Checks if the action should be enabled with the current selection. By default, always return
     * true
     * 
     * @throws ItemEmptyException
     */
    protected boolean checkEnabled() throws ItemEmptyException {
        return true;
    }

    public final boolean isVisible() {
        try {
            if (false) {
                throw (ItemEmptyException) null;
            }
            refreshSelection();
            return checkVisible();
        } catch (NullPointerException e) {
            log.error("", e);
            return false;
        } catch (ItemEmptyException e) {
            return false;
        }
    }

    /**
     * Checks if the action should be visible with the current selection. By default, always return
     * true
     */
    protected boolean checkVisible() throws ItemEmptyException {
        return true;
    }

    public boolean canRun() {
        try {
            refreshSelection();
            if (checkVisible() && checkEnabled()) {
                return true;
            }
            return false;
        } catch (ItemEmptyException e) {
            return false;
        } catch (SWTException e) {
            //ERROR_WIDGET_DISPOSED
            if (e.code == SWT.ERROR_WIDGET_DISPOSED || e.code == SWT.ERROR_DEVICE_DISPOSED) {
                return false;
            }
            throw e;
        }
    }

    public Sprite getIcon() {
        return null;
    }

    /**
     * Whether the action's menu item shows its text without the icon on Mac OS (mode 1), whose
     * menus carry no icons; an action that keeps its icon there overrides this.
     */
    public boolean isTextOnlyWhenCompact() {
        return true;
    }

    /**
     * The selection is loaded lazily on first use only; later calls reuse the stored value until
     * refreshSelection runs again.
     */
    protected Selection getSelection() {
        if (selection == null) {
            refreshSelection();
        }
        return this.selection;
    }

    /**
     * The default implementation always returns the main facade
     */
    protected UiActionHandler getNotifier() {
        return FacadeApplication.getMainWindow();
    }

    public boolean isChecked() {
        return false;
    }

    /**
     * Whether the action is its menu's default item; actions that are override this.
     */
    public boolean isDefault() {
        return false;
    }

    public int getAccelerator() {
        return accelerator;
    }

    protected void setToolTipText(String text) {
    }

    public final void execute() {
        runAction(0);
    }

    /**
     * Records the fact of an action usage, conditional on the locale language being English.
     * Actually, events are fired for all English locales.
     */
    protected void recordUsage() {
        if (LocalizedMessages.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            // Needs a current session with an id.
            long user = ElementFacade.getRootFolder().getUser().toLong();
            boolean recursive = getActionContext() != null;
            Analytics.track(new ToolbarEvent(user, getDisplayName(), recursive));
        }
    }

    public final void runAction(int modifierMask) {
        try {
            if (false) {
                throw (NamedItemNode) null;
            }
            refreshSelection();
            // Visibility and enablement are checked again at run time, since the selection may
            // have changed after the menu was shown.
            if (checkVisible() && checkEnabled()) {
                recordUsage();
                performAction(selection, modifierMask);
            } else {
                log.error("execute", new Exception(getName() + " was not enabled any more"));
            }
        } catch (NamedItemNode e) {
            reportFeedback(toFeedbackException(e));
            return;
        } catch (ItemEmptyException e) {
            reportFeedback(toFeedbackException(e));
            return;
        } catch (TaskAbortedException e) {
        } //user aborted
        catch (FeedbackException e) {
            reportFeedback(e);
            return;
        } catch (SWTException e) {
            // SWT errors caused by an ApplicationRuntimeException are passed up, as
            // ApplicationRuntimeException itself is.
            if (e.getCause() instanceof ApplicationRuntimeException) {
                throw e;
            }
            log.error("", e);
            reportFeedback(toFeedbackException(e));
        } catch (ApplicationRuntimeException e) {
            throw e;
        } catch (Throwable e) {
            log.error("", e);
            reportFeedback(toFeedbackException(e));
            return;
        }
    }

    protected void reportFeedback(FeedbackException e) {
        // With no main window, feedback goes to the application-wide reporter.
        if (mainFacade == null) {
            FacadeApplication.reportFeedback(e);
        } else {
            mainFacade.showError(e);
        }
    }

    protected MainWindow getMainFacade() {
        return mainFacade;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Gets the display name of the action (the menu item name).
     */
    public String getDisplayName() {
        // Falls back to the full name when no label is set.
        return label == null ? getName() : label;
    }

    protected abstract void performAction(Selection selection, int modifierMask) throws FeedbackException, TransactionFailedException,
            ItemEmptyException, NotLoggedInModelException, InterruptedException;

    /**
     * Compares actions by name, ignoring case.
     */
    public int compareByName(MenuAction act2) {
        return getName().compareToIgnoreCase(act2.getName());
    }

    /**
     * Determines whether the action is to be available in the UI. This is not the same as enabled.
     * 
     */
    public boolean isAvailable() {
        return true;
    }

    protected void showMessage(Display display, String resourceName, boolean error) {
        IconCache iconCache = FacadeApplication.getService(IconCache.class);
        iconCache.loadImage(display, resourceName, error);
    }

    @Override
    public int compareTo(Object o) {
        return compareByName((MenuAction) o);
    }
}
