/*
 * Sprite that loads its image by decoding a file and uses the file in its equality and hash.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.swt.graphics.Image;

public class FileIconKey3 extends Sprite {

	private File file;

	public FileIconKey3(File file) {
		this.file = file;
		// XORs the file's hash into the inherited hash, so keys for different files usually hash
		// apart.
		hash ^= file.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// The file is compared only after super.equals has accepted o.
		if (super.equals(o)) {
			FileIconKey3 that = (FileIconKey3)o;
			if (that.file.equals(file)) return true;
		}
		return false;
	}

	@Override
	protected Image createImage() {
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			try {
				Image image = ImageDecoder.decode(fileInputStream);
				assert image != null;
				return image;
			} finally {
				// The stream is closed in finally even if decoding fails; an IOException is
				// rethrown as unchecked.
				fileInputStream.close();
			}
		} catch (IOException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public boolean isIcon() {
		return false;
	}

}
