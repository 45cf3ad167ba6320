/*
 * Enables a feedback model only when a path is selected and validating the target gives no ERROR.
 * A null validation result counts as valid.
 */
package com.lanladex.obfuscated;

class ValidityCondition extends FeedbackModel
{
	ValidityCondition(SyncFolderModel context)
	{
		this.context = context;
	}
	final SyncFolderModel context;
	@Override
	public boolean isEnabled()
	{
		boolean valid = !TextUtil.isEmpty(context.selectedPath);
		ValidationResult result = context.validateTarget();
		if (result != null)
			valid = valid && (result.getSeverity() != MessageSeverity.ERROR);
		return valid;
	}
}
