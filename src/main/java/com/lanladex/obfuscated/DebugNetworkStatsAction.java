/*
 * A menu action that constructs a NetworkStatsWindow on the action's shell; it ignores the
 * selection and control keys.
 */
package com.lanladex.obfuscated;

public class DebugNetworkStatsAction extends MenuAction {

	@Override
	public String getName() {
		return LocalizedMessages.getString("DebugNetworkStatsAction.0");
	}
	
	@Override
	protected void performAction(Selection selectedElements2, int controlKeys) {
		new NetworkStatsWindow(getShell());
	}

}
