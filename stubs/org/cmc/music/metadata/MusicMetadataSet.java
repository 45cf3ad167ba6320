// Stand-in for org.cmc.music.metadata.MusicMetadataSet of the MyID3 tag library, which no
// registry serves: the ID3v1 and ID3v2 tags of one file, each null when the file has none.
package org.cmc.music.metadata;

public class MusicMetadataSet {

	public final ID3Tag id3v1Raw;
	public final ID3Tag id3v2Raw;

	public MusicMetadataSet(ID3Tag id3v1Raw, ID3Tag id3v2Raw) {
		this.id3v1Raw = id3v1Raw;
		this.id3v2Raw = id3v2Raw;
	}
}
