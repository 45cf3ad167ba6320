// Posted by StartupTask when automatic login is enabled: runs the login of its LoginFacade on the widget thread.
package com.lanladex.obfuscated;

class TaskRunnable implements Runnable {

	final StartupTask owner;

	TaskRunnable(StartupTask owner) {
		this.owner = owner;
	}

	public void run() {
		owner.owner.performLogin();
	}
}
