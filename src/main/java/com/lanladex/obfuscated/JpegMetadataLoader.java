package com.lanladex.obfuscated;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Image reader for JPEG files that also reads the EXIF and other metadata of the file. Every tag
 * is stored in the attributes under its tag name, with its readable description as the value.
 */
public class JpegMetadataLoader extends AbstractImageReader {

	private static final Logger log = LoggerFactory.getLogger(JpegMetadataLoader.class);

	public JpegMetadataLoader(ContentSource src) throws IOException {
		super(src);
		readExif(src);
	}

	/**
	 * A file whose metadata cannot be parsed keeps only the basic image properties.
	 */
	private void readExif(ContentSource src) throws IOException {
		InputStream input = src.openStream();
		try {
			Metadata metadata = JpegMetadataReader.readMetadata(input);
			for (Directory directory : metadata.getDirectories()) {
				for (Tag tag : directory.getTags()) {
					String description = tag.getDescription();
					if (description != null) {
						attributes.put(tag.getTagName(), description);
					}
				}
			}
		} catch (JpegProcessingException e) {
			log.info("could not read metadata of {}", src.getName(), e);
		} finally {
			input.close();
		}
	}
}
