/*
 * Holds music metadata and converts it to and from a byte buffer, and to a list of labelled
 * display rows. The buffer constructor reads the fields in a fixed order, and toBytes writes them
 * in the same order. The only variation is the track number: records of type 3 store it as a
 * UTF-16 string, and other types store it as a short. getExtraList turns a zero track, year or
 * disc into null instead of showing 0.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Container for music metadata.
 */
public class MusicTags extends Extras  {

	//album
	private String album;

	//artist
	private String artist;

	//comment
	private String comment;

	//copyright
	private String copyright;

	//duration
	private long length;

	//genre
	private String genre;

	//title
	private String title;


	//track number
	private short track;

	/**
	 * Disc number; 0 is treated as unset by getExtraList.
	 */
	private int disc;

	/**
	 * Year; 0 is treated as unset by getExtraList.
	 */
	private int year;

	public MusicTags() {
		// Passes 4 as the type byte, so toBytes writes the track of a new instance as a short.
		super((byte) 4);
	}

	@Override
	public  ArrayList getExtraList(boolean compact) {
		ArrayList list=new ArrayList();

		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.0"),title));	 //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.1"),ByteFormat.formatMinutesSeconds(length))); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.2"),artist)); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.3"),album)); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.4"),track==0 ? null : String.valueOf(track))); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.5"),genre)); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.6"),year==0 ? null : String.valueOf(year))); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.7"),disc==0 ? null : String.valueOf(disc))); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.8"),comment)); //$NON-NLS-1$
		list.add(new InfoItem(LocalizedMessages.getString("MusicExtras.9"),copyright)); //$NON-NLS-1$
		return list;
	}

	@Override
	public String getTypeName() {
		// Joins the text fields and the track with single spaces; a null field appears as the text
		// null, and year, disc and length are left out.
		return album+ " "+artist+" "+ comment+" "+copyright+" "+ genre+" "+ title+" "+ track; //$NON-NLS-1$ //$NON-NLS-2$
	}
	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public short getTrack() {
		return track;
	}
	public void setTrack(short track) {
		this.track = track;
	}

	public MusicTags(ByteBuffer buffer) {
		super(buffer);
		album = BinaryCodec.readUtf16String(buffer);
		artist = BinaryCodec.readUtf16String(buffer);
		year = BinaryCodec.readIntPlain(buffer);
		comment = BinaryCodec.readUtf16String(buffer);
		copyright = BinaryCodec.readUtf16String(buffer);
		length = BinaryCodec.readLong(buffer);
		genre = BinaryCodec.readUtf16String(buffer);
		disc = BinaryCodec.readIntPlain(buffer);
		title = BinaryCodec.readUtf16String(buffer);
		// type is already set by the time super(buffer) returns, and it selects how the final
		// track field is encoded.
		if (type==3) {
			//old format - track as string
			try {
				track=Short.parseShort(BinaryCodec.readUtf16String(buffer));
			} catch (NumberFormatException e) {
				// A track string that does not parse or does not fit a short, such as "3/12" or
				// "40000", becomes 0.
				track=0;
			}
		} else {
			//new format - track as short
			track = buffer.getShort();
		}
	}


	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		BinaryCodec.writeUtf16String(album, buffer);
		BinaryCodec.writeUtf16String(artist, buffer);
		BinaryCodec.writeInt(year, buffer);
		BinaryCodec.writeUtf16String(comment, buffer);
		BinaryCodec.writeUtf16String(copyright, buffer);
		BinaryCodec.writeLong(length, buffer);
		BinaryCodec.writeUtf16String(genre, buffer);
		BinaryCodec.writeInt(disc, buffer);
		BinaryCodec.writeUtf16String(title, buffer);

		// Type 3 records keep the track as a string; other types write it as a short.
		if (type==3) {
			// A track of 0 is written as "0", which parses back to 0 on read.
			BinaryCodec.writeUtf16String(String.valueOf(track), buffer);
		} else {
			BinaryCodec.writeShort(track, buffer);
		}
	}

}
