/*
 * Path made of FileName segments. It can be built from slash-separated strings, by appending a
 * segment, by joining two paths or by taking a range, and it answers prefix, parent and rebase
 * questions. Equality compares segments in order, while the hash uses only the last segment, which
 * stays consistent because equal paths share that segment. It is serialized as one tagged field
 * holding a packed count followed by each segment.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

final public class NamePath extends com.lanladex.obfuscated.SerializableMessage {
	private static final FileName[] EMPTY = new FileName[0];
	private FileName[] elements;
	public NamePath(String ... names) throws InvalidFileNameException {
		this.elements = EMPTY;
		ArrayList result = new ArrayList(names.length * 2);
		for (String name : names) {
			// Both '/' and '\\' split names, and empty tokens are dropped. For example, "a//b\\c"
			// and "d" give the segments a, b, c, d.
			StringTokenizer st = new StringTokenizer(name, "/\\");
			while (st.hasMoreTokens()) {
				result.add(FileName.intern(st.nextToken()));
			}
		}
		this.elements = (FileName[])result.toArray(new FileName[result.size()]);
	}
	public NamePath(FileName name) {
		super();
		assert(name != null);
		this.elements = new FileName[] { name };
	}
	public NamePath(NamePath root, FileName name) {
		super();
		FileName[] eles = root.elements;
		this.elements = new FileName[eles.length + 1];
		System.arraycopy(eles, 0, this.elements, 0, eles.length);
		this.elements[this.elements.length - 1] = name;
	}
	public NamePath(NamePath root, NamePath name) {
		this.elements = new FileName[root.length() + name.length()];
		System.arraycopy(root.elements, 0, this.elements, 0, root.length());
		System.arraycopy(name.elements, 0, this.elements, root.length(), name.length());
	}
	/**
	 * endOffset is inclusive, so the copy has endOffset - offset + 1 segments. For a path of 4
	 * segments, subpath(1) passes 1 and 3 and copies 3 segments.
	 */
	private NamePath(FileName[] elements, int offset, int endOffset) {
		super();
		this.elements = new FileName[(endOffset - offset) + 1];
		System.arraycopy(elements, offset, this.elements, 0, this.elements.length);
	}
	public FileName first() {
		return this.get(0);
	}
    public int length() {
        return this.elements.length;
    }
    public NamePath tail() {
        return this.subpath(1);
    }
	public NamePath subpath(int offset) {
		return new NamePath(this.elements, offset, this.length() - 1);
	}
    public NamePath replaceFirst(FileName replacement) {
        assert(replacement != null);
        // Cloned so the original path keeps its own first segment; an empty path has no index 0 to
        // replace.
        FileName[] newElements = this.elements.clone();
        newElements[0] = replacement;
        return new NamePath(newElements, 0, newElements.length - 1);
    }
    public String[] toStringArray() {
        String[] result = new String[this.elements.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = this.elements[i].getName();
        }
        return result;
    }
    
    public boolean startsWith(final NamePath subPath) {
        if (subPath.length() < this.length()) {
            return false;
        }
        if (this.commonPrefixLength(subPath) == this.length()) {
            return true;
        }
        return false;
    }
    public NamePath rebase(NamePath subPath, NamePath newRoot) {
        // Drops the part shared with subPath and prepends newRoot. For /a/b/c with subPath /a/b
        // and newRoot /x, the common length is 2, the rest is /c and the result is /x/c.
        NamePath myRemainingPath = this.subpath(this.commonPrefixLength(subPath));
        return new NamePath(newRoot, myRemainingPath);
    }
    
	private int commonPrefixLength(NamePath other) {
		// Returns the index of the first differing segment, or the shorter length when one path is
		// a prefix of the other.
		int max = Math.min(this.length(), other.length());
		for (int i = 0; i < max; i++) {
			if (this.get(i).equals(other.get(i)) == false) {
				return i;
			}
		}
		return max;
	}
	public NamePath parent() {
		if (this.elements.length == 0) {
			return null;
		} else {
			// For a 3-segment path, end offset 1 keeps 2 segments. For a single segment, end -1
			// gives the empty root path, and the root itself has no parent and gets null.
			return new NamePath(this.elements, 0, this.elements.length - 2);
		}
	}
	public FileName last() {
		return this.isRoot() ? SafeFileName.EMPTY : this.elements[this.elements.length - 1];
	}
	public FileName get(int i) {
		return this.elements[i];
	}
	public boolean isRoot() {
		if (this.elements.length == 0) {
			return true;
		} else {
			return false;
		}
	}
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other == null) || (other.getClass() != this.getClass())) {
			return false;
		}
		NamePath cast = (NamePath)other;
		if (this.length() != cast.length()) {
			return false;
		}
		for (int i = this.elements.length - 1; i >= 0; i--) {
			if (this.elements[i].equals(cast.elements[i]) == false) {
				return false;
			}
		}
		return true;
	}
	public int hashCode() {
		return this.length() == 0 ? 0 : this.elements[this.length() - 1].hashCode();
	}

	/**
	 * Each segment is prefixed with "/", so /a/b comes out as "/a/b" and the root comes out as an
	 * empty string.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		for(FileName element : this.elements) {
			result.append("/").append(element.getName());
		}
		return result.toString();
	}
	
	public String toSystemPath() {
		StringBuffer result = new StringBuffer();
		for(FileName element : this.elements) {
			result.append(File.separator).append(element.getName());
		}
		return result.toString();
	}
	
    public static NamePath fromBuffer(ByteBuffer in) {
        return (NamePath)SerializableMessage.deserialize(in);
    }
    public short getType() {
        return (short)2702;
    }

	public NamePath() {
		this.elements = NamePath.EMPTY;
	}
	public int readBody(ByteBuffer in) {
		int struct = super.readBody(in);
		byte fields = in.get();
		// Each field has an encoded type and an int, after which the data starts. checkReadLength
		// runs after every field, whether it was parsed here or handed to addEntry.
		for (int c = 0; c < fields; ++c) {
			int fieldType = BinaryCodec.readEncodedShort(in);
			int fieldEnd = in.getInt();
			int fieldStart = in.position();
			switch (fieldEnd) {
				case 1055868832: {
					int arrLength = BinaryCodec.readPackedInt(in);
					// A negative count, or one larger than the bytes left, is rejected before the
					// array is allocated.
					if (arrLength < 0 || arrLength > in.remaining()) {
						throw new BufferUnderflowException();
					}
					this.elements = new FileName[arrLength];
					for (int i = 0; i < arrLength; ++i) {
						FileName element = FileName.internDeserialized(in);
						this.elements[i] = element;
					}
					break;
				}
				default: {
					this.addEntry(in, fieldType, fieldEnd, struct);
				}
			}
			this.checkReadLength(in, fieldStart, fieldType, fieldEnd);
		}
		return struct + 1;
	}
	public int writeBody(ByteBuffer out) {
		int struct = super.writeBody(out);
		byte fields = 0;
		// The field count byte and the field length are reserved first and filled in afterwards:
		// patchLength fixes the length once the segments are written, and writeEntries writes the
		// final count.
		int countPos = this.reserveByte(out);
		if (this.elements != null) {
			++fields;
			int lengthPos = this.reserveLength(out, 1055868832);
			BinaryCodec.writePackedInt(this.elements.length, out);
			for(FileName element : this.elements) {
				element.toBytes(out);
			}
			this.patchLength(out, lengthPos);
		}
		this.writeEntries(out, fields, countPos, struct);
		return struct + 1;
	}
}
