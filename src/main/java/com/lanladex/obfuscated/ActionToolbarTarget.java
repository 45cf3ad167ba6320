package com.lanladex.obfuscated;

/**
 * A status bar button that runs one of the window's menu actions (the view switches): enabled and
 * shown pressed as the action is enabled and checked, with the action's name as its tooltip and
 * the host's images of its button.
 */
class ActionToolbarTarget implements TooltipTarget {
	final NavigationFacade host;
	private final MenuAction action;
	private final int button;

	ActionToolbarTarget(NavigationFacade host, MenuAction action, int button) {
		this.host = host;
		this.action = action;
		this.button = button;
	}

	/**
	 * The other buttons are refreshed too, since the view they show the state of changed.
	 */
	public void refreshState() {
		action.runAction(0);
		host.fireChanged();
	}

	public boolean isEnabled() {
		return action.isEnabled();
	}

	public boolean isActive() {
		return action.isChecked();
	}

	public boolean isDisposed() {
		return host.disposed;
	}

	public CountedImage getForeground() {
		return host.getImage(button, 2);
	}

	public CountedImage getHoverColor() {
		return host.getImage(button, 0);
	}

	public CountedImage getDisabledColor() {
		return host.getImage(button, 3);
	}

	public String getToolTipText() {
		return action.getCommandName();
	}
}
