/*
 * Checked exception meant for user feedback, holding an optional title, a reportable flag and a
 * recipient, and able to absorb other FeedbackExceptions through merge. Merged problems are kept
 * in one list, and getMessage, getConnectionProblem, isIgnorable, ignore and createProblem all
 * combine this exception with that list. getMessage gathers distinct what texts (own messages) and
 * why texts (cause messages) into sets and joins them into one report, while createProblem packs
 * everything into a LogEvent.
 */
package com.lanladex.common.exception;

import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.obfuscated.LocalizedMessage;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.obfuscated.LogEvent;
import com.lanladex.rmi.exception.LocalConnectionException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class FeedbackException extends Exception {

    /**
     * When null, getTitle falls back to a localized default; when set, getSimpleMessage returns it
     * first.
     */
    private String title;
    /**
     * True by default; merge ORs in each absorbed problem's flag, so one reportable part makes the
     * whole reportable.
     */
    private boolean reportable = true;
    /**
     * Handed to the LogEvent in createProblem; it stays null unless a recipient constructor set
     * it.
     */
    private String recipient;

    /**
     * Raw list of absorbed FeedbackExceptions; it is null until the first merge, and every reader
     * checks for that.
     */
    private ArrayList merged;

    public FeedbackException() {
        this((String) null);
    }

    public FeedbackException(String what) {
        super(what);
    }

    public FeedbackException(String what, boolean reportable) {
        super(what);
        this.reportable = reportable;
    }

    public FeedbackException(String what, boolean reportable, String recipient) {
        super(what);
        this.reportable = reportable;
        this.recipient = recipient;
    }

    public FeedbackException(Throwable cause) {
        // Passing null explicitly keeps Throwable from using cause.toString() as the message. A
        // LocalizedMessage cause supplies localized text instead; otherwise getMessage shows the
        // cause's message as the reason.
        super(cause instanceof LocalizedMessage ? LocalizedMessages.getString(((LocalizedMessage) cause).getMessageKey(), ((LocalizedMessage) cause).getParams()) : null, cause);
    }

    public FeedbackException(Throwable cause, boolean reportable) {
        super(null, cause);
        this.reportable = reportable;
    }

    public FeedbackException(String what, Throwable cause) {
        super(what, cause);
    }

    public FeedbackException(String what, Throwable cause, String recipient) {
        super(what, cause);
        this.recipient = recipient;
    }

    public FeedbackException(String what, Throwable cause, boolean reportable) {
        super(what, cause);
        this.reportable = reportable;
    }

    public FeedbackException(InvalidSecretKeyException e) {
        // Without an offending character, the length text is used with the byte value 4. With one,
        // a space is shown as localized whitespace wording and any other character appears as
        // itself.
        this(e.hasOffendingChar() ? LocalizedMessages.getString("Error.Key.Invalid.Letter", String.valueOf(e.getOffendingChar()).equals(" ") ? LocalizedMessages.getString("Error.KeyOrPassword.Whitespace") : e.getOffendingChar()) : LocalizedMessages.getString("Error.Key.Invalid.Length", (byte) 4));
    }

    public FeedbackException(String title, String what, boolean reportable) {
        this(what, reportable);
        this.title = title;
    }

    public FeedbackException(String title, String what) {
        super(what);
        this.title = title;
        assert this.title != null;
    }

    public FeedbackException(String title, String what, Throwable cause) {
        this(title, what, cause, true);
    }

    public FeedbackException(String title, String what, Throwable cause, boolean reportable) {
        super(what, cause);
        this.title = title;
        assert this.title != null;
        this.reportable = reportable;
    }

    public String getTitle() {
        return title == null ? LocalizedMessages.getString("Error.FeedbackFacade.Feedback") : title;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public LocalConnectionException getConnectionProblem() {
        // Searches this exception's cause chain first, then each merged exception in insertion
        // order, returning the first match or null.
        LocalConnectionException result = findConnectionProblem(getCause());
        if (result != null) {
            return result;
        }
        if (merged != null) {
            for (Iterator it = merged.iterator(); it.hasNext();) {
                FeedbackException element = (FeedbackException) it.next();
                result = element.getConnectionProblem();
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private LocalConnectionException findConnectionProblem(Throwable problem) {
        if (problem == null) {
            return null;
        }
        if (problem instanceof LocalConnectionException) {
            return (LocalConnectionException) problem;
        } else if (problem instanceof NotConnectedException) {
            // A NotConnectedException is wrapped in a new LocalConnectionException so callers
            // always get one type.
            return new LocalConnectionException(problem);
        } else {
            Throwable cause = problem.getCause();
            // Ends the recursion on a cause that points to itself.
            if (cause == problem) {
                return null;
            } else {
                return findConnectionProblem(cause);
            }
        }
    }

    /**
     * True once any merged exception is ignorable. With nothing merged the answer is false,
     * because this class has no ignorable state of its own.
     */
    public boolean isIgnorable() {
        if (merged != null) {
            boolean result = false;
            for (Iterator it = merged.iterator(); it.hasNext();) {
                FeedbackException merged = (FeedbackException) it.next();
                if (merged.isIgnorable()) {
                    result = true;
                    break;
                }
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Forwards to every merged exception; with none merged, nothing happens.
     */
    public void ignore() {
        if (merged != null) {
            for (Iterator it = merged.iterator(); it.hasNext();) {
                FeedbackException merged = (FeedbackException) it.next();
                merged.ignore();
            }
        }
    }

    private String getWhatMessage() {
        return super.getMessage();
    }

    /**
     * Reads only the direct cause and skips null or empty messages. A FeedbackException cause
     * gives its own why instead, so its what text is not repeated as a reason.
     */
    private String getWhyMessage() {
        Throwable cause = getCause();
        if (cause != null && cause.getMessage() != null && cause.getMessage().length() != 0) {
            if (cause instanceof FeedbackException) {
                // Avoid duplicates
                return ((FeedbackException) cause).getWhyMessage();
            } else {
                return cause.getMessage();
            }
        } else {
            return null;
        }
    }

    /**
     * Example: own what "Save failed" with cause "disk full", plus a merged exception with the
     * same what and cause "locked", give whatSet {Save failed} and whySet {disk full, locked}. The
     * result is "Save failed", a blank line, the localized reasons heading and both reasons on
     * separate lines. HashSets drop duplicates but fix no order.
     */
    @Override
    public String getMessage() {
        String result = null;
        HashSet whatSet = new HashSet();
        HashSet whySet = new HashSet();
        include(whatSet, whySet, this);
        if (merged != null) {
            for (Iterator it = merged.iterator(); it.hasNext();) {
                FeedbackException merged = (FeedbackException) it.next();
                include(whatSet, whySet, merged);
            }
        }
        result = mergeStrings(result, whatSet);
        if (whySet.isEmpty()) {
            if (result == null) {
                // With neither what nor why text, only the localized unspecified-problem wording
                // is left.
                result = LocalizedMessages.getString("Error.FeedbackException.UnspecifiedProblem");
            }
        } else {
            if (result == null) {
                // Without a what text, the reasons become the message themselves, with no reason
                // heading.
                result = mergeStrings(result, whySet);
            } else {
                String why = mergeWhys(whySet);
                result += "\n\n" + why;
            }
        }
        return result;
    }

    private String mergeWhys(HashSet whySet) {
        String result = null;
        // One reason fills the single-reason template; several get a heading and one reason per
        // line.
        if (whySet.size() == 1) {
            result = LocalizedMessages.getString("Error.dialog.Reason", whySet.iterator().next());
        } else {
            result = LocalizedMessages.getString("Error.FeedbackException.Reasons") + "\n" + mergeStrings(null, whySet);
        }
        return result;
    }

    /**
     * Joins the entries with newlines after result, starting from the first entry when result is
     * null; an empty set returns result unchanged.
     */
    private String mergeStrings(String result, HashSet whySet) {
        for (Iterator it = whySet.iterator(); it.hasNext();) {
            String why = (String) it.next();
            if (result == null) {
                result = why;
            } else {
                result += "\n" + why;
            }
        }
        return result;
    }

    private void include(HashSet whatSet, HashSet whySet, FeedbackException e) {
        if (e.getWhatMessage() != null) {
            whatSet.add(e.getWhatMessage());
        }
        if (e.getWhyMessage() != null) {
            whySet.add(e.getWhyMessage());
        }
    }

    /**
     * Entries of the problem's own list are copied in flat, without duplicate checks. The
     * assertions, active only with -ea, reject merging this exception into itself.
     */
    public synchronized void merge(FeedbackException problem) {
        assert problem != this : problem;
        if (merged == null) {
            merged = new ArrayList();
        }
        reportable |= problem.isReportable();
        merged.add(problem);
        if (problem.merged != null) {
            for (Iterator it = problem.merged.iterator(); it.hasNext();) {
                FeedbackException nephew = (FeedbackException) it.next();
                assert nephew != this;
                merged.add(nephew);
            }
        }
    }

    /**
     * Returns the first available of: title, own message, reason, the cause's simple class name,
     * then the localized unspecified text. Merged exceptions are not consulted here.
     */
    public String getSimpleMessage() {
        if (title != null) {
            return title;
        } else if (getWhatMessage() != null) {
            return getWhatMessage();
        } else if (getWhyMessage() != null) {
            return getWhyMessage();
        } else if (getCause() != null) {
            return getCause().getClass().getSimpleName();
        } else {
            return LocalizedMessages.getString("Error.FeedbackException.UnspecifiedProblem");
        }
    }

    public LogEvent createProblem() {
        // Index 0 holds this exception and the merged ones follow in order, so two merged problems
        // give length 3.
        Throwable[] stack = new Throwable[merged == null ? 1 : merged.size() + 1];
        stack[0] = this;
        for (int i = 1; i < stack.length; i++) {
            stack[i] = (Throwable) merged.get(i - 1);
        }
        // getTitle supplies the localized default when no title was set.
        LogEvent event = new LogEvent(getTitle(), stack, (byte) 50);
        event.setRecipient(recipient);
        return event;
    }
}
