/*
 * Runnable that opens a SummaryPanel2 with the given facade on the shell of the given control and
 * blocks until it closes.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class ShowDialogTask implements Runnable
{
    private final Control            control;
    final DialogHolder target;
    private final ProgramSuggestionFacade                 facade;

    ShowDialogTask(DialogHolder p, Control control, ProgramSuggestionFacade f)
    {
        this.target = p;
        this.control = control;
        facade = f;
    }

    public void run()
    {
        SummaryPanel2 p = new SummaryPanel2(control.getShell(), facade);
        p.open();
        p.waitForClose();
    }

}
