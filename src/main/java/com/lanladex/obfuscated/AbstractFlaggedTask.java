package com.lanladex.obfuscated;

/**
 * A task that uses a global flag in {@link Constants} to decide whether it
 * is visible.
 */
public abstract class AbstractFlaggedTask extends MenuAction {
    /**
     * Visibility follows one shared flag, so every task of this kind shows or hides together.
     */
    @Override
    protected boolean checkVisible() {
        return Constants.flaggedTasksVisible;
    }
}
