/*
 * Represents a remote URL as an input source whose content can be fetched once and cached, either
 * in memory or in a temporary file. The URL constructor probes the connection for length and
 * modification time. ensureAvailable fills a cache, openStream prefers the cache over the network,
 * and dispose drops it. The no-argument constructor pairs with readBody, which restores the fields
 * that writeBody stores as tagged entries and hands the parent's fields and unknown entries to the
 * superclass.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

public class UrlResource extends InputSource2 {

  private String url;
  private String name;
  private long size;
  private long lastModifiedTime;

  private byte[] contentBytes;
  private File tempFile;

  public UrlResource(URL url, String name) throws IOException {
    this.url = url.toExternalForm();
    this.name = name;
    URLConnection con = url.openConnection();
    // getContentLength is -1 when the server sends no length, and ensureAvailable relies on that
    // to choose a temporary file.
    size = con.getContentLength();
    lastModifiedTime = con.getLastModified();
    // A zero time means the server sent none, so the current server-clock time is used instead.
    if (lastModifiedTime == 0) {
      lastModifiedTime = ServerClock.currentServerMillis();
    }
    con.getInputStream().close();
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public long lastModified() {
    return lastModifiedTime;
  }

  @Override
  public InputStream openStream() throws IOException {
    if (contentBytes != null) {
      return new ByteArrayInputStream(contentBytes);
    }
    if (tempFile != null) {
      return new FileInputStream(tempFile);
    }
    // With no cache, whether before ensureAvailable or after dispose, each call opens a new
    // network stream.
    return new URL(url).openStream();
  }

  @Override
  public void ensureAvailable() throws IOException {
    InputStream in = openStream();
    try {
      long bytesAvailable = getSize();
      // unknown or large content goes to a temporary file, small content stays in memory
      if (bytesAvailable < 0 || bytesAvailable > 3 * 1000 * 1000) {
        // The limit is 3,000,000 bytes: a 5,000,000-byte resource or one of unknown size (-1) goes
        // to disk, while a 200,000-byte one is read into memory.
        tempFile = SettingsHolder.getInstance().getTempFiles().createTempFile(getName());
        FileOutputStream out = new FileOutputStream(tempFile);
        try {
          IoUtils.copyStream(in, out);
        } finally {
          out.close();
        }
        // When the length was unknown, the written file's length becomes the size from now on.
        if (size == -1) {
          size = tempFile.length();
        }
      } else {
        contentBytes = IoUtils.readBytes(in);
      }
    } finally {
      in.close();
    }
  }

  @Override
  public void dispose() {
    contentBytes = null;
    if (tempFile != null) {
      // A file that cannot be deleted now is removed when the JVM exits; either way openStream
      // falls back to the URL afterwards.
      if (!tempFile.delete()) {
        tempFile.deleteOnExit();
      }
    }
    tempFile = null;
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public short getType() {
    return 1121;
  }

  public UrlResource() {
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int version = super.readBody(buffer);
    // A single count byte comes first, then each entry has an identification short, a length int
    // and its payload.
    byte numEntries = buffer.get();
    for (int i = 0; i < numEntries; i++) {
      int identification = BinaryCodec.readEncodedShort(buffer);
      int entryLength = buffer.getInt();
      int currentPosition = buffer.position();
      // The field is chosen by entryLength, matched against the same constants writeBody passes to
      // reserveLength; any other value goes to addEntry.
      switch (entryLength) {
        case 116079: // url
          url = BinaryCodec.readUtf16String(buffer);
          break;
        case 3076014: // lastModifiedTime
          lastModifiedTime = BinaryCodec.readLong(buffer);
          break;
        case 3373707: // name
          name = BinaryCodec.readUtf16String(buffer);
          break;
        case 3530753: // size
          size = BinaryCodec.readLong(buffer);
          break;
        default:
          addEntry(buffer, identification, entryLength, version);
          break;
      }
      // After each entry, the buffer position is checked against the entry's start and declared
      // length.
      checkReadLength(buffer, currentPosition, identification, entryLength);
    }
    // Returns the superclass's version plus one.
    return ++version;
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int version = super.writeBody(buffer);
    byte numEntries = 0;
    // The count byte is reserved now and filled in by writeEntries once all entries are written.
    int lengthPosition = reserveByte(buffer);
    // Counts the lastModifiedTime entry, which like size is always written; name and url are
    // written only when non-null, so 2 to 4 entries result.
    numEntries++;

    // lastModifiedTime
    int position = reserveLength(buffer, 3076014);
    BinaryCodec.writeLong(lastModifiedTime, buffer);
    patchLength(buffer, position);

    // name
    if (name != null) {
      numEntries++;
      position = reserveLength(buffer, 3373707);
      BinaryCodec.writeUtf16String(name, buffer);
      patchLength(buffer, position);
    }

    // size
    numEntries++;
    position = reserveLength(buffer, 3530753);
    BinaryCodec.writeLong(size, buffer);
    patchLength(buffer, position);

    // url
    if (url != null) {
      numEntries++;
      position = reserveLength(buffer, 116079);
      BinaryCodec.writeUtf16String(url, buffer);
      patchLength(buffer, position);
    }

    // write entries lengths & numEntries
    writeEntries(buffer, numEntries, lengthPosition, version);

    return ++version;
  }
}
