/*
 * Holds a folder's key chain as wrapped links. The parent's write key wraps the power key; the
 * power key wraps the files, meta and optional subfolder keys; and the meta key wraps the folder
 * key. Only the links, both version counters, the files-key flag, the password material and the
 * public folder key are serialized; the plain keys are transient and are filled in by unlocking
 * from a write key or a password through applyPowerKey and then applyMetaKey. Rotation methods
 * replace a key with its next version and rebuild each link that depends on it. readBody and
 * writeBody use a length, integer id and value layout per field.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.compiler.serialization.UnlockFailedException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

public class FolderKeyRing extends CryptoNode 
{
    /**
     * Incremented once per rotatePowerKey and persisted with the ring.
     */
    private int powerKeyVersion;
    /**
     * Incremented by rotateMetaKey; rotatePowerKey undoes its own increment, so only direct meta
     * rotations change it.
     */
    private int metaKeyVersion;

    /**
     * Set only for public folders: the folder key kept unwrapped and serialized as is.
     */
    private CipherKey publicFolderKey;
    /**
     * Persisted; unwrapping each link with the key above it yields the transient keys below.
     */
    private WrappedKey powerKeyLink, filesKeyLink, metaKeyLink, subfolderKeyLink;//the wrapped keys with predecessor
    /**
     * folderKeyLink wraps the folder key under the meta key; passwordKeyLink wraps the power key
     * under the password's cipher.
     */
    private WrappedKey folderKeyLink, passwordKeyLink;
    /**
     * The password itself, encrypted under the power key, so anyone holding the power key can
     * recover it.
     */
    private EncryptedPassword passwordKeyPair;
    /**
     * Set by rotatePowerKey, cleared by rotateFilesKey, and persisted so the flag survives
     * serialization.
     */
    private boolean filesKeyChanged;
    /**
     * Transient, so they are null after deserialization until an unlock path fills them.
     */
    private transient CipherKey powerKey, metaKey, filesKey, subfolderKey;//the actual keys

    {
        powerKeyVersion = 0;
        metaKeyVersion = 0;
    }
    public FolderKeyRing()
    {
        super();
    }
    
    /**
     * Generates fresh meta, power and files keys and links them; the subfolder and password links
     * start empty. The folder key is also kept in the clear when publicFolderKey is true.
     */
    public FolderKeyRing(CipherKey writeKey, CipherKey folderKey, boolean publicFolderKey)
    {
        metaKey = CipherKey.createNew();
        powerKey = CipherKey.createNew();
        filesKey = CipherKey.createNew();
        filesKeyChanged = false;
        
        assert writeKey != null;
        
        powerKeyLink = new WrappedKey(writeKey, powerKey);
        filesKeyLink = new WrappedKey(powerKey, filesKey);
        metaKeyLink = new WrappedKey(powerKey, metaKey);
        folderKeyLink = new WrappedKey(metaKey, folderKey);
        
        if (publicFolderKey)
            this.publicFolderKey = folderKey;
    }
    
    /**
     * Walks the chain from the write key to the power key, then the meta key, then the folder key.
     * A version mismatch at any step surfaces as KeyVersionException.
     */
    public CipherKey findKeyFor(CipherKey writeKey) throws KeyVersionException
    {
        CipherKey powerKey = powerKeyLink.unwrap(writeKey);
        CipherKey metaKey = metaKeyLink.unwrap(powerKey);
        CipherKey folderKey = folderKeyLink.unwrap(metaKey);
        
        return folderKey;
    }
    
    public void setSubfolderKey(CipherKey subfolderKey)
    {
        // Clearing asserts that no subfolder link was ever created.
        if (subfolderKey == null)
        {
            assert subfolderKeyLink == null;
            this.subfolderKey = null;
            this.subfolderKeyLink = null;
        }
        else
        {
            this.subfolderKey = subfolderKey;
            // Wraps under the in-memory power key, so the ring must be constructed fresh or
            // unlocked first.
            this.subfolderKeyLink = new WrappedKey(powerKey, subfolderKey);
        }
    }
    
    public CipherKey getSubfolderKey()
    {
        return subfolderKey;
    }

    /**
     * Checks that each stored link was made with the current key versions: folder under meta,
     * power under the parent's write key, and files and meta under power. Then, if a password link
     * exists, the decrypted password must unwrap it back to the power key.
     */
    protected void verifyParentKeys(CipherKey parentKey, CryptoNode parent) throws CryptreeException
    {
        try
        {
            folderKeyLink.checkVersions(metaKey, parentKey);
            powerKeyLink.checkVersions(parent.getWriteKey(), powerKey);
            filesKeyLink.checkVersions(powerKey, filesKey);
            metaKeyLink.checkVersions(powerKey, metaKey);
        } 
        catch (KeyVersionException e)
        {
            throw new CryptreeException(e);
        }
        
        if (hasPasswordKey() && !matchesPasswordKey(getPasswordKey().getCipher()))
            throw new CryptreeException("Passwordkey did not match: " + getPasswordKey());
    }

    public boolean hasPasswordKey()
    {
        if (passwordKeyLink != null)
            return true;
        else
            return false;
    }

    /**
     * Returns whether the stored link changed. A null argument clears both password fields and
     * reports whether a password existed; otherwise both fields are rebuilt from the current power
     * key and compared with the old link.
     */
    public boolean setPasswordKey(Password newPasswordKey)
    {
        if (newPasswordKey == null)
        {
            boolean result = hasPasswordKey();
            this.passwordKeyLink = null;
            this.passwordKeyPair = null;
            
            return result;
        }

        WrappedKey oldPasswordLink = this.passwordKeyLink;

        // Both the encrypted password and the link depend on powerKey, so they must be rebuilt
        // whenever the power key rotates.
        passwordKeyPair = new EncryptedPassword(powerKey, newPasswordKey);
        this.passwordKeyLink = new WrappedKey(newPasswordKey.getCipher(), powerKey);

        return !this.passwordKeyLink.equals(oldPasswordLink);
    }
    
    /**
     * Decrypts the stored password with the in-memory power key; returns null when the ring is
     * locked or no encrypted password is stored.
     */
    public Password getUnlockedPasswordKey()
    {
        if (powerKey != null && passwordKeyPair != null)
        {
            return passwordKeyPair.decrypt(powerKey);
        }
        return null;
    }
    
    public Password getPasswordKey()
    {
        // Gated on the password link rather than the encrypted pair; returns null while the ring
        // is locked.
        if (!hasPasswordKey() || powerKey == null)
        {
            return null;
        }

        return passwordKeyPair.decrypt(powerKey);
    }

    /**
     * True only when a password link exists and unwrapping it with the given key yields the
     * in-memory power key; version errors count as no match.
     */
    public boolean matchesPasswordKey(CipherKey password)
    {
        if (passwordKeyLink == null)
            return false;
        
        try
        {
            return passwordKeyLink.unwrap(password).equals(powerKey);
        }
        catch (KeyVersionException e)
        {
            return false;
        }
    }
    

    /**
     * Re-derives each key down the chain from the parent's write key and throws CryptreeException
     * on the first one that differs from the in-memory key; no field is changed.
     */
    @Override
    public void reencrypt(CipherKey folderKey, CryptoNode parent) throws CryptreeException
    {
        try
        {
            verifyParentKeys(folderKey, parent);
            
            CipherKey writeKey = parent.getWriteKey();
            // With no parent write key the in-memory power key is used, so the power-key
            // comparison below passes by construction.
            CipherKey powerKey = writeKey == null ? this.powerKey : this.powerKeyLink.unwrap(writeKey);
            requireKeyMatch(powerKey, this.powerKey, "PowerKey");
            requireKeyMatch(filesKeyLink.unwrap(powerKey), filesKey, "filesKey");
            CipherKey metaKey = this.metaKeyLink.unwrap(powerKey);
            requireKeyMatch(metaKey, this.metaKey, "metaKey");
            CipherKey newFolderKey = folderKeyLink.unwrap(metaKey);
            // The caller's folder key must equal what the meta key link yields.
            requireKeyMatch(folderKey, newFolderKey, "folderKey");
            if (hasPasswordKey())
            {
                Password pw = this.passwordKeyPair.decrypt(powerKey);
                // Round trip: the password decrypted with the power key must unwrap the link back
                // to that same power key.
                requireKeyMatch(passwordKeyLink.unwrap(pw.getCipher()), this.powerKey, "Password");
            }
            if (this.publicFolderKey != null)
            {
                requireKeyMatch(publicFolderKey, newFolderKey, "publicfolderKey");
            }
        }   
        catch (KeyVersionException e)
        {
            throw new CryptreeException(e);
        }
    }
    
    /**
     * Compares with k1.equals, so k1 must be non-null.
     */
    protected void requireKeyMatch(CipherKey k1, CipherKey k2, String name) throws CryptreeException
    {
        if (!k1.equals(k2))
        {
            throw new CryptreeException("Problem with " + name + " detected");
            
        }
    }
    
    @Override
    @SneakyThrows
    public synchronized void applyChange(Element2 element, CryptoNode keyring)
    {
        // A keyring without a write key cannot unwrap the power link, so the element is reported
        // undecryptable at once.
        CipherKey writeKey = keyring.getWriteKey();
        if (writeKey == null)
        {
            throw new ElementUndecryptableException(element);
        }
        

        unlockWithPowerKey(element, keyring.getWriteKey());
    }
    

    /**
     * Unwraps the power key from the password link and applies it. An undecryptable failure from
     * applying is marked with passwordHope before rethrowing; version errors are wrapped without
     * that mark.
     */
    public synchronized void unlockWithPasswordKey(Element2 element, CipherKey key) throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException
    {
        try
        {
            applyPowerKey(element, passwordKeyLink.unwrap(key));
        }
        catch (ElementUndecryptableException e)
        {
            e.passwordHope = true;
            throw e;
        }
        catch (KeyVersionException e)
        {
            throw new ElementUndecryptableException(element, e);
        }
    }
    
    @Override
    public void visit(VerifyingKey verifyingKey)
    {
        throw new NotPossibleException();
    }

    /**
     * Same path as the password unlock, but it unwraps powerKeyLink with the caller's write key.
     */
    public synchronized void unlockWithPowerKey(Element2 element, CipherKey key) throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException
    {
        try
        {
            applyPowerKey(element, powerKeyLink.unwrap(key));
        }
        catch (KeyVersionException e)
        {
            throw new ElementUndecryptableException(element, e);
        }
    }


    /**
     * Unwraps the meta and files keys from the given power key and unlocks the element through
     * applyMetaKey. Only then does it store the three keys, so a failed unlock leaves the power
     * and files keys as they were.
     */
    public synchronized void applyPowerKey(Element2 element, CipherKey key) throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException
    {
        try
        {
            CipherKey metaKey = metaKeyLink.unwrap(key);
            CipherKey filesKey = filesKeyLink.unwrap(key);

            applyMetaKey(element, metaKey);

            this.filesKey = filesKey;
            this.metaKey = metaKey;
            this.powerKey = key;
            
            // The subfolder key is optional; without a link it keeps its current value.
            if (subfolderKeyLink != null)
            {
                this.subfolderKey = subfolderKeyLink.unwrap(key);
            }
        }  
        catch (KeyVersionException e)
        {
            throw new ElementUndecryptableException(element, e);
        }
    }

    public void unlockWithLinkKey(Element2 element, VersionedPrivateKey eKey) throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException
    {
        throw new NotPossibleException();
    }

    public CipherKey getPublicFolderKey()
    {
        return publicFolderKey;
    }

    /**
     * Derives the folder key from the meta key and unlocks the element with it; any unlock or
     * version failure becomes ElementUndecryptableException for that element.
     */
    public synchronized void applyMetaKey(Element2 element, CipherKey metaKey) throws ElementUndecryptableException, InvalidKeyButAlreadyUnlockedException
    {
        try
        {
            
            {
                CipherKey folderKey = folderKeyLink.unwrap(metaKey);

                try
                {
                    // unlock does not declare this exception; this lets it be caught
                    if (false)
                    {
                        throw (UnlockFailedException) null;
                    }
                    element.unlock(folderKey);
                } 
                catch (UnlockFailedException e)
                {
                    throw new ElementUndecryptableException(element, e);
                }

                // Set only after element unlocked successfully with the derived folder key.
                this.metaKey = metaKey;
            }
        } 
        catch (KeyVersionException e)
        {
            throw new ElementUndecryptableException(element, e);
        }
    }

    public boolean isFilesKeyChanged()
    {
        return filesKeyChanged;
    }
    
    /**
     * Advances the files key one version, rewraps it under the current power key and clears the
     * changed flag.
     */
    public void rotateFilesKey()
    {
        filesKey = filesKey.nextVersionKey();
        filesKeyLink = new WrappedKey(powerKey, filesKey);
        filesKeyChanged = false;
    }

    /**
     * Advances the power key and rebuilds everything wrapped with it: the power link under the
     * parent's write key, the files link, the password pair and link, the subfolder link, and
     * finally the meta key through rotateMetaKey.
     */
    public void rotatePowerKey(CipherKey folderKey, CryptoNode parent)
    {
        filesKeyChanged = true;
        // Must run before powerKey is replaced; afterwards the stored pair could no longer be
        // decrypted.
        Password oldPasswordKey = getPasswordKey();

        powerKey = powerKey.nextVersionKey();
        powerKeyVersion++;
        powerKeyLink = new WrappedKey(parent.getWriteKey(), powerKey);
        // The files key is only rewrapped here, not rotated; filesKeyChanged stays true until
        // rotateFilesKey.
        filesKeyLink = new WrappedKey(powerKey, filesKey);
        setPasswordKey(oldPasswordKey);
        // Setting the same subfolder key again rewraps it under the new power key.
        setSubfolderKey(subfolderKey);
        rotateMetaKey(folderKey, parent);
        // Net effect: with power version 2 and meta version 5, the ring ends at power 3 and meta
        // 5.
        metaKeyVersion--;//rotateMetaKey increments it
    }

    /**
     * Advances the meta key and bumps its version, then rewraps the meta link under the power key
     * and the folder key under the new meta key.
     */
    public void rotateMetaKey(CipherKey folderKey, CryptoNode parent)
    {
        metaKey = metaKey.nextVersionKey();
        metaKeyVersion++;
        metaKeyLink = new WrappedKey(powerKey, metaKey);
        folderKeyLink = new WrappedKey(metaKey, folderKey);
        
        // A public folder's clear key must equal the folder key passed in.
        assert publicFolderKey == null || folderKey.equals(publicFolderKey);
    }

    @Override
    public void addChild(CipherKey childWriteKey, CryptoNode child)
    {
        // Rewraps this ring's power key, returned by getWriteKey, under the child node's write
        // key.
        this.powerKeyLink = new WrappedKey(child.getWriteKey(), getWriteKey());
    }

    /**
     * Returns the next version of the given key and rewraps it as the folder key under the meta
     * key. It also refreshes the files link and keeps the public copy in step when one exists.
     */
    @Override
    public CipherKey deriveKey(CryptoNode encryptedKeyRing, CipherKey key)
    {
        key = key.nextVersionKey();
        folderKeyLink = new WrappedKey(metaKey, key);
        filesKeyLink = new WrappedKey(powerKey, filesKey);
        
        if (publicFolderKey != null)
            publicFolderKey = key;
        
        return key;
    }

    

    @Override
    public void setKeys(CipherKey folderKey, CipherKey metaKey, CipherKey childWriteKey)
    {
    }

    public boolean isPublicFolder()
    {
        return false;
    }
    
    /**
     * isPublicFolder always returns false here, so ownership reduces to having a password link.
     */
    @Override
    public boolean isOwned()
    {
        if (isPublicFolder())
            return true;
        
        return hasPasswordKey();
    }

    /**
     * This ring supports no per-user encrypted keys, current-key lookup or key clearing; these
     * overrides throw NotPossibleException.
     */
    public EncryptedKey encryptedKeyFor(VerifyingKey user)
    {
        throw new NotPossibleException();
    }

    @Override
    public void clearKeys()
    {
        throw new NotPossibleException();
    }

    @Override
    public CipherKey getCurrentKey() throws KeyVersionException
    {
        throw new NotPossibleException();
    }

    @Override
    public EncryptedKey getKeyRing()
    {
        throw new NotPossibleException();
    }

    /**
     * The power key serves as this ring's write key, and the meta key as its read key.
     */
    @Override
    public CipherKey getWriteKey()
    {
        return powerKey;
    }

    @Override
    public CipherKey getReadKey()
    {
        return metaKey;
    }

    public CipherKey getFilesKey()
    {
        return filesKey;
    }

    @Override
    public short getType()
    {
        return 52;
    }
    

    
    /**
     * Reads the base class fields, then a field count and that many fields, each as an
     * encoded-short length, an int id and the value. Unrecognized ids go to addEntry, and
     * checkReadLength compares the bytes consumed with the declared length. Returns the base level
     * plus one.
     */
    @Override
    public int readBody(ByteBuffer buffer)
    {
        final int level = super.readBody(buffer);
        // A single signed byte, so a negative value reads no fields.
        int fields = buffer.get();

        for (int i = 0; i < fields; i++)
        {
            int fieldLength = BinaryCodec.readEncodedShort(buffer);
            int fieldName = buffer.getInt();
            int fieldStart = buffer.position();
            
            switch (fieldName)
            {
                case 547898096:
                    this.metaKeyLink = WrappedKey.read(buffer);
                    break;
                case -913540189:
                    this.publicFolderKey = CipherKey.deserialize(buffer);
                    break;
                case -765072025:
                    this.folderKeyLink = WrappedKey.read(buffer);
                    break;
                case 50314106:
                    this.powerKeyLink = WrappedKey.read(buffer);
                    break;
                case 1472702597:
                    this.passwordKeyPair = EncryptedPassword.read(buffer);
                    break;
                case -478924206:
                    this.filesKeyLink = WrappedKey.read(buffer);
                    break;
                case POWER_KEY_VERSION:
                    this.powerKeyVersion = BinaryCodec.readIntPlain(buffer);
                    break;
                case META_KEY_VERSION:
                    this.metaKeyVersion = BinaryCodec.readIntPlain(buffer);
                    break;
                case -800289885:
                    this.passwordKeyLink = WrappedKey.read(buffer);
                    break;
                case -1703917251:
                    this.subfolderKeyLink = WrappedKey.read(buffer);
                    break;
                case FILES_KEY_CHANGED:
                    this.filesKeyChanged = BinaryCodec.readBoolean(buffer);
                    break;
                default:
                    addEntry(buffer, fieldLength, fieldName, level);
                    break;
            }
            checkReadLength(buffer, fieldStart, fieldLength, fieldName);
        }
        return level + 1;
    }
    
    /**
     * Writes fields in the layout readBody expects. A count byte is reserved first and passed to
     * writeEntries; each field reserves its length slot, writes its value, then patches the
     * length. Optional links are written only when set; the files flag and both versions are
     * always written.
     */
    @Override
    public int writeBody(ByteBuffer buffer)
    {
        int firstLevel = super.writeBody(buffer);
        // Counts the fields written below: 3 always, and 11 when every optional field is present.
        byte length = 0;
        int position = reserveByte(buffer);
        
        length++;
        int lengthPosition = reserveLength(buffer, FILES_KEY_CHANGED);
        BinaryCodec.writeBoolean(filesKeyChanged, buffer);
        patchLength(buffer, lengthPosition);
        
        if (folderKeyLink != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, -765072025);
            folderKeyLink.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if (powerKeyLink != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, 50314106);
            powerKeyLink.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if (passwordKeyLink != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, -800289885);
            passwordKeyLink.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if (filesKeyLink != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, -478924206);
            filesKeyLink.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if (subfolderKeyLink != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, -1703917251);
            subfolderKeyLink.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if (metaKeyLink != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, 547898096);
            metaKeyLink.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if (passwordKeyPair != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, 1472702597);
            passwordKeyPair.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        if (publicFolderKey != null)
        {
            length++;
            lengthPosition = reserveLength(buffer, -913540189);
            publicFolderKey.toBytes(buffer);
            patchLength(buffer, lengthPosition);
        }
        length++;
        lengthPosition = reserveLength(buffer, META_KEY_VERSION);
        BinaryCodec.writeInt(metaKeyVersion, buffer);
        patchLength(buffer, lengthPosition);
        
        length++;
        lengthPosition = reserveLength(buffer, POWER_KEY_VERSION);
        BinaryCodec.writeInt(powerKeyVersion, buffer);
        patchLength(buffer, lengthPosition);
        
        writeEntries(buffer, length, position, firstLevel);
        return firstLevel + 1;
    }


	
	
    /**
     * Field ids shared by readBody and writeBody; changing one sends any stored value for it to
     * addEntry as an unrecognized field.
     */
    private static final int POWER_KEY_VERSION = -1869423178;
    private static final int META_KEY_VERSION = 1640138510;
    private static final int FILES_KEY_CHANGED = 477884490;
}
