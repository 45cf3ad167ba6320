package com.lanladex.obfuscated;

import com.lanladex.facade.browser.facades.content.EFilterReason;
import com.lanladex.service.model.ItemEmptyException;

public class FamilyFilter extends FileFilter2 {

    /**
     * Separate from the parent's flag. It starts at the acknowledged value, so an acknowledged
     * filter never sends the FAMILY2 notice.
     */
    private boolean notified;

    public FamilyFilter(final TimeMachineFilter filter, final boolean skipIncomplete, final ContentFilterListener listener, final boolean acknowledged) {
        super(filter, listener, skipIncomplete);
        this.notified = acknowledged;
    }

    @Override
    protected boolean accepts(final AbstractItem2 item, final AbstractItem element) {
        if (super.accepts(item, element)) {
            try {
                // isElementOwnedByMe throws ItemEmptyException undeclared; this lets it be caught
                if (false) {
                    throw (ItemEmptyException) null;
                }
                // Items that pass the parent rules stay visible unless they are restricted and not
                // the user's own; those are marked in the pending store and hidden.
                if (!element.isRestricted() || element.isOwnedByMe()) {
                    return true;
                }
                if (!this.notified) {
                    this.notified = true;
                    this.notifier.onFiltered(EFilterReason.FAMILY2);
                }
                this.pendingStore.setSelected(item.computeKey(), true);
                return false;
            } catch (final ItemEmptyException e) {
                return true;
            }
        }
        return false;
    }

    @Override
    public EFilterReason[] getReasons() {
        final EFilterReason[] reasons = super.getReasons();
        // Adds FAMILY2 after the parent's reasons once it has been sent or acknowledged.
        return (this.notified) ? ArrayUtils.append(reasons, EFilterReason.FAMILY2, new EFilterReason[reasons.length + 1]) : reasons;
    }
}
