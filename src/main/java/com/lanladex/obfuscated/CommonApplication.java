package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Base of the applications AppState holds: the settings context and the loader's application
 * info they are built with.
 */
public abstract class CommonApplication {

	protected final AppContext2 appCtx;

	private final IApplicationInfo info;

	protected CommonApplication(AppContext2 appCtx, IApplicationInfo info) {
		this.appCtx = appCtx;
		this.info = info;
	}

	public IApplicationInfo getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return "Application " + info;
	}
}
