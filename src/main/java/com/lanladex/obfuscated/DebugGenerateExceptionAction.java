/*
 * Menu action that passes a new ApplicationRuntimeException to AppState.fail when run. Its menu
 * label comes from localized messages.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

public class DebugGenerateExceptionAction extends MenuAction {

	@Override
	protected void performAction(Selection selection, int modifierMask) {
		AppState.fail(new ApplicationRuntimeException("Test Exception"));		
	}

	
	@Override
	public String getName() {
		return LocalizedMessages.getString("DebugGenerateExceptionAction.0");
	}

}
