/*
 * Opens the preferences dialog on the shell of the controller's control, passing 3. If
 * NotLoggedInModelException is thrown, it is caught and process returns without doing anything
 * else.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

class ShellOpenAction implements ResultProcessor {
    final StorageRequirementsFacade owner;

    ShellOpenAction(StorageRequirementsFacade storagerequirementsfacade)
    {
        owner = storagerequirementsfacade;
    }

    public void process(ViewController2 viewController)
    {
        try
        {
            PreferencesDialog.open(viewController.getControl().getShell(), 3);
        }
        catch (NotLoggedInModelException notloggedinmodelexception)
        {
        }
    }
}
