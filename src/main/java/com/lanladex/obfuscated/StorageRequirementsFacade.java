/*
 * Builds a prompt whose buttons, header and text depend on the session's check option: with it on
 * the model gets OK and null, otherwise Yes and No. checkAndPrompt opens the dialog only while the
 * option is off. Closing it turns the option on and saves the settings, so later checkAndPrompt
 * calls do not open it again.
 */
package com.lanladex.obfuscated;

public class StorageRequirementsFacade extends AbstractDialog {
  public StorageRequirementsFacade() {
    super(new FeedbackModel(isCheckOptionEnabled() ? DialogMessages.getOk() : DialogMessages.getYes(), isCheckOptionEnabled() ? null : DialogMessages
        .getNo()));
  }

  @Override
  public DialogDescription getHeader() {
    String header = isCheckOptionEnabled() ? LocalizedMessages.getString("StorageRequirementsFacade.HeaderTitle.CheckOption") : //$NON-NLS-1$
        LocalizedMessages.getString("StorageRequirementsFacade.HeaderTitle.UncheckedOption"); //$NON-NLS-1$
    return new DialogDescription(header, "");
  }

  @Override
  public String getTitle() {
    return LocalizedMessages.getString("StorageRequirementsFacade.Title");
  }

  public String getMessage() {
    // Both branches return the localized text appended to an empty string.
    String message = "";
    if (isCheckOptionEnabled()) {
      return message += LocalizedMessages.getString("StorageRequirementsFacade.Text.CheckedOption"); //$NON-NLS-1$
    } else {
      return message += LocalizedMessages.getString("StorageRequirementsFacade.Text.UncheckedOption"); //$NON-NLS-1$
    }
  }

  private static boolean isCheckOptionEnabled() {
    return SettingsHolder.getInstance().getConfig().getSessionInfo().isOptionEnabled();
  }

  /**
   * Closing the dialog turns the check option on (the dialog has been answered, so the next one
   * only informs) and saves the configuration before the images are released.
   */
  @Override
  public void disposeImages() {
    SettingsHolder.getInstance().getConfig().getSessionInfo().setOptionEnabled(true);
    SettingsHolder.getInstance().save();
    super.disposeImages();
  }

  public void checkAndPrompt() {
    if (!isCheckOptionEnabled()) {
      FacadeApplication.getMainWindow().execute(new ShellOpenAction(this));
    }
  }

  public static void openDialog() {

    // Unlike checkAndPrompt, this does not consult the check option and always queues a
    // ShellControlListener on the main window.
    FacadeApplication.getMainWindow().execute(new ShellControlListener());

  }

}
