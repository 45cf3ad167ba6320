/*
 * Named "requestPasswordHintContract" entry holding a back-reference to its tab registry.
 */
package com.lanladex.obfuscated;

final class PasswordHintContract extends NamedItem {
	final TabRegistry owner;

	PasswordHintContract(TabRegistry deviceOwner) {
		super("requestPasswordHintContract");
		this.owner = deviceOwner;
	}
}
