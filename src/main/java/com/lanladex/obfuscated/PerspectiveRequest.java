/*
 * A named node that remembers a user, perspective, flags and element keys, and turns them into a
 * LocalSearchContext on demand.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.NotLoggedInModelException;

public class PerspectiveRequest extends NamedNode {

	private String userName;

	private byte flags;

	private ElementKey[] elementKeys;
	
	private EPerspective perspective;

	public PerspectiveRequest( String name, String userName, EPerspective perspective, byte flags,
		ElementKey[] elementKeys ) {
		super( name );
		this.userName = userName;
		this.flags = flags;
		this.perspective = perspective;
		this.elementKeys = elementKeys;
	}

	@Override
	public EPerspective getPerspective() {
		return perspective;
	}

	@Override
	public FileContext createNode() {
		try {
			return new LocalSearchContext( userName, perspective, flags, elementKeys );
		} catch ( NotLoggedInModelException e ) {
			return null;
		}
	}
}
