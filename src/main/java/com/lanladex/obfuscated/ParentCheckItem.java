/*
 * Keeps the first box of the checkbox array in step with the rest. Toggling this item first
 * updates its own state through the superclass. If the item became unchecked, the first box is
 * cleared; if it became checked, the first box is checked only when every box from index 1 on is
 * checked. update runs last in every case.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ParentCheckItem extends FriendItem {
    final InviteFriendToGroupPage page;
    private final CheckableItem[] component;

    ParentCheckItem(InviteFriendToGroupPage page, ChildrenNode owner, AbstractElementItem friend, Identity identity, boolean checked, boolean enabled, CheckableItem[] checkItems) {
        super(owner, friend, identity, checked, enabled);
        this.page = page;
        this.component = checkItems;
    }

    @Override
    public void toggle() throws FeedbackException {
        super.toggle();
        if ((checked == false) && component[0].isChecked()) {
            component[0].setChecked(false);
        }
        else if ((checked == true) && (component[0].isChecked() == false)) {
            // Example: with boxes [first, a, b] and a already checked, checking b finds every box
            // checked and sets first; if a were unchecked, first would stay unchecked.
            boolean allChecked = true;
            for (int i = 1; i < component.length; i++) {
                if (component[i].isChecked() == false) {
                    allChecked = false;
                    break;
                }
            }
            component[0].setChecked(allChecked);
        }
        update();
    }
}
