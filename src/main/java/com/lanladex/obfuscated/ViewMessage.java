/*
 * Value holder for a message shown in a view, with a fatal flag, an optional detail text, and
 * dismissable and hidden flags. Status-based constructors look the text up under "ViewMessage."
 * plus the status name and are fatal unless told otherwise.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.container.EContextStatus;

import org.eclipse.swt.widgets.Shell;

public class ViewMessage {

    /**
     * dismissable and hidden default to false; only the four-argument constructors set them.
     */
    private boolean fatal, dismissable = false, hidden = false;
    private String message, detail;

    public ViewMessage(String message, boolean fatal) {
        this.message = message;
        this.fatal = fatal;
    }

    public ViewMessage(String message, boolean fatal, String hint) {
        // Same as the four-argument form with dismissable false.
        this(message, fatal, hint, false);
    }

    public ViewMessage(String message, boolean fatal, boolean hidden, String hint) {
        this.message = message;
        this.fatal = fatal;
        detail = hint;
        dismissable = false;
        this.hidden = hidden;
    }

    public ViewMessage(String message, boolean fatal, String hint, boolean dismissable) {
        this.message = message;
        this.fatal = fatal;
        detail = hint;
        this.dismissable = dismissable;
        hidden = false;
    }

    public ViewMessage(EContextStatus statement) {
        // Defaults fatal to true.
        this(statement, true);
    }

    public ViewMessage(EContextStatus statement, boolean fatal) {
        this(
            LocalizedMessages.getString("ViewMessage." + statement.name()),
            fatal);
    }

    public boolean isFatal() {
        return fatal;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A message has detail only when a hint-taking constructor received a non-null hint.
     */
    public boolean hasDetail() {
        return detail != null;
    }

    public String getDetail() {
        return detail;
    }

    public void setHint(String hint) {
    }

    public MenuAction getAction() {
        return null;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getHelpUrl() {
        return null;
    }

    public void show(Shell shell) {

    }

}
