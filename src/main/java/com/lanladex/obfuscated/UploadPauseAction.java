/*
 * Tray menu entry that toggles a user pause on the upload manager, and names itself after the
 * action a click would perform. Both methods check isPaused when called, so the label follows the
 * manager's current state.
 */
package com.lanladex.obfuscated;

class UploadPauseAction extends MenuAction {

    final TrayController tray;
    private final UploadManager upload;

    UploadPauseAction(TrayController z_menu, UploadManager z_upload) {
        this.tray = z_menu;
        this.upload = z_upload;
    }

    @Override
    public void performAction(Selection selection, int z_item) {
        if (upload.isPaused()) {
            upload.resumeByUser();
        } else {
            upload.pauseByUser();
        }
    }

    @Override
    public String getName() {
        if (upload.isPaused()) {
            return LocalizedMessages.getString("Systray.ResumeUpload");
        } else {
            return LocalizedMessages.getString("Systray.PauseUpload");
        }
    }
}
