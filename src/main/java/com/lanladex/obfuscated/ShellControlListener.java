/*
 * On each processed view controller, shows help on its shell if the session is not muted and an
 * online time log exists that reports being above its threshold.
 */
package com.lanladex.obfuscated;

class ShellControlListener implements ResultProcessor {
    public void process(ViewController2 viewController) {
        SessionInfo session = SettingsHolder
                .getInstance().getConfig().getSessionInfo();
        OnlineTimeLog t = DataApplication.getCurrentFrontend().getOnlineTimeLog();

        if (!session.isMuted() && t != null
                && t.isAboveThreshold()) {
            FacadeApplication
                    .getMainWindow()
                    .showHelp(viewController.getControl().getShell());
        }
    }
}
