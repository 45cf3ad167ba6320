package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Parent row whose check state follows its children: component[0] is the parent box and the rest
 * are the child boxes.
 */
class ParentCheckItem extends FriendItem {
    final InviteFriendToGroupPage page;
    private final CheckableItem[] component;

    ParentCheckItem(InviteFriendToGroupPage z_group, ChildrenNode z_children, AbstractElementItem z_item, Identity z_node, boolean z_starter, boolean z_starter2, CheckableItem[] checkableitems) {
        super(z_children, z_item, z_node, z_starter, z_starter2);
        this.page = z_group;
        this.component = checkableitems;
    }

    @Override
    public void toggle() throws FeedbackException {
        super.toggle();
        // Unchecking any child clears the parent. Checking one sets the parent only once every
        // child is checked.
        if ((checked == false) && component[0].isChecked()) {
            component[0].setChecked(false);
        }
        else if ((checked == true) && (component[0].isChecked() == false)) {
            boolean flag = true;
            for (int i = 1; i < component.length; i++) {
                if (component[i].isChecked() == false) {
                    flag = false;
                    break;
                }
            }
            component[0].setChecked(flag);
        }
        update();
    }
}
