/*
 * Adds a backup folder for accounts whose settings hold content, and shows a purchase dialog
 * otherwise. performAction builds an AddBackupFolderModel and asks the main window to confirm it.
 * It then creates the target folder under the account settings and queues an upload of the chosen
 * local path into it. checkEnabled applies the same content test, so the menu entry and the action
 * agree on who may use it.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.File;

public class AddBackupFolderAction extends MenuAction {

	public MenuAction initFacade(MainWindow facade, ActionContext defaultContext) {
		return super.initWithName(facade, ActionFactory2.FILE_ADD_BACKUP_FOLDER, defaultContext);
	}

	public void performAction(Selection selection, int style) throws FeedbackException, NotLoggedInModelException {
		UserContainer settings = ElementFacade.getAccountSettings();
		if (settings.hasContent()) {
			AddBackupFolderModel model = new AddBackupFolderModel(this, getMainFacade());
			model.setSource(ElementFacade.getAccountSettings());

			// When the user declines, nothing is created; the model's target folder and selected
			// path are used only after this returns true.
			if (FacadeApplication.getMainWindow().confirmSync(getShell(), model)) {
				try {
					model.getSource().createChild(model.getTargetFolder(), 0L, 0L, null)
							.createUpload(new File(model.getSelectedPath()), (byte) 0x1);
					// The folder and upload already exist here, so a missing login while
					// invalidating BackupsContext is swallowed rather than reported.
					try {
						// Invalidate the backups context after adding the folder
						getMainFacade().getContext().invalidate(new BackupsContext());
					}
					catch (NotLoggedInModelException e) {
						// Not logged in: nothing to invalidate
					}
				}
				catch (InvalidFileNameException e) {
					// Naming and transaction failures are both wrapped, so performAction declares
					// only FeedbackException and NotLoggedInModelException.
					throw new FeedbackException(e);
				}
				catch (TransactionExecutionException e) {
					throw new FeedbackException(e);
				}
			}
		}
		else {
			// The link text embeds an external-link tag built from ButtonImages.getFaq32Url.
			FacadeApplication.getMainWindow().showDialog(getShell(), new PurchaseInfoDialog(LocalizedMessages.getString("BuyTradeFacade.Pro.Title"),
					LocalizedMessages.getString("BuyTradeFacade.Pro.BackupFolder.Feature"), LocalizedMessages.markExternalLinks(LocalizedMessages
							.getString("BuyTradeFacade.Pro.BackupFolder.Link", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, ButtonImages
									.getFaq32Url()))), LocalizedMessages.getString("BuyTradeDialog.Pro.Intro.BecomePro")), false);
		}
	}

	protected boolean checkEnabled() {
		UserContainer settings = ElementFacade.getAccountSettings();
		return settings.hasContent();
	}

	public ImageLoader3 getIcon() {
		return new ImageLoader3("misc/pro3.png");
	}

}
