package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

/**
 * What a dialog shows in its header: a title, an optional subtitle and an optional icon.
 */
public class DialogDescription {

	private String title;
	private String subtitle;
	private Sprite icon;
	private CountedImage image;

	public DialogDescription(String title) {
		this(title, null);
	}

	public DialogDescription(String title, String subtitle) {
		this(title, subtitle, null);
	}

	public DialogDescription(String title, String subtitle, Sprite icon) {
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * A page shown in the dialog may retitle the header (RecoveryPage.configureHeader).
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public Sprite getIcon() {
		return icon;
	}

	/**
	 * Replaces the icon; the image of the old one is released.
	 */
	public void setLogo(Sprite logo) {
		dispose();
		this.icon = logo;
	}

	/**
	 * The image of the icon, or null without one. The handle is taken from the shared cache once
	 * and kept.
	 */
	public Image getImage() {
		if (icon == null) {
			return null;
		}
		if (image == null) {
			image = icon.load();
		}
		return image.getImage();
	}

	/**
	 * Releases the image taken for the icon; a later getImage takes it again.
	 */
	public void dispose() {
		if (image != null) {
			image.dispose();
			image = null;
		}
	}
}
