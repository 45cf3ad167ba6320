/*
 * Decides what to show at startup from the page property: null, login pages and pages needing
 * login open the login dialog with any value following "register" in the arguments, and any other
 * page is opened as a path once startup is done. Either way the main window's operation is then
 * finished and the page description printed.
 */
package com.lanladex.obfuscated;

class StartupRunnable implements Runnable {
	private final String[] args;
	final AppLauncher outer;

	StartupRunnable(final AppLauncher appLauncher, final String[] args) {
		outer = appLauncher;
		this.args = args;
	}

	@Override
	public void run() {
		String arg = outer.info.getProperty("page");
		if (arg != null) {
			arg = arg.trim();
		}
		if (isValidPage(arg)) {
			final String registerKey = findRegisterArgument(args);
			InstallConfig page = null;
			try {
				page = arg == null ? null : new InstallConfig(arg);
			} catch (final ProcessingException e) {
				// ignore invalid page
			}
			outer.dialogHolder.openDialog(null, false, registerKey, page, true, new LoginManager());
		} else {
			try {
				outer.waitForStartup();
				outer.openPath(arg);
			} catch (final InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
		}

		FacadeApplication.getMainWindow().finishOperation();
		System.out.println(AppLauncher.describePage(arg));

	}

	private String findRegisterArgument(final String[] args) {
		// E.g. {"register", "abc"} gives "abc"; "register" in last position gives null.
		final int i = ArrayUtils.indexOf(args, "register") + 1;
		return i > 0 && i < args.length ? args[i] : null;
	}

	private boolean isValidPage(final String pageName) {
		try {
			return pageName == null || InstallConfig.isLoginPage(pageName) || new InstallConfig(pageName).requiresLogin();
		} catch (final ProcessingException e) {
			return false;
		}
	}

}
