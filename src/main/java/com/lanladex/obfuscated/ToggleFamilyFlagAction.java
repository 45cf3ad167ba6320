/*
 * Menu action that inverts the restricted flag of each selected element by submitting one
 * EntryListNode per element. It is enabled only when something is selected.
 */
package com.lanladex.obfuscated;

public class ToggleFamilyFlagAction extends AbstractFlaggedTask {

    public ToggleFamilyFlagAction() {
        super();
    }

    @Override
    public MenuAction initFacade(MainWindow box, ActionContext x) {
        return super.initWithName(box, "Toggle family flag", x);
    }

    @Override
    protected boolean checkEnabled() {
        return !getSelection().isEmpty();
    }

    @Override
    protected void performAction(Selection s, int event) {
        // The selected items are first converted into elements.
        BaseElement[] targets = AbstractItem.toElementDataArray(s.getElements());
        for (BaseElement target : targets) {
            // Each target is submitted separately with its restricted flag inverted.
            EntryListNode insertion = new EntryListNode((byte) 8, false, !target.isRestricted(), target);
            insertion.submit();
        }
    }
}
