package com.lanladex.obfuscated;

/**
 * Footer model of the preferences dialog: the label and detail of its buttons.
 */
class PreferencesFeedbackModel extends FeedbackModel {
	final PreferencesDialog dialog;

	PreferencesFeedbackModel(PreferencesDialog dialog, String label, String detail) {
		super(label, detail);
		this.dialog = dialog;
	}
}
