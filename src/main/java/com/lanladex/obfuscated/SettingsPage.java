package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Control;

/**
 * A settings page as its listeners reach it: the page control, the five resources freed on dispose,
 * the sync controller, the owning window whose controller refreshes, and the commit of the edits.
 */
public abstract class SettingsPage {

    /**
     * The page's control; links load their icons on its display.
     */
    Control control;

    Resource resource1;
    Resource resource2;
    Resource resource3;
    Resource resource4;
    Resource resource5;

    /**
     * Gives the page's sync logic (SettingsSelectionListener syncs through it).
     */
    SyncControl controller;

    /**
     * The window holding the page; its controller updates on any selection.
     */
    Host owner;

    /**
     * Writes the page's edits back.
     */
    abstract void commitChanges();

    interface SyncControl {
        SyncBusinessLogic getBusinessLogic();
    }

    interface Host {
        Updatable getController();
    }

    interface Updatable {
        void update();
    }
}
