// Stand-in for org.cmc.music.metadata.IMusicMetadata of the MyID3 tag library, which no registry
// serves: the values of one ID3 tag.
package org.cmc.music.metadata;

import java.util.List;

public interface IMusicMetadata {

	String getAlbum();

	String getArtist();

	String getGenreName();

	String getSongTitle();

	/** Playing time in whole seconds, or null if unknown. */
	Number getDurationSeconds();

	/** Year of the recording, or null if the tag has none. */
	Number getYear();

	/** The comment texts of the tag, empty if it has none. */
	List getComments();
}
