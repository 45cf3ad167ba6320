package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.Image;

/**
 * A clickable icon shown at a fixed position of an item view. Its image comes from
 * createImageSource on first use and is kept until refresh or dispose; running it performs the
 * icon's action.
 */
public abstract class LazyImageItem implements Runnable {

	private final int pos;

	private final EProperty property;

	private CountedImage image;

	private boolean stale = true;

	protected LazyImageItem(int pos, EProperty property) {
		this.pos = pos;
		this.property = property;
	}

	/**
	 * The position slot of this icon in the item's row of icons.
	 */
	public int getPos() {
		return pos;
	}

	public EProperty getProperty() {
		return property;
	}

	/**
	 * Whether the icon is shown; by default always, and an icon without an image is skipped when
	 * drawing.
	 */
	public boolean matches(boolean hovered, boolean active) {
		return true;
	}

	/**
	 * The count drawn under the icon; zero draws none.
	 */
	public int getCount() {
		return 0;
	}

	/**
	 * Returns the icon's image, or null when the source gives none.
	 */
	public Image getImage() {
		if (stale) {
			image = CountedImage.acquire(image, createImageSource());
			stale = false;
		}
		return image == null ? null : image.getImage();
	}

	/**
	 * Marks the image stale, so the next getImage asks the source again.
	 */
	public void refresh() {
		stale = true;
	}

	public void dispose() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		stale = true;
	}

	protected abstract Sprite createImageSource();

	public abstract void run();
}
