// Part of the stand-in for the MyID3 tag library (org.cmc.music), which no registry serves: the
// values read from one ID3 tag.
package org.cmc.music.metadata;

import java.util.ArrayList;
import java.util.List;

public class MusicMetadata implements IMusicMetadata {

	private final String album;
	private final String artist;
	private final String genreName;
	private final String songTitle;
	private final Number durationSeconds;
	private final Number year;
	private final List comments;

	public MusicMetadata(String album, String artist, String genreName, String songTitle,
			Number durationSeconds, Number year, List comments) {
		this.album = album;
		this.artist = artist;
		this.genreName = genreName;
		this.songTitle = songTitle;
		this.durationSeconds = durationSeconds;
		this.year = year;
		this.comments = new ArrayList(comments);
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getGenreName() {
		return genreName;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public Number getDurationSeconds() {
		return durationSeconds;
	}

	public Number getYear() {
		return year;
	}

	public List getComments() {
		return comments;
	}

	@Override
	public String toString() {
		return "MusicMetadata[album=" + album + ", artist=" + artist + ", genre=" + genreName + ", title=" + songTitle
				+ ", duration=" + durationSeconds + ", year=" + year + ", comments=" + comments + "]";
	}
}
