/*
 * Stores image metadata as an Extras record of type 5, serialized through BinaryCodec and shown as
 * localized label/value rows. The ByteBuffer constructor and toBytes must keep the same field
 * order: make, model, exposure, height, flash, date, caption, fileSize, width, then the comment
 * only for type 5. Neither side writes field tags, so any reordering corrupts every later field.
 * Setters only store values; nothing checks them.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Image details (size, date, camera data, caption and comment) kept as file extras.
 */
public class ImageFileInfo extends Extras {
	private int width;
	private int height;
	private long fileSize;
	private String caption;
	private String dateTaken;
	private String model;
	private String make;
	private String exposure;
	private String flash;
	private String comment;

	public ImageFileInfo() {
	    // Always type 5, so toBytes writes the trailing comment for these objects.
	    super((byte) 5);
	}

	/** Returns the image details as label/value entries. */
	@Override
    public ArrayList getExtraList(boolean full) {
		ArrayList result = new ArrayList();
		// Dimensions and every text row are added even when a value is null; only the fileSize row
		// is skipped, when it is 0.
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.0"), "" + width + "x" + height));
		if(fileSize != 0)
			result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.2"), full ? ByteFormat.formatFullDateTime(fileSize) : ByteFormat.formatDateOrTimeDefault(fileSize)));
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.3"), caption));
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.4"), model));
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.5"), make));
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.6"), exposure));
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.7"), flash));
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.9"), dateTaken));
		result.add(new InfoItem(LocalizedMessages.getString("ImageExtras.8"), comment));
		return result;
	}
	
	@Override
	public String getTypeName() {
		// Concatenating with "" means a null caption yields the text "null" rather than a null
		// result.
		return "" + caption ;
	}

	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getExposure() {
		return exposure;
	}

	public void setExposure(String exposure) {
		this.exposure = exposure;
	}

	public String getFlash() {
		return flash;
	}

	public void setFlash(String flash) {
		this.flash = flash;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public ImageFileInfo(ByteBuffer buf) {
		// The superclass reads its own header first; the type it leaves decides whether a comment
		// follows.
		super(buf);
		make = BinaryCodec.readUtf16String(buf);
		model = BinaryCodec.readUtf16String(buf);
		exposure = BinaryCodec.readUtf16String(buf);
		height = BinaryCodec.readIntPlain(buf);
		flash = BinaryCodec.readUtf16String(buf);
		dateTaken = BinaryCodec.readUtf16String(buf);
		caption = BinaryCodec.readUtf16String(buf);
		fileSize = BinaryCodec.readLong(buf);
		width = BinaryCodec.readIntPlain(buf);
		// Only type 5 carries a comment; other types get "" so comment is never null after
		// reading.
		if(type == 5)
			comment = BinaryCodec.readUtf16String(buf);
		else
			comment = "";
	}
	
	@Override
	public void toBytes(ByteBuffer buf) {
		// Header first, matching super(buf) in the reading constructor.
		super.toBytes(buf);
		BinaryCodec.writeUtf16String(make, buf);
		BinaryCodec.writeUtf16String(model, buf);
		BinaryCodec.writeUtf16String(exposure, buf);
		BinaryCodec.writeInt(height, buf);
		BinaryCodec.writeUtf16String(flash, buf);
		BinaryCodec.writeUtf16String(dateTaken, buf);
		BinaryCodec.writeUtf16String(caption, buf);
		BinaryCodec.writeLong(fileSize, buf);
		BinaryCodec.writeInt(width, buf);
		// Mirrors the reader, so a type-5 record round-trips with its comment and other types
		// without one.
		if(type == 5)
			BinaryCodec.writeUtf16String(comment, buf);
	}
}
