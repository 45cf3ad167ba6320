/*
 * Named node that delegates its perspective to a FileContext and returns that same instance from
 * createNode rather than a new one.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

class ProxyPerspective extends NamedNode {
	final FileContext source;

	ProxyPerspective(FileContext source, String name) {
		super(name);
		this.source = source;
	}

	@Override
	public EPerspective getPerspective() {
		return source.getPerspective();
	}

	@Override
	public FileContext createNode() {
		return source;
	}
}
