/*
 * Represents a thumbnail taken from either a local image file or a remote FilePreview element; a
 * non-null file means the local case. Name, image, icon and owner link each branch on which source
 * is set. The tiny and large sibling files are derived from the medium file's base name, so they
 * work only for the file-backed case.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

public class FileThumbnail {
	private File file;
	private FilePreview element;

	/**
	 * Asks the element for its thumbnail when the object is built; ItemEmptyException is ignored,
	 * so construction still succeeds.
	 */
	public FileThumbnail(FilePreview element) {
		this.element = element;
		try {
			element.getThumbnail((byte) 53);
		} catch (ItemEmptyException e) {

		}
	}

	public FileThumbnail(File file) {
		this.file = file;
	}

	/**
	 * File names must end with "_medium.jpg": for "photo_medium.jpg" (16 characters), the
	 * 11-character suffix is cut off, giving "photo".
	 */
	public String getName() {
		if (file == null)
			try {
				return element.getElementName().getName();
			} catch (ItemEmptyException e) {
				return "...";
			}
		else {
			String name = file.getName();
			return name.substring(0, name.length() - "_medium.jpg".length());
		}
	}

	public boolean isLocal() {
		if (element == null)
			return true;
		else
			return false;
	}

	/**
	 * A file is loaded by path. Otherwise the element's bytes are decoded from a stream, which the
	 * finally block closes even when decoding fails.
	 */
	public Image createImage(Device device) throws ItemEmptyException, IOException {
		if (file != null)
			return new Image(device, file.getAbsolutePath());
		else {
			byte[] data2 = element.getKeyData((byte) 53);
			ByteArrayInputStream bin = new ByteArrayInputStream(data2);
			try {
				return new Image(device, bin);
			} finally {
				bin.close();
			}
		}
	}

	public Sprite getIcon() {
		if (file != null)
			return new FileIconKey3(file);
		else
			return IconProvider.getIcon(element);
	}

	public Link2 getOwnerLink() {
		if (file == null)
			return element.getOwnerAccessInfo();
		else
			return null;
	}

	/**
	 * Only for file-backed instances; the name is the base from getName, e.g. "photo" becomes
	 * "photo_tiny.jpg" in the same folder.
	 */
	public File getTinyFile() {
		return new File(file.getParent(), this.getName() + "_tiny.jpg");
	}

	public File getFile() {
		return file;
	}

	public File getLargeFile() {
		return new File(file.getParent(), this.getName() + "_large.jpg");
	}

}
