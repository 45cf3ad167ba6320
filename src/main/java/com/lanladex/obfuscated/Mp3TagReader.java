/*
 * Reads ID3 tags from a local audio file into a string map when it is constructed, and later
 * builds a MusicTags object from that map. Construction fails with IOException when the source has
 * no path, when reading fails, or when no tag set is found. Numeric fields are kept as text and
 * parsed only when the MusicTags object is built, falling back to 0.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.cmc.music.common.ID3ReadException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mp3TagReader extends AbstractSessionState {
    private static final Logger log = LoggerFactory.getLogger(Mp3TagReader.class);
    private HashMap tags = new HashMap();

    public Mp3TagReader(ContentSource source) throws IOException {
        // A source without a path skips the read entirely and falls through to the "not a local
        // file" exception below.
        if (source.getPath() != null) {
            try {
                MusicMetadataSet metaData = new MyID3().read(new File(source.getPath()));
                if (metaData != null) {
                    if (metaData.id3v1Raw != null) {
                        putTags(metaData.id3v1Raw.values);
                    }
                    if (metaData.id3v2Raw != null) {
                        // The id3v2 values are stored after the id3v1 values, so any key present
                        // in both ends up with the id3v2 value.
                        putTags(metaData.id3v2Raw.values);
                    }
                }
                // putTags stores album, artist, genre and title even when they are null. The map
                // is therefore empty only if neither tag set had values.
                if (this.tags.isEmpty()) {
                    throw new IOException("Could not find mp3 tags in " + source.getName());
                }
                return;
            } catch (RuntimeException e) {
                log.error("", e);
                throw ((IOException) new IOException("Could not read mp3 tags from " + source.getName()).initCause(e));
            } catch (ID3ReadException e2) {
                throw ((IOException) new IOException("Could not read mp3 tags from " + source.getName()).initCause(e2));
            }
        }
        throw new IOException("This is not a local file: " + source.getName());
    }

    /**
     * Null text fields are still stored, so a null from the later tag set replaces an earlier
     * value. Duration, year and comment are stored only when present, and only the first comment
     * is kept.
     */
    private void putTags(IMusicMetadata data) {
        if (data != null) {
            // Keys are plain strings shared with getDefaultNode and must match it.
            this.tags.put("album", data.getAlbum());
            this.tags.put("artist", data.getArtist());
            this.tags.put("genre", data.getGenreName());
            this.tags.put("title", data.getSongTitle());
            if (data.getDurationSeconds() != null) {
                this.tags.put("duration", data.getDurationSeconds().toString());
            }
            if (data.getYear() != null) {
                this.tags.put("year", data.getYear().toString());
            }
            if (data.getComments().size() > 0) {
                this.tags.put("comment", (String) data.getComments().get(0));
            }
        }
    }

    @Override
    public Extras getDefaultNode() {
        MusicTags musicTags = new MusicTags();
        musicTags.setAlbum((String) this.tags.get("album"));
        musicTags.setArtist((String) this.tags.get("artist"));
        musicTags.setComment((String) this.tags.get("comment"));
        try {
            // The length is 0 when the duration is missing or is not a whole number. For example,
            // "215" gives 215, and "3:35" gives 0.
            musicTags.setLength(this.tags.containsKey("duration") ? Long.parseLong((String) this.tags.get("duration")) : 0L);
        } catch (NumberFormatException e) {
            musicTags.setLength(0L);
        }
        musicTags.setGenre((String) this.tags.get("genre"));
        musicTags.setTitle((String) this.tags.get("title"));
        try {
            // The stored year text is parsed as a short for setTrack. Missing text, non-numeric
            // text, or a value outside the short range gives 0.
            musicTags.setTrack(this.tags.containsKey("year") ? Short.parseShort((String) this.tags.get("year")) : (short) 0);
        } catch (NumberFormatException e2) {
            musicTags.setTrack((short) 0);
        }
        return musicTags;
    }
}
