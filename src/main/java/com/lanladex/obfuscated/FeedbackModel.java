/*
 * Holds the label, detail and optional hint texts for a feedback prompt; the validate, cancel and
 * state hooks are no-ops or fixed answers (enabled, visible, not busy, no help URL) that
 * subclasses can override.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class FeedbackModel {
	private String label;
	private String detail;
	private String hint;

	/**
	 * Defaults the label to the OK text and the detail to the Cancel text; the hint stays null.
	 */
	public FeedbackModel() {
		this(DialogMessages.getOk(), DialogMessages.getCancel());
	}

	public FeedbackModel(String label, String detail) {
		this.label = label;
		this.detail = detail;
	}

	public FeedbackModel(String label, String detail, String hint) {
		this.label = label;
		this.detail = detail;
		this.hint = hint;
	}

	public String getOkLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void validate() throws FeedbackException {
	}

	public void cancel() {
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * Only null counts as no hint, so an empty string still returns true.
	 */
	public boolean hasHint() {
		return hint != null;
	}

	public String getHelpUrl() {
		return null;
	}

	public boolean isBusy() {
		return false;
	}

}
