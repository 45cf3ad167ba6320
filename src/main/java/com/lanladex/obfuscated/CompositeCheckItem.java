/*
 * Check item that, when toggled, copies its new checked state onto each child and then tells the
 * owning invite page that it changed. Its icon depends on the first entry of the owner's friends
 * list.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class CompositeCheckItem extends CheckableItem {
    final InviteFriendToGroupPage owner;
    private final CheckableItem[] children;

    CompositeCheckItem(InviteFriendToGroupPage owner, boolean flag, String[] strings, CheckableItem... checkItems) {
        super(flag, strings);
        this.owner = owner;
        this.children = checkItems;
    }

    @Override
    protected int compareWithSameState(CheckableItem checkItem) {
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false even for the same instance, and every instance hashes to 42.
        return false;
    }

    @Override
    public int hashCode() {
        return 42;
    }

    @Override
    public void toggle() throws FeedbackException {
        super.toggle();
        CheckableItem[] items = this.children;
        int j = items.length;
        for (int k = 0; k < j; k++) {
            CheckableItem item = items[k];
            // Only children whose state differs are set, so the others get no setChecked call.
            if (item.isChecked() != this.isChecked()) {
                item.setChecked(this.isChecked());
            }
        }
        this.owner.fireChanged();
    }

    @Override
    public void execute() {
    }

    @Override
    protected Sprite createIconSource() {
        // An empty list gives no icon; a GroupItem as first entry picks the groups image, and
        // anything else picks the friends image.
        if (this.owner.friends.size() > 0) {
            if (this.owner.friends.get(0) instanceof GroupItem) {
                return new ImageLoader3("perspective/mygroups_small.png");
            }
            return new ImageLoader3("perspective/myfriends_small.png");
        }
        return null;
    }
}
