/*
 * Backs the login dialog: its labels, default name and password, install options, and the sign-in
 * steps. login may first install the application and save a starter property, then signs in
 * through the LoginManager. performLogin tries autoLogin and closes the window on success. The
 * navigate flag set along these paths is checked in disposeImages, which closes all main windows
 * and schedules a CallbackAction only when the flag is set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class LoginFacade extends AbstractDialog {

	LoginManager loginService;

	DialogDescription contentPage;

	private String targetPath;

	private IApplicationInfo info;

	boolean rememberPassword = false;

	InstallConfig installConfig;

	/**
	 * Set only by markFinished; no shown method reads it.
	 */
	boolean finishRequested;

	/**
	 * Read in disposeImages; it is set after a successful login, by markFinished, by
	 * requestNavigate and by mergeConfig.
	 */
	boolean navigate;

	public LoginFacade(IApplicationInfo info, String installmode,
			InstallConfig config, boolean remember,
			LoginManager loginService) {
		super(null);
		targetPath = installmode;
		installConfig = config;
		rememberPassword = remember;
		this.info = info;
		this.loginService = loginService;
		navigate = false;
		finishRequested = false;
		contentPage = new LoginStatusItem(this,
				LocalizedMessages.getString("LoginFacade.1"),//$NON-NLS-1$
				null, null);
	}

	public void configure(String path, InstallConfig config) {
		targetPath = path;
		installConfig = config;
	}

	public void init() {
		// Hands a new StartupTask to the shared TaskScheduler with the arguments 0L and 2000.
		TaskScheduler.instance.scheduleJittered(0L, 2000,
				new StartupTask(this));
	}

	public boolean isNotInstalled() {
		return !info.isInstalled();
	}

	void showError() {
		// The RetryAction runs asynchronously on the listener's control, or with a null widget
		// when no listener is set.
		FacadeApplication.asyncExecWidget(getListener() == null ? null
				: ((ViewLifecycle) getListener()).getControl(),
				new RetryAction(this));
	}

	void performLogin() {
		try {
			// autoLogin throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			loginService.autoLogin();
			// navigate is set before closeWindow so that disposeImages, running as the window
			// closes, sees it.
			navigate = true;
			((Lifecycle2) getListener()).closeWindow();
		}
		catch (FeedbackException e) {
			showError();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void login(String name, String password, String installpath,
			boolean install, boolean shell, boolean autostart, boolean remember)
			throws FeedbackException {
		// Installs only when the caller asks for it and the application is not installed yet; an
		// IOException becomes a FeedbackException carrying the localized installation error.
		if (install && isNotInstalled()) {
			try {
				new Installer(info, -1).install(installpath, shell, autostart);
			}
			catch (IOException e) {
				throw new FeedbackException(LocalizedMessages
						.getString("Error.LoginFacade.Installation"), e);//$NON-NLS-1$
			}
		}
		// A starter is created and saved only when none is stored and a package property exists.
		if (info.getProperty("starter") == null && //$NON-NLS-1$
				info.getProperty("package") != null) //$NON-NLS-1$
			try {
				info.saveProperty("starter", FacadeApplication.getService(StarterProvider.class).createStarter(info)); //$NON-NLS-1$
			}
			catch (IOException ex) {

			}

		loginService.login(null, name, password, remember, remember);
		navigate = true;
	};

	@Override
	public void disposeImages() {
		if (navigate) {
			// The action set is fetched before closeAll, so the CallbackAction still gets it after
			// the windows are gone.
			final MainWindow main = FacadeApplication.getMainWindow()
					.getActionSet();
			FacadeApplication.getMainWindow().closeAll();
			FacadeApplication.asyncExec(new CallbackAction(this, main));
		}
		super.disposeImages();
	}

	/**
	 * Whether the stored account is signed in to automatically: only where the opener asks for it
	 * (openDialog's forceAutoLogin, kept here as rememberPassword), so the window a sign-out opens
	 * (UserSignOutAction) waits for someone to sign in.
	 */
	boolean isAutoLogin() {
		return rememberPassword && loginService.isAutoLoginAvailable();
	}

	public boolean isEnabled() {
		// True only when a LoginManager is present and automatic sign-in is off.
		if (loginService != null && !isAutoLogin()) {
			return true;
		}
		else
			return false;
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("LoginFacade.0");//$NON-NLS-1$
	}

	@Override
	public DialogDescription getHeader() {
		return contentPage;
	}

	@Override
	public FeedbackModel createDialogInfo() {
		return new LoginFacadeOptions(this);
	}

	public String getUsernameLabel() {
		return LocalizedMessages.getString("LoginFacade.4");//$NON-NLS-1$
	}

	public String getName() {
		return loginService == null ? null : loginService.getDefaultName();
	}

	public String getPassword() {
		// The stored password is offered only when rememberPassword is set; otherwise the field
		// starts empty and hasPassword is false.
		if (rememberPassword) {
			return loginService == null ? null : loginService
					.getDefaultPassword();
		}
		return null;
	}

	public String getPasswordLabel() {
		return LocalizedMessages.getString("LoginFacade.7");//$NON-NLS-1$
	}

	public String getSetupLabel() {
		return LocalizedMessages.getString("LoginFacade.setup");//$NON-NLS-1$
	}

	public String getConfirmLabel() {
		return LocalizedMessages.getString("LoginFacade.8");//$NON-NLS-1$
	}

	public boolean hasPassword() {
		return getPassword() != null ? true : false;
	}

	public String getCreateLink() {
		// The localized text is wrapped in one <a>...</a> pair, so the whole text forms a single
		// anchor.
		return new StringBuilder().append("<a>")
				.append(LocalizedMessages.getString("LoginFacade.create"))
				.append("</a>").toString();//$NON-NLS-1$
	}

	public String getHintLink() {
		return new StringBuilder().append("<a>")
				.append(LocalizedMessages.getString("LoginFacade.hint"))
				.append("</a>").toString();//$NON-NLS-1$
	}

	public PasswordRecoveryPage3 createTextItem(String title) {
		return new PasswordRecoveryPage3(title);
	}

	public void markFinished() {
		finishRequested = true;
		navigate = true;
	}

	public void requestNavigate() {
		this.navigate = true;
	}

	public String getInstallBasePath() {
		// A base path is offered only on Linux and before installation; otherwise null.
		if (info.getSystem() == ESystem.LINUX && !info.isInstalled()) {
			return info.getSystem().findBase().getAbsolutePath();
		}
		else
			return null;
	}

	public String getStartupLabel() {
		if (FacadeApplication
				.getService(ItemFlagsProvider.class).getMode() == 2) {
			return null;
		}
		return LocalizedMessages.getString("InstallerFacade.startup");//$NON-NLS-1$
	}

	public String getDesktopLabel() {
		if (FacadeApplication
				.getService(ItemFlagsProvider.class).getMode() == 0) {
			return LocalizedMessages.getString("InstallerFacade.desktop");//$NON-NLS-1$
		}
		return null;
	}

	public void mergeConfig(InstallConfig config) {
		// With no config yet, the given one is taken as is; otherwise a new InstallConfig combines
		// the given config with the existing options.
		installConfig = installConfig == null ? config
				: new InstallConfig(config, installConfig.getOptions());
		requestNavigate();
	}

	public String getTargetPath() {
		return targetPath;
	}

}
