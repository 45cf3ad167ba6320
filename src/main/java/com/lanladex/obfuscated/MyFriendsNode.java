// The "All" row of InviteFriendDialog (slot 0 of its friends): toggling it checks or unchecks every friend, as CompositeCheckItem does for InviteFriendToGroupPage.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class MyFriendsNode extends CheckableItem {
    final InviteFriendDialog owner;
    private final CheckableItem[] children;

    MyFriendsNode(InviteFriendDialog owner, boolean checked, String[] labels, CheckableItem... checkItems) {
        super(checked, labels);
        this.owner = owner;
        this.children = checkItems;
    }

    @Override
    protected int compareWithSameState(CheckableItem checkItem) {
        // Sorted before every friend.
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public int hashCode() {
        return 42;
    }

    @Override
    public void toggle() throws FeedbackException {
        super.toggle();
        for (CheckableItem item : this.children) {
            // The row itself sits in the array too; only the others follow it.
            if (item != null && item != this && item.isChecked() != this.isChecked()) {
                item.setChecked(this.isChecked());
            }
        }
    }

    @Override
    public void execute() {
    }

    @Override
    protected Sprite createIconSource() {
        return new ImageLoader3("perspective/myfriends_small.png");
    }
}
