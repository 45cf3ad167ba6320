/*
 * Placeholder file context that carries a failure: it lists no items, always reports a problem
 * wrapping the given exception, and returns the MY_FILES scope and perspective.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

/**
 * {@link FileContext} without content that reports the given problem.
 */
public class EmptyContext extends FileContext {

	public EmptyContext(final FeedbackException problem) {
		super(LocalizedMessages.getString("EmptyContext.Title"));
		reportedProblem = problem;
	}

	@Override
	public String getUrl() {
		return "filestore.example/myfiles";
	}

	@Override
	public EScope getScope() {
		return EScope.MY_FILES_HOME;
	}

	/**
	 * Builds a new exception on each call whose message is the localized text, " - " and the
	 * original message, with the original as cause; a null problem given to the constructor fails
	 * here.
	 */
	@Override
	public Exception getProblem() {
		return new FeedbackException(LocalizedMessages
				.getString("EmptyContext.Message") + " - " + reportedProblem.getMessage(), reportedProblem);
	}

	@Override
	public boolean hasProblem() {
		return true;
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.MY_FILES;
	}

	@Override
	public ElementSource getDelegate() {
		return new NullContainerState(this);
	}

	@Override
	public NamedNode createHandle() {
		return new ProxyPerspective(this, LocalizedMessages.getString("EmptyContext.Title"));
	}
	
	@Override
	public ItemList3[] getItems(boolean forceLoad) {
		return new ItemList3[0];
	}


	private final FeedbackException reportedProblem;
}
