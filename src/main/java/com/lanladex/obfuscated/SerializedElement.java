package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

/**
 * A serialized ElementRecord.
 */
public class SerializedElement implements Cloneable{

	/**
	 * At first either element or data may be null. resolveElement and ensureSerialized fill in the
	 * other.
	 */
	private ElementRecord2 element;
	
	/*
	 * This cipher key is used to transform the element into bytes back and forth
	 * In some cases this is the root key, while in other cases this is the identity key.
	 */
	private CipherKey elementFormat;

    /**
     * the serialized format
     */
	private ByteBuffer data;

	private ByteBlock signature;
	
	public SerializedElement(ElementRecord2 element, CipherKey elementFormat) {
		assert element != null;
		this.element=element;
		this.elementFormat=elementFormat;
	}
	
	/**
	 * Ctr for deserializing
	 */
	private SerializedElement(ByteBuffer b) {
	    byte version = b.get();
	    // Version 1 carries no signature. Version 2 is followed by a signature block.
	    assert version == 1 || version == 2;
	    
	    // The length is a signed short, so at most Short.MAX_VALUE bytes. toBytes asserts the same
	    // bound.
	    short totalLength = b.getShort();
	    data=ByteBuffer.allocate(totalLength);
	    int limit = b.limit();
	    // The limit is narrowed so put copies exactly totalLength bytes, then restored so b stands
	    // just past the data.
	    b.limit(b.position()+totalLength);
	    data.put(b);
	    b.limit(limit);
	    data.flip();
	    // Read-only, so slices handed out later cannot alter the stored bytes.
	    data = data.asReadOnlyBuffer();
	    if (version == 2) {
	        signature = ByteBlock.fromBuffer(b);
	    }
	}
	
	/**
	 * Transform serialized version to element if it has not been resolved yet
	 */
	public void resolveElement(CipherKey rootKey) {
		if (element == null) {
			// Decrypting a slice leaves data's own position at the start.
			element = ElementRecord2.readRecord(rootKey.decrypt(data.slice(), null));
		}
		assert element != null;
	}

	/**
	 * @return the deserialized version of the object
	 */
	public ElementRecord2 getElement() {
		assert element != null;
		return element;
	}
	
	/**
	 * Computes the bytes that are stored
	 */
	public void toBytes(ByteBuffer b) {
	    // The version byte must match the signature's presence, as the reading constructor
	    // expects.
	    b.put(signature == null ? (byte) 1 : 2 );
		ensureSerialized();
		ByteBuffer tmp = data.slice();
		assert tmp.remaining() <= Short.MAX_VALUE;
		b.putShort((short) tmp.remaining());
		b.put(tmp);
		if (signature != null) {
		    signature.toBytes(b);
		}
	}

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the encrypted bytes, so both sides are serialized first.
        SerializedElement other = (SerializedElement) o;
        ensureSerialized();
        other.ensureSerialized();
        return data.equals(other.data);
    }
    
    @Override
    public int hashCode() {
        ensureSerialized();
        return data.hashCode();
    }

	private void ensureSerialized() {
		if (data == null) {
			ByteBuffer b = ByteBuffer.allocate(element.getLength());
			element.toBytes(b);
			assert b.remaining() == 0;
			b.flip();
			// The stored form is the encrypted bytes, not the plain record.
			data = elementFormat.encrypt(b, null);
			assert  data.remaining() >= element.getLength();
		}
	}

	/**
	 * @return a copy with resolved elements
	 */
	@Override
	public SerializedElement clone()  {
		try {
			// The shallow copy shares data and signature. Only a resolved element is cloned.
			SerializedElement clone = (SerializedElement) super.clone();
			clone.element=element == null ? null : element.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	/**
	 * Creates an instance from the received bytes
	 */
	public static SerializedElement fromBuffer(ByteBuffer data) {
		return new SerializedElement(data);
	}
	
	/**
	 * Compares the key with the root key of the identity
	 * @return if this is the root key of an identity
	 */
	public static boolean isRootKey(ElementKey k) {
		return AppContext.getRootKey().equals(k);
	}

}
