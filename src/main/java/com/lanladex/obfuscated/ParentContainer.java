package com.lanladex.obfuscated;

// The context AppLauncher opens in verbose mode: only the user's own container, with the SelfOnlyContext source and a PerspectiveDelegate handle.

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

/**
 * {@link FileContext} of the user's own container alone: no key, no items, no write access.
 */
public class ParentContainer extends FileContext {

	public ParentContainer() {
		super(EPerspective.MY_FILES.getName());
	}

	@Override
	public String getUrl() {
		return InstallConfig.buildUrl(getScope(), null, (byte) 0);
	}

	@Override
	public EScope getScope() {
		return EScope.MY_FILES_HOME;
	}

	@Override
	public EPerspective getPerspective() {
		return EPerspective.MY_FILES;
	}

	@Override
	public ElementSource getDelegate() {
		return new SelfOnlyContext(this);
	}

	@Override
	public NamedNode createHandle() {
		return new PerspectiveDelegate(this, getName());
	}
}
