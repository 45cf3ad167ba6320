package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

public class BaseDialog extends ControlHolder2 {

    public BaseDialog(Composite composite, RecoveryPage theme) {
        super(composite, theme);
        
    }

    
    /**
     * Every instance of this holder reports target index 1.
     */
    public int getTargetIndex() {
        return 1;
    }
}
