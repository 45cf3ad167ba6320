package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import java.io.PrintStream;

/**
 * The update check of the console mode: an update found is announced on the given stream.
 */
public class UpdaterHandler extends UpdateCheckTask {

	private final PrintStream out;

	public UpdaterHandler(PrintStream out, IApplicationInfo applicationInfo) {
		super(applicationInfo);
		this.out = out;
		initialize();
	}

	@Override
	protected LogoutCallback createUpdateListener(IUpdater updater) {
		UpdaterPage model = new UpdaterPage(updater);
		out.println(model.getTitle());
		return model;
	}
}
