package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import org.eclipse.swt.widgets.Shell;

/**
 * The network statistics window DebugNetworkStatsAction opens: a new download session model
 * (DownloadSessionManager, the nodes and transfers of the network) shown over the shell through
 * UiActionHandler.showDownloadSession. Without a network connection a message says so instead.
 */
public class NetworkStatsWindow {

	public NetworkStatsWindow(Shell shell) {
		try {
			FacadeApplication.getMainWindow().showDownloadSession(shell, new DownloadSessionManager());
		} catch (NotConnectedToNetworkException e) {
			FacadeApplication.getMainWindow().showMessage(shell, LocalizedMessages.getString("DebugNetworkStatsAction.0"), e.getMessage());
		}
	}
}
