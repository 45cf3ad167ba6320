package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HelpLinkMouseListener extends MouseAdapter {
    final ProCongratulationsPanel owner;

    HelpLinkMouseListener(ProCongratulationsPanel proCongratulationsPanel) {
        owner = proCongratulationsPanel;
    }

    public void mouseDown(MouseEvent e) {
        // Line 0 opens help and line 1 opens support. A click on any other line does nothing.
        if (owner.getLineAt(e) == 0) {
            FacadeApplication.getService(IconCache.class).loadImage(owner.getDisplay(), ButtonImages.getFeature3Url());
        } else if (owner.getLineAt(e) == 1) {
            FacadeApplication.getService(IconCache.class).loadImage(owner.getDisplay(), ButtonImages.getFeature8Url());
        }
    }
}
