// Stand-in for org.cmc.music.myid3.MyID3 of the MyID3 tag library, which no registry serves:
// reads the ID3 tags of an MP3 file. The parsing is handed on to mp3agic (com.mpatric:mp3agic).
package org.cmc.music.myid3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cmc.music.common.ID3ReadException;
import org.cmc.music.metadata.ID3Tag;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

public class MyID3 {

	/**
	 * Returns the tags of the file, or null when it has neither an ID3v1 nor an ID3v2 tag. A file
	 * that is no readable MP3 (no MPEG frames, a broken or unsupported tag) gives an
	 * ID3ReadException.
	 */
	public MusicMetadataSet read(File file) throws IOException, ID3ReadException {
		Mp3File mp3;
		try {
			mp3 = new Mp3File(file);
		} catch (InvalidDataException | UnsupportedTagException e) {
			throw new ID3ReadException("could not read ID3 tags of " + file, e);
		}
		Long duration = Long.valueOf(mp3.getLengthInSeconds());
		ID3Tag v1 = mp3.hasId3v1Tag() ? toTag(mp3.getId3v1Tag(), duration) : null;
		ID3Tag v2 = mp3.hasId3v2Tag() ? toTag(mp3.getId3v2Tag(), duration) : null;
		if (v1 == null && v2 == null) {
			return null;
		}
		return new MusicMetadataSet(v1, v2);
	}

	private static ID3Tag toTag(ID3v1 tag, Long duration) {
		List comments = new ArrayList();
		String comment = tag.getComment();
		if (comment != null && !comment.isEmpty()) {
			comments.add(comment);
		}
		return new ID3Tag(new MusicMetadata(tag.getAlbum(), tag.getArtist(), tag.getGenreDescription(),
				tag.getTitle(), duration, parseYear(tag.getYear()), comments));
	}

	/** The leading digits of the year field ("1999", "2003-05-01"), or null if there are none. */
	private static Integer parseYear(String year) {
		if (year == null) {
			return null;
		}
		String s = year.trim();
		int end = 0;
		while (end < s.length() && end < 9 && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end == 0 ? null : Integer.valueOf(s.substring(0, end));
	}
}
