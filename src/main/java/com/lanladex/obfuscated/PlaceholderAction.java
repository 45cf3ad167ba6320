/*
 * Menu action with a fixed name whose performAction does nothing.
 */
package com.lanladex.obfuscated;

public class PlaceholderAction extends MenuAction {

    @Override
    public String getName() {
        return "Whatever";
    }

    @Override
    protected void performAction(Selection context, int vModifiers) {
        // do nothing
    }

}
