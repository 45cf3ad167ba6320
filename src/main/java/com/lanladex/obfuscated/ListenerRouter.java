/*
 * Forwards records and element lists to the inherited target, wrapping each in its own message
 * type and sending it with the caller's listener.
 */
package com.lanladex.obfuscated;

public class ListenerRouter extends BaseWrapper implements ProtocolMarker {

    public ListenerRouter(ErrorDialogModel delegate) {
        super(delegate);
    }

    public void handleRecord(CancellableErrorListener listener, FlaggedRecord flaggedRecord) {
        target.send(new AbstractReportWrapper(flaggedRecord), listener);
    }

    public void handleElements(CompletionListener listener, ElementList elementList) {
        target.send(new ReportSetMessage(elementList), listener);
    }
}
