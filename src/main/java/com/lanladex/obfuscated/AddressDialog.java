/*
 * Opens a child shell that shows the address of a PingScheduler's ping server with round trip time
 * and reliability fields. Each report from the scheduler goes to an AddressUpdateTask via
 * FacadeApplication.asyncExecWidget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddressDialog implements ProgressCallback {
    Shell shell;
    Text addressField;
    Text reliabilityField;
    Text rttField;
    PingScheduler peer;

    public AddressDialog(Shell shell, PingScheduler peer) {
        this.peer = peer;
        this.shell = new Shell(shell);
        // Stores the dialog on its shell, so code that holds only the shell can get back to it.
        this.shell.setData(this);
        this.shell.setLayout(new GridLayout(4, true));
        addressField = WidgetFactory.createLabeledTextValue(this.shell, "Address:", peer.getPingServer()
                .toString());
        rttField = WidgetFactory.createLabeledText(this.shell, "Round Trip Time:");
        reliabilityField = WidgetFactory.createLabeledText(this.shell, "Reliability:");
        this.shell.pack();
        // Registers only after every field exists and the shell is packed, so reports reach a
        // complete dialog.
        peer.addListener(this);
    }

    @Override
    public void report(double rtt, int receivedCount) {
        // Does not touch the widgets here; the values are wrapped in a task and handed over
        // together with the shell.
        FacadeApplication.asyncExecWidget(shell, new AddressUpdateTask(this, rtt, receivedCount));
    }

    public void open() {
        shell.open();
    }

}
