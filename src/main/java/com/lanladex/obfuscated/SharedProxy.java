package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.rmi.exception.LocalConnectionException;

/**
 * The global proxy connection.
 */
public class SharedProxy extends ErrorDialogModel implements ErrorCallback {

	/** The current instance */
	private static SharedProxy instance = null;

	private OnlineStatus offline;

	/**
	 * Return the current proxy connection (singleton)
	 * @return the current proxy connection
	 */
	public static synchronized SharedProxy getInstance() {
		// Lazily creates one instance; with no application info it starts out online.
		if (null == instance) {
			IApplicationInfo info = AppState.applicationInfo;
			boolean online = (null == info) ? true : info.isOnline();
			instance = new SharedProxy(info, online);
		}
		return instance;
	}

	/**
	 * Initialize the proxy interface
	 */
	private SharedProxy(IApplicationInfo info, boolean online) {
		super(new ProxyAddressSource(info), "shared-proxy", online);
		AppState.getInstance().register(this);
		offline = new OnlineStatus(online);
		// Calls the base initialize directly, because the override below does nothing, so
		// subclass-triggered initialization is skipped.
		super.initialize();
	}

	@Override
	protected void onConnectionLost(LocalConnectionException e) {
		offline.setOnline(false);
		super.onConnectionLost(e);
	}

	@Override
	protected void onOnline() {
		super.onOnline();
		offline.setOnline(true);
	}

	@Override
	protected void initialize() {
		// do nothing
	}

	/**
	 * @return the stored information if the system is offline or not.
	 */
	public OnlineStatus getOffline() {
		return offline;
	}

	@Override
	public void resetState() {
		// ignore the reset
	}

	public void onError(final ApplicationRuntimeException e) {
		super.resetState();
	}

}
