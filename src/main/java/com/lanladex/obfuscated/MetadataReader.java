/*
 * Chooses a metadata reader from the file type that FileTypes reports for the content's name. Type
 * 0 gives an image reader, which is JPEG-specific for jpg or jpeg names. Type 2 gives an
 * Mp3TagReader, and any other type gives null. readImage asks that reader for its default node and
 * returns null on any exception.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataReader {
	/** Logger for this class */
	private static final Logger log = LoggerFactory.getLogger(MetadataReader.class);

	public static Extras readImage(ContentSource content) throws IOException {
		AbstractSessionState metadata = getMetafile(content);
		Extras extras = null;
		if (metadata != null) {
			try {
				extras = metadata.getDefaultNode();
			} catch (Exception e) {
				// failures are ignored, no extras are returned
			}
		}
		return extras;
	}

	public static AbstractSessionState getMetafile(ContentSource content) throws IOException {
		try {
			int fileType = FileTypes.getFileType(content.getName());
			switch (fileType) {
			case 0:
				return createMetafile(content);
			case 2:
				return new Mp3TagReader(content);
			default:
				return null;
			}
		} catch (Error err) {
			log.error("getMetafile", err);
			return null;
		}
	}

	private static AbstractImageReader createMetafile(ContentSource content) throws IOException {
		// compute extension
		String name = content.getName().toLowerCase();
		// The name is lowercased first, so "PHOTO.JPG" also gets the JPEG loader.
		if (name.endsWith("jpg") || name.endsWith("jpeg")) {
			// create the metadata imageMetadata object
			return new JpegMetadataLoader(content);
		}
		return new AbstractImageReader(content);
	}

}
