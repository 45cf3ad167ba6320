package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Counted handle of the image a Sprite makes. Sprite.load hands out the shared handle of equal
 * sprites and counts one reference; each dispose gives one back, and the last frees the image and
 * drops the handle from the cache, and with it its gray copy. The image is made on first use, on
 * the display thread.
 */
public class CountedImage {

	private final Sprite source;

	private Image image;

	private Image grayImage;

	private int refs;

	protected CountedImage(Sprite source) {
		this.source = source;
	}

	/**
	 * Swaps a held handle for the one of source: an equal source keeps the held handle, otherwise
	 * the new one is taken before the held one is given back. A null source gives null.
	 */
	public static CountedImage acquire(CountedImage held, Sprite source) {
		if (held != null && held.source.equals(source)) {
			return held;
		}
		CountedImage result = source == null ? null : source.load();
		if (held != null) {
			held.dispose();
		}
		return result;
	}

	/**
	 * As acquire, for the image file of the given name; a null name (an item with no overlay,
	 * ItemStatusProvider.getOverlayIconName) gives null.
	 */
	public static CountedImage acquireNamed(CountedImage held, String name) {
		return acquire(held, name == null ? null : new ImageLoader3(name));
	}

	public Sprite getSource() {
		return source;
	}

	void addRef() {
		refs++;
	}

	public boolean isLoaded() {
		return image != null;
	}

	public Image getImage() {
		if (image == null) {
			image = createImage(source);
		}
		return image;
	}

	/**
	 * A gray copy of the image, for disabled items; made on first use.
	 */
	public Image getGrayImage() {
		if (grayImage == null) {
			grayImage = new Image(getImage().getDevice(), getImage(), SWT.IMAGE_GRAY);
		}
		return grayImage;
	}

	public boolean isIcon() {
		return source.isIcon();
	}

	protected Image createImage(Sprite source) {
		return source.createImage();
	}

	/**
	 * Gives back one reference; the last one frees the image.
	 */
	public void dispose() {
		refs--;
		if (refs <= 0) {
			CacheManager.evict(source);
			if (image != null) {
				image.dispose();
				image = null;
			}
			if (grayImage != null) {
				grayImage.dispose();
				grayImage = null;
			}
		}
	}
}
