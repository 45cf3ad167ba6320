package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

public abstract class CryptoNode extends SerializableMessage implements Cloneable {
	
	/**
	 * @return true if we own this node
	 */
	public abstract boolean isOwned();
	
	//--CRYPTO-------------------------------------------------------------------------------
	
	public abstract EncryptedKey getKeyRing();
	
	public abstract void clearKeys();

	public abstract CipherKey getReadKey();
	
	public abstract CipherKey getWriteKey();
	
	public abstract CipherKey getCurrentKey()
		throws KeyVersionException;
	
	public abstract CipherKey deriveKey(CryptoNode u, CipherKey otherWriteKey);
	
	/**
	 * Sets all keys for this CryptoNode.
	 * @param writeKey
	 * @param readKey
	 * @param groupKey
	 */
	public abstract void setKeys(CipherKey writeKey, CipherKey readKey,
			CipherKey groupKey);
	
	public abstract void addChild(CipherKey readKey, CryptoNode child);

	/**
	 * The node holding the rights of this node's element: the node itself, unless it is kept
	 * under another.
	 */
	public CryptoNode getParentContext() {
		return this;
	}

	/**
	 * The rights granted to this node's element; only an account's root (its password protected
	 * node) holds any.
	 */
	public Permissions getPermissions() {
		throw new NotPossibleException();
	}

	//--VISITING----------------------------------------------------------------------------

	/**
	 * Returns a copy of this object.
	 */
	@Override
	public CryptoNode clone(){
		// Cloneable is implemented, so super.clone should not fail; the checked exception is
		// rethrown unchecked so callers need not declare it.
		try {
			// The copy is shallow: key and child fields are shared with the original.
			return (CryptoNode)super.clone();
		}
		catch (CloneNotSupportedException e){
			throw new ApplicationRuntimeException();
		}
	}
	
	/**
	 * Visit this cryptonode.
	 */
	public abstract void visit(VerifyingKey verificationContext); 

	public abstract void reencrypt(CipherKey readKey, CryptoNode updatedChild)
		throws CryptreeException ;

	public abstract void applyChange(Element2 result, CryptoNode child)
		throws ElementUndecryptableException;

}
