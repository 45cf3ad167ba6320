/*
 * A menu action named Packet Loss Meter that opens the meter from the main window, using this
 * action's shell as parent, and turns host lookup and address failures into user feedback.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.NoAddressAvailableException;

import java.net.UnknownHostException;

public class PacketLossMeterAction extends MenuAction {

    @Override
    public String getName() {
        return "Packet Loss Meter";
    }

    /**
     * Both lookup failures are reported as feedback instead of being thrown.
     */
    @Override
    protected void performAction(Selection selection, int destMode) {
        try {
            FacadeApplication.getMainWindow().openPacketLossMeter((getShell()));
        } catch (UnknownHostException e) {
            reportFeedback(toFeedbackException(e));
        } catch (NoAddressAvailableException e) {
            reportFeedback(toFeedbackException(e));
        }
    }
}
