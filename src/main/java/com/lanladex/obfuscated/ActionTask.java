/*
 * Wraps a named descriptor with an icon; perform asks the stored Navigator to open the stored
 * target container, and the owner stays reachable through a package-visible field.
 */
package com.lanladex.obfuscated;

class ActionTask extends NamedDescriptor {
	
	final ProUserSection taskOwner;
	private final Navigator action;
	private final UserContainer target;

	ActionTask(ProUserSection owner, String name, Sprite icon, Navigator action, UserContainer target) {
		super(name, icon);
		this.taskOwner = owner;
		this.action = action;
		this.target = target;
	}

	@Override
	public void perform() {
		action.openItem(target);
	}

}
