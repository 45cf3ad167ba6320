package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

public class BaseDialog extends ControlHolder2 {

    public BaseDialog(Composite composite, RecoveryPage theme) {
        super(composite, theme);
        
    }

    
    /**
     * Every instance of this holder reports kind 1.
     */
    public int getKind() {
        return 1;
    }
}
