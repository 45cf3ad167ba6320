// Part of the stand-in for the MyID3 tag library (org.cmc.music), which no registry serves: one
// ID3 tag (version 1 or 2) as found in a file.
package org.cmc.music.metadata;

public class ID3Tag {

	public final IMusicMetadata values;

	public ID3Tag(IMusicMetadata values) {
		this.values = values;
	}
}
