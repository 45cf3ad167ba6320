package com.lanladex.obfuscated;

import java.util.ArrayList;

/**
 * Builds a checklist of friends for a group invitation, headed by an All item, and records items
 * that are selected. The friend and initial-selection lists are kept by reference, not copied.
 * Chosen items accumulate in a new list that getChosen exposes.
 */
public class InviteFriendToGroupPage extends ChildrenNode {

    ArrayList friends;
    private String title;
    private ArrayList initiallySelected;
    private ArrayList chosen;
    private String[] groupNames;

    private String headerText;
    private String bodyText;
    
    public InviteFriendToGroupPage(ArrayList friends, ArrayList selectedFriends, 
            String title, String headerText, String message, String[] groupNames) {
        this.friends = friends;
        this.initiallySelected = selectedFriends;
        this.chosen = new ArrayList();
        this.title = title;
        this.headerText = headerText;
        this.bodyText=message;
        this.groupNames = groupNames;
    }

    @Override
    public String[] getLabels() {
        return groupNames;
    }
    
    @Override
    public DialogDescription getHeader() {
        return new DialogDescription(headerText, bodyText);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public CheckableItem[] createChildren() {
        // Slot 0 is reserved for All, so the array has one more slot than there are friends.
        // Friend i - 1 goes into slot i.
        CheckableItem[] children = new CheckableItem[friends.size() + 1];
        // The All item receives the same array that is being filled, so it refers to every row.
        children[0] = new CompositeCheckItem(this, false, new String[]{LocalizedMessages.getString("InviteFriendToGroup.All")}, children);//All
        boolean allSelected = true;
        for (int i = 1; i < children.length; ++i) {
            boolean selected = initiallySelected.contains(friends.get(i - 1));
            if (!selected) {
                allSelected = false;
            }
            children[i] = new ParentCheckItem(this, this, (AbstractElementItem) 
                friends.get(i - 1), null, selected, true, children);
        }
        // All starts checked only if every friend was initially selected. Friends [a, b] with
        // selection [a] leave All unchecked. An empty friend list leaves it checked.
        if (allSelected) {
            children[0].setChecked(true);
        }
        return children;
    }

    @Override
    public void onItemSelected(AbstractElementItem item) {
        // Each selection is appended, so repeated selections of the same item appear more than
        // once.
        chosen.add(item);
    }

    public ArrayList getChosen() {
        return chosen;
    }
}
