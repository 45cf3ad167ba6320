package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.PrintStream;

/**
 * Command "diagnostics": prints the checks of the drive integration, one line per check with its
 * outcome, or why they cannot be run.
 */
class DiagnosticsCommand extends PrintingCommand {

	DiagnosticsCommand() {
		super("diagnostics");
	}

	@Override
	public void printTo(PrintStream out, String[] args) {
		try {
			DiagnosticTest test = FacadeApplication.getStatusModel().getTest();
			String[] labels = test.getLabels();
			for (int i = 0; i < labels.length; i++) {
				out.println(labels[i] + ": " + (test.getResult(i) ? "OK" : "failed"));
			}
		} catch (FeedbackException e) {
			out.println(e.getMessage());
		}
	}
}
