package com.lanladex.obfuscated;

final class RemoveAllPasswordsAction extends AbstractNamedEntry {
	final TabRegistry owner30;

	RemoveAllPasswordsAction(TabRegistry owner30) {
		super("removeAllPasswordsBut", owner30.facade);
		this.owner30 = owner30;
	}
}
