/*
 * Gives a Text field select-all on MOD1 plus key code 97, the lower-case 'a' character.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

class SelectAllKeyAdapter extends KeyAdapter
{

    private final Text textField;

    SelectAllKeyAdapter(Text textField)
    {
        super();
        this.textField = textField;
    }

    public void keyPressed(KeyEvent e)
    {
        // stateMask must equal MOD1 exactly, so the shortcut is ignored when Shift or another
        // modifier is also held.
        if(e.keyCode == 97 && e.stateMask == SWT.MOD1)
        {
            textField.selectAll();
            // Clearing doit keeps the key from also reaching the field as typed input.
            e.doit = false;
        }
    }

    public void keyReleased(KeyEvent keyevent)
    {
    }
}
