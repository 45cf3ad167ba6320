/*
 * Holds one version of a keyed, encrypted element and links the versions of one key into a chain.
 * previous leads back to the head, whose previous is itself; the head's next points at the latest
 * version, and the latest's next points at itself. nextVersion makes a pending copy with the next
 * version number and a random stamp, and commit checks it against its predecessor. linkAfter,
 * forkNext and replaceWith splice versions into the chain. Equality, hashing and ordering use only
 * the key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.BadStampsException;
import com.lanladex.domain.meta.storage.ElementAlreadyCommitedException;

import java.nio.ByteBuffer;
import java.util.Random;

public class VersionedElement extends EncryptedRecord implements Cloneable,Comparable {
	private static final Random rand=new Random();
	public int getVersion() {
		return version;
	}

	public int getStamp() {
		return stamp;
	}

	private int version;
	private int stamp;
	private ElementKey key;
	private boolean pending;
	private volatile VersionedElement previous;
	private volatile VersionedElement next;
	
	public VersionedElement(CipherKey key, ElementKey fid) {
		super(key);
		this.key=fid;
		this.version=1;
		this.stamp=0;
		this.pending=true;
		assert(!fid.isImmutable()||this instanceof ResourceNode);
	}
	
	public VersionedElement forkNext() {
		assert(!pending);
		assert(next==null):next;
		VersionedElement result=clone();
		result.setNext(result);
		setNext(result);
		result.setPrevious(getHead());
		return result;
	}
	
	public VersionedElement cloneLatest() {
		assert(!pending);
		// The copy is not linked into the chain, but its next points at the current latest, so
		// findLatest on the copy reaches that version.
		VersionedElement res=clone();
		VersionedElement latest=findLatest();
		assert(latest!=null);
		res.setNext(latest);
		return res;
	}
	
	private VersionedElement findLatest() {
		VersionedElement n=next;
		if(n==null)
		{
			return null;
		}
		if(n==this) {
			return this;
		}
		return n.findLatest();
	}

	public void setPrevious(VersionedElement previous) {
		assert (previous!=this);
		this.previous = previous;
	}

	public VersionedElement nextVersion() {
		assert(!pending);
		VersionedElement result=clone();
		result.setPrevious(getHead());
		result.pending=true;
		// The version rises from the parent's, for example 3 to 4, and the copy stays pending
		// until commit or endCommit.
		result.stamp=rand.nextInt();
		result.version++;
		assert(result.getCipherKey()!=null);
		return result;
	}

	@Override
	protected final int[] getErasureSpec() {
		return new int[]{stamp};
	}

	public void endCommit(VersionedElement current) {
		if(current==null) {
			assert(version==1);
		}
		else {
			setPrevious(current.getHead());
		}
		pending=false;
	}

	public ElementStamp commit(VersionedElement p) throws BadStampsException, ElementAlreadyCommitedException
	{
		assert(pending);
		// pending is cleared before the checks, so the element is no longer pending even when one
		// of the exceptions below is thrown.
		pending=false;
		if (p==null)
		{
			if(version==1)
			{
				return null;
			}
			else
			{
				throw new BadStampsException(getKey(),getVersion());
			}
		}
		else if (isSuccessorOf(p)) {
			return new ElementStamp(key,version,stamp,p.stamp);
		}
		else {
			// The same key, stamp and version means p is this very version already committed, as
			// opposed to a version conflict.
			if(getKey().equals(p.getKey())&&stamp==p.stamp&&version==p.version) {
				throw new ElementAlreadyCommitedException(getKey());
			}
			throw new BadStampsException(getKey(),getVersion());
		}
	}

	public ElementLock toVersionStamp() {
		return new ElementLock(getKey(),version,stamp);
	}

	public KeyedValue toHistory() {
		return new KeyedValue(getKey(),getCipherKey());
	}

	public void replaceWith(VersionedElement newElement) {
		// Valid only on the latest version: the head and this element both point their next at the
		// replacement, which becomes the new latest.
		VersionedElement head=getHead();
		if(head!=null) {
			assert(head.next==this);
			assert(next==this);
			head.setNext(newElement);
		}
		setNext(newElement);
		newElement.setNext(newElement);
		newElement.setPrevious(head);
	}

	private void setNext(VersionedElement ve) {
		next=ve;
	}

	public void markLatest() {
		assert(getVersion()==1):this+", "+getVersion();
		next=this;
	}

	public void clearNext() {
		VersionedElement head=getHead();
		if(head!=null) {
			head.setNext(null);
		}
	}
	
	/**
	 * Follows previous links to the element whose previous is itself. A null result means this
	 * element is not yet linked to a head.
	 */
	public VersionedElement getHead() {
		VersionedElement p=previous;
		if(p==this) {
			assert(!p.pending);
			return this;
		}
		if(p==null) {
			return null;
		}
		assert(!p.pending);
		return p.getHead();
	}

	public VersionedElement resolveLatest() {
		try {
			VersionedElement h=getHead();
			if(h==null) {
				assert(getVersion()==1);
				h=this;
			}
			VersionedElement latest=h.findLatest();
			if(latest==null) {
				latest=h;
			}
			if(latest instanceof DeletedElementWrapper) {
				// A deleted latest version is reported by throwing its stored exception, which
				// sneakyThrow passes on unwrapped even when it is checked.
				throw ((DeletedElementWrapper)latest).getDeletedException().rethrow();
			}
			return latest;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public boolean isSuccessorOf(VersionedElement p) {
		if(p.getKey().equals(getKey())&&(p.version+1==version)) {
			return true;
		}
		return false;
	}

	/**
	 * Makes this element the head of the chain: last now points back here, this element takes over
	 * last's pointer to the latest version, and that latest version's previous is repointed here
	 * as well.
	 */
	public void linkAfter(VersionedElement last) {
		assert(!pending);
		assert(last==null||last.next!=this);
		if(last!=null) {
			assert(previous==null);
			last.setPrevious(this);
			if(last.next!=null) {
				this.next=last.next;
			}
		}
		VersionedElement n=next;
		if (n!=null)
		{
			n.setPrevious(this);
		}
		previous=this;
	}
	
	public TransactionalElementCache getEntryStore() {
		return AppContext.getSession().getTransactionalCache();
	}
	
	public static ElementKey keyForTag(byte tag) {
		return AppContext.getSession().getKeyFactory().createKey(tag);
	}

	@SuppressWarnings("unchecked")
	public int compareByKey(VersionedElement o) {
		// The order is reversed because o's key is compared to this key, so sorting yields keys in
		// descending order.
		return o.getKey().compareTo(getKey());
	}
	
	@Override
	public boolean equals(Object other) {
		if(other!=null&&((VersionedElement)other).key.equals(key)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
	
	@Override
	public short getType() {
		return 1101;
	}

	public ElementKey getKey() {
		return key;
	}
	
	@Override
	public VersionedElement clone() {
		try {
			VersionedElement result=(VersionedElement)super.clone();
			// Clearing the links keeps the copy out of the original's chain until it is linked
			// explicitly.
			result.previous=result.next=null;
			return result;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName()+", key: "+key+", version: "+version;
	}

	public VersionedElement() {
		super();
	}

	@Override
	public int readBody(ByteBuffer buff) {
		int offset=super.readBody(buff);
		// Each field is a length, an int field id and a body. Ids not handled here go to addEntry,
		// and checkReadLength gets the start position and declared length after each field.
		int fieldCount=buff.get();
		for(int i=0;i<fieldCount;i++) {
			int len = BinaryCodec.readEncodedShort(buff);
			int fieldName=buff.getInt();
			int pos=buff.position();
			switch(fieldName) {
				case 250399038:
				{
					stamp=BinaryCodec.readIntPlain(buff);
				}
				break;
				case -113574453:
				{
					version=BinaryCodec.readIntPlain(buff);
				}
				break;
				case 106079:
				{
					key=ElementKey.createFromData(buff);
				}
				break;
				default:
					addEntry(buff, len, fieldName, offset);
			}
			checkReadLength(buff, pos, len, fieldName);
		}
		return offset+1;
	}

	@Override
	public int parseExtra(ByteBuffer buff,ByteBuffer compressed) {
		int offset=super.parseExtra(buff,compressed);
		byte num=0;
		int i=0;
		// The count and length slots are reserved first and patched once the fields are written.
		// The key is written only when present, so the count is 2 or 3.
		int lengthPos=reserveByte(buff);
		int compressedLengthPos=reserveFieldCount(compressed);
		if(key!=null) {
			num++;
			int keyLengthPos = reserveLength(buff, 106079);
			key.toBytes(buff);
			patchLength(buff, keyLengthPos);
		}
		num++;
		int stampLengthPos = reserveLength(buff, 250399038);
		BinaryCodec.writeInt(stamp, buff);
		patchLength(buff, stampLengthPos);
		num++;
		int versionLengthPos = reserveLength(buff, -113574453);
		BinaryCodec.writeInt(version, buff);
		patchLength(buff, versionLengthPos);
		writeEntries(buff, (byte)(num+i), lengthPos,offset);
		writeField(compressed, (byte)i, compressedLengthPos,offset);
		return offset+1;
	}

	public int compareTo(Object o) {
		return compareByKey((VersionedElement)o);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
