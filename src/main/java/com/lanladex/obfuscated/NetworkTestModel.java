/*
 * Dialog model listing the labels of a DirectAccessManager's diagnostic test, each with a Boolean
 * state. A ResultCopyTask scheduled in the constructor receives the test and this model. set
 * stores a result by label index and fires a change so that views refresh.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;

public class NetworkTestModel extends AbstractDialog {
	
	String[] labels;
	private Boolean[] labelStates;
	DirectAccessManager testResult;

	public NetworkTestModel(DirectAccessManager testResult) throws FeedbackException {
		super(new FeedbackModel(DialogMessages.getOk(),null));
		this.testResult = testResult;
		DiagnosticTest test = testResult.getTest();
		labels = test.getLabels();
		// Same length as labels, so a label's index is also its state's index, and each entry
		// stays null until set is called for it.
		labelStates = new Boolean[labels.length];
		TaskScheduler.instance.scheduleLater(new ResultCopyTask(this,test));
	}
	

	void set(int position, boolean result) {
		labelStates[position] = result;
		fireChanged();
	}

	public String getDebugInfo() {
		return testResult.getDebugText();
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(
			LocalizedMessages.getString("JLanStatusFacade.13"), 
			LocalizedMessages.getString("JLanStatusFacade.14")
			);
	}
	
	@Override
	public String getTitle() {
		return LocalizedMessages.getString("JLanStatusFacade.15");
	}

	/**
	 * @return the labels
	 */
	public String[] getLabels() {
		return this.labels;
	}

	/**
	 * @return the labelStates
	 */
	public Boolean[] getLabelStates() {
		return this.labelStates;
	}
	
	public String getLink() {
		return LocalizedMessages.markExternalLinks(
				LocalizedMessages.getString("ProblemsPane.SeeFAQ",
						LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, ButtonImages.getFaqUrl())));	
	}
}
