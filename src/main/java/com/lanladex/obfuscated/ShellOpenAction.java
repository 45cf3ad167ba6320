package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

class ShellOpenAction implements ResultProcessor {
    final StorageRequirementsFacade owner;

    ShellOpenAction(StorageRequirementsFacade storagerequirementsfacade)
    {
        owner = storagerequirementsfacade;
    }

    public void process(ViewController2 controlholder2)
    {
        try
        {
            PreferencesDialog.open(controlholder2.getControl().getShell(), 3);
        }
        catch (NotLoggedInModelException notloggedinmodelexception)
        {
        }
    }
}
