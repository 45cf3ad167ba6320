package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

/**
 * Zeigt Info über den Kauf des Nutzers an
 */
public class PurchaseInfoDialog extends AbstractDialog {

	private CountedImage driveImage;
	private CountedImage cartImage;
	private CountedImage groupAddImage;
	
	private String caption = "";
	private String title = "";
	private String detail = "";
	private String actionText = "";
	

	/**
	 * Dies ist eine definitive Meldung, entsprechend wird nur ein Schließen
	 * Button angezeigt.
	 */
	public PurchaseInfoDialog(final String caption, final String title, final String detail, final String actionText) {
		// Uses a single Close button with no action.
		this(new FeedbackModel(LocalizedMessages.getString("BuyTradeFacade.Button.Close"), null, ButtonImages.getCloseImage()), caption, title, detail, actionText);
	}
	
	/**
	 * Initialisiert den Dialog
	 */
	public PurchaseInfoDialog(final FeedbackModel feedbackExtractor, final String caption, final String title, final String detail, final String actionText) {
		super(feedbackExtractor);
		this.caption = caption;
		this.title = title;
		this.detail = detail;
		this.actionText = actionText;
	}

	/**
	 * Gibt Beschreibung aus Titel und Detail zurück
	 */
	public DialogDescription getHeader() {
		// The dialog description is made from title and detail. The caption is returned by
		// getTitle instead.
		return new DialogDescription(title, detail);
	}

	/**
	 * @return Gibt Name des Dialogs zurück
	 */
	public String getTitle() {
		// Returns the caption, not the title field.
		return caption;
	}
	
	/**
	 * @return Gibt Namen des Aktionbuttons zurück
	 */
	public String getActionText() {
		return actionText;
	}
	
	/**
	 * @return Gibt ein neu zu erzeugendes Bild zurück
	 */
	public Image getDriveImage() {
		// The image is acquired again on every call, and the previous instance is passed in. Only
		// the Image is returned, while this dialog keeps the CountedImage, which disposeImages
		// releases.
		driveImage = CountedImage.acquireNamed(driveImage, "preferences/drive.png");
		return driveImage.getImage();
	}

	/**
	 * @return Gibt ein einmal erzeuges Bild zurück
	 */
	public CountedImage getCartImage() {
		cartImage = CountedImage.acquireNamed(cartImage, "preferences/cart.png");
		return cartImage;
	}

	/**
	 * @return Gibt ein einmal erzeuges Bild zurück
	 */
	public CountedImage getGroupAddImage() {
		groupAddImage = CountedImage.acquireNamed(groupAddImage, "buy_trade/group_add.png");
		return groupAddImage;
	}
	
	/**
	 * Dispose aller Bilder
	 */
	public void disposeImages() {
		// The inherited images are released first. Each field is then set to null so that a
		// repeated call does nothing.
		super.disposeImages();
		
		if (driveImage != null) {
			driveImage.dispose();
			driveImage = null;
		}	
		if (cartImage != null) {
			cartImage.dispose();
			cartImage = null;
		}
		if (groupAddImage != null) {
			groupAddImage.dispose();
			groupAddImage = null;
		}
	}

}
