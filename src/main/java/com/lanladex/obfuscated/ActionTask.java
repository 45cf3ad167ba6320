package com.lanladex.obfuscated;

class ActionTask extends NamedDescriptor {
	
	final ProUserSection taskOwner;
	private final Navigator action;
	private final UserContainer target;

	ActionTask(ProUserSection owner, String name2, Sprite icon, Navigator action, UserContainer target) {
		super(name2, icon);
		this.taskOwner = owner;
		this.action = action;
		this.target = target;
	}

	@Override
	public void perform() {
		action.openItem(target);
	}

}
