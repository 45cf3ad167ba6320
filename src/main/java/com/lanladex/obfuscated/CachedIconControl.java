package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

/**
 * An entry shown with an icon: the subclass names the icon's source, this class holds the counted
 * image for it and the viewer that shows the entry.
 */
public abstract class CachedIconControl {

	private CountedImage icon;

	private ControlHolder viewer;

	/**
	 * The source of the icon; may be null for an entry without one.
	 */
	protected abstract Sprite createIconSource();

	/**
	 * The image of the current icon source, or null without one. The handle is kept until the
	 * source changes or dispose is called.
	 */
	public Image getImage() {
		icon = CountedImage.acquire(icon, createIconSource());
		return icon == null ? null : icon.getImage();
	}

	/**
	 * The viewer that shows this entry, which it refreshes on changes.
	 */
	public void setRefreshListener(ControlHolder viewer) {
		this.viewer = viewer;
	}

	public ControlHolder getViewer() {
		return viewer;
	}

	/**
	 * Gives back the icon handle.
	 */
	public void dispose() {
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}
}
