/*
 * Holds a tagged object's tag class, tag number and content stream, and decodes the content only
 * when getSource is called. getSource builds one of three results. A ZeroPrefixInputStream source
 * gives a ConstructedWriter. A constructed tag gives a TaggedDerWriter over the decoded children.
 * Any other tag gives a TaggedDerWriter over the raw bytes.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tagged object whose content is read from the stream only when getSource is called.
 */
public class BerTaggedStream implements ChildSource {
  private int tagClass;
  private int tagNumber;
  private InputStream inputStream;
  private boolean isDerStream;

  protected BerTaggedStream(int tagClass, int tagNumber, InputStream inputStream) {
    this.tagClass = tagClass;
    this.tagNumber = tagNumber;
    this.inputStream = inputStream;
    // A ZeroPrefixInputStream source selects the first branch of getSource.
    this.isDerStream = (inputStream instanceof ZeroPrefixInputStream);
  }

  public boolean isConstructed() {
    // Bit 0x20 of the tag class marks a constructed encoding; for example a class value of 0xA0
    // has it set and 0x80 does not.
    return (this.tagClass & 0x20) != 0;
  }

  /**
   * Decodes every object left in the stream and turns an IOException into an unchecked
   * IllegalStateException that carries only the message.
   */
  private EmptyBaseRecord loadContent(InputStream in) {
    try {
      return new AsnInputStream(in).readAll();
    } catch (IOException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  public Asn1Object getSource() {
    if (isDerStream) {
      EmptyBaseRecord data = loadContent(inputStream);
      // A single decoded object is passed on its own with a first argument of true; zero or
      // several objects are wrapped together with false.
      if (data.size() == 1) {
        return new ConstructedWriter(true, tagNumber, data.get(0));
      } else {
        return new ConstructedWriter(false, tagNumber,
            EmptyCollections.copyOrEmpty(data));
      }
    } else {
      if (isConstructed()) {
        EmptyBaseRecord records = loadContent(inputStream);
        if (records.size() == 1) {
          return new TaggedDerWriter(true, tagNumber, records.get(0));
        } else {
          return new TaggedDerWriter(false, tagNumber,
              SelectionFactory.createSelection(records));
        }
      } else {
        try {
          // Primitive content is taken as raw bytes, which requires the stream to be a
          // DefiniteLengthInputStream; any other stream type raises ClassCastException here.
          DefiniteLengthInputStream blob = (DefiniteLengthInputStream) inputStream;
          return new TaggedDerWriter(false, tagNumber, new SerializedBlob(blob.toByteArray()));
        } catch (IOException e) {
          throw new IllegalStateException(e.getMessage());
        }
      }
    }
  }
}
