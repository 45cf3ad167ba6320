/*
 * Named node tied to the MY_FILES perspective that builds a MyFilesHomePerspective on demand.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ModelException;

public class MyFilesPerspective extends NamedNode {

	public MyFilesPerspective(String name) {
		super(name);

	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.MY_FILES;
	}

	@Override
	public MyFilesHomePerspective createNode() {
		try {
			return new MyFilesHomePerspective();
		}
		catch (ModelException e) {
			return null;
		}
	}
}
