/*
 * Tree selection listener for a sync overview panel. Both single and default selections store the
 * clicked item's sync item on the panel, then push it to the browser, the controller and the
 * status display. A default selection, such as a double click, also opens that item's folder.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionListener2 extends SelectionAdapter {
        final SyncOverviewPanel owner;

        TreeSelectionListener2(final SyncOverviewPanel syncOverviewPanel) {
            super();
            this.owner = syncOverviewPanel;
        }

        @Override
        public void widgetSelected(final SelectionEvent event) {
            this.updateSelection(event);
        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent event) {
            this.updateSelection(event);
            // Only navigates when a sync item is selected: its folder (getStatus) opens in the
            // backups perspective.
            if (owner.syncItem != null) {
                owner.getController().getMainWindow().getContext().openInPerspective(owner.syncItem.getStatus(), null, EPerspective.BACKUPS);
            }
        }

        private void updateSelection(final SelectionEvent event) {
            // An event without an item keeps the previous sync item, which is still pushed to the
            // browser and the controller.
            if (event.item != null) {
                owner.syncItem = ((SyncItemData) event.item.getData()).getSyncItem();
            }
            owner.browser.setItem(owner.syncItem);
            owner.getController().setSelectedItem(owner.syncItem);
            owner.refreshStatus();
        }
    }
