package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.List;

/**
 * Last page of the find-groups wizard: acts on the groups chosen on the search page and sums up
 * what was done.
 */
public class GroupSearchOptions extends RecoveryPage {

    private final List names = new ArrayList();

    /** Collects the errors the chosen rows report; it waits for none of them. */
    private FeedbackCountDown errors = new FeedbackCountDown(0);

    /**
     * Attaches the view that shows the summary.
     */
    public void addListener(ControlHolder view) {
        setListener(view);
    }

    /**
     * Acts on each chosen row (joins the group or asks to join it) and keeps the names of the
     * groups acted on.
     */
    public void process(List rows) {
        names.clear();
        errors = new FeedbackCountDown(0);
        for (ProxyRow row : (List<ProxyRow>) rows) {
            String name = row.getSource().formatValue(errors);
            if (name != null) {
                names.add(name);
            }
        }
        scheduleRefresh();
    }

    /**
     * The items acted on, one a line, under the heading; throws the first error a row reported.
     */
    public String getSummary() throws FeedbackException, InterruptedException {
        errors.await();
        StringBuilder text = new StringBuilder(getHeading());
        for (String name : (List<String>) names) {
            text.append('\n').append(name);
        }
        return text.toString();
    }

    /**
     * The line above the names in the summary.
     */
    protected String getHeading() {
        return LocalizedMessages.getString("FindGroupsWizardFacade.summary"); //$NON-NLS-1$
    }
}
