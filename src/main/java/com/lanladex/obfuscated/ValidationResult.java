package com.lanladex.obfuscated;

/**
 * The outcome of checking an input: how severe the problem is and the message that tells it.
 */
public class ValidationResult {

	private final MessageSeverity severity;

	private final String message;

	public ValidationResult(MessageSeverity severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public MessageSeverity getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
}
