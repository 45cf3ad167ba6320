package com.lanladex.obfuscated;

/**
 * Sends problem reports (LogEvent) to the monitoring server, as ListenerRouter sends the other
 * reports there: the event's title, its text (environment report, the user's words, the stack)
 * and its severity go as a titled text record.
 */
public class ErrorReportSender extends ListenerRouter {

	public ErrorReportSender(ErrorDialogModel delegate) {
		super(delegate);
	}

	public void send(CancellableErrorListener listener, LogEvent event) {
		handleRecord(listener, new ElementMetadataMessage(event.getTitle(), event.getMessage(), event.getSeverity()));
	}
}
