/*
 * Dialog model for choosing the download folder. It supplies localized header and window titles,
 * reads the current folder from the dialog settings as an absolute path, and writes back a new
 * path together with the flag for whether the chooser is shown every time.
 */
package com.lanladex.obfuscated;

public class DownloadFolderFacade extends AbstractDialog
{
  SettingsStore settings;

  public DownloadFolderFacade(SettingsStore settings)
  {
    this.settings = settings;
  }

  @Override
  public DialogDescription getHeader() {
    String title = LocalizedMessages.getString("DownloadFolderFacade.Header.Title");
    String subtitle = LocalizedMessages.getString("DownloadFolderFacade.Header.Subtitle");
    return new DialogDescription(title, subtitle);
  }

  @Override
  public String getTitle() {
    return LocalizedMessages.getString("DownloadFolderFacade.Title");
  }

  public String getFolderPath() {
    return this.settings.getDialogSettings().getDownloadFolder().getAbsolutePath();
  }

  public void saveFolder(String path, boolean displayAlways) {
    this.settings.getDialogSettings().setDownloadFolder(path);
    this.settings.getDialogSettings().setChooseDownloadFolder(displayAlways);
    // Runs after both setters, so one save covers both values.
    this.settings.saveChanges();
  }
}
