/*
 * Shows browser load progress in the login page's info label and removes the label from the layout
 * once loading completes.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

class ProgressLabelListener implements ProgressListener {
    final LoginPage host;

    private final Composite container;

    ProgressLabelListener(LoginPage host, Composite container) {
        this.host = host;
        this.container = container;
    }

    public void changed(final ProgressEvent event) {
        // The label may already be disposed while the browser still reports, so each event checks
        // that first.
        if (host.infoLabel.isDisposed()) {
            return;
        }
        final String message;
        if (event.total <= 0) {
            message = " - ";
        } else {
            // Integer percentage: current 30 of total 120 gives 3000 / 120 = 25%. A total of 0 or
            // less shows " - ".
            message = (event.current * 100 / event.total) + "%";
        }
        host.infoLabel.setText(message);
    }

    public void completed(final ProgressEvent event) {
        if (host.infoLabel.isDisposed()) {
            return;
        }
        host.infoLabel.setVisible(false);
        ((GridData) host.infoLabel.getLayoutData()).exclude = true;
        container.layout();
    }
}
