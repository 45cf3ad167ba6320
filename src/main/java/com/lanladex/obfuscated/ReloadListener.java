package com.lanladex.obfuscated;

public interface ReloadListener extends
		RemoteErrorListener {
	void refreshView();
}
