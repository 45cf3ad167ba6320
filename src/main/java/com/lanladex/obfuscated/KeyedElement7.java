/*
 * A folder node that acts as a keyed root store, keeping its key material in a SocketKeyRing
 * context. It reports itself as non-public and non-shared, with a path made of its own name only.
 * Unlocking goes through the context: loadContent and loadSharedContent rekey it, while
 * updateFromRecord and copyAccessFrom take keys from another record. unlockIn and accept first try
 * the session's cached unlocker and fall back to a wrapped key held by a folder record. readBody
 * and parseExtra read and write five tagged extra fields after the superclass body: location,
 * machine id, name, access control and a list of element keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.security.exception.InvalidSecretKeyException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class KeyedElement7 extends FolderNode
    implements ElementStore
{
    /**
     * True when Java assertions are disabled for this class. The explicit checks below throw
     * AssertionError only when assertions are on, just as an assert statement would.
     */
    private static final boolean assertionsOff =  !KeyedElement7.class.desiredAssertionStatus();

    public KeyedElement7(ElementBranch parent, ContactInfo link, MachineId machineId, VersionedPrivateKey signingKey, VerifyingKey verifyingKey, String name)
        throws InvalidSecretKeyException
    {
        // The link's key is passed for both key arguments of the superclass, and the creation time
        // comes from the server clock.
        super(link.getKey(), link.getKey(), parent, ServerClock.currentServerMillis());
        this.accessControl = link.getIdentity();
        this.location = link.getName();
        this.machineId = machineId;
        this.name = link.getDisplayName();
        // Starts with an empty key list, so removeElement and isBlocked can read keys.length
        // without a null check.
        keys = new ElementKey[0];
        // The key ring pairs the link's name with the name argument, and it is installed as the
        // context that every later unlock, rekey and key-collection call goes through.
        SocketKeyRing secrets = new SocketKeyRing(this, new NamedSecretKey(link.getName(), name), verifyingKey, signingKey);
        setContext(secrets);
    }

    public void loadContent(PasswordKey key)
        throws ElementUndecryptableException
    {
        getContext().rekeyFrom(this, key);
    }

    @Override
    public VersionedFileName getName()
    {
        return location;
    }

    public void setMachineId(AppSettings settings)
    {
        machineId = settings.getMachineId();
    }

    @Override
    public void updateFromRecord(Element2 output)
        throws ElementUndecryptableException
    {
        // The other record's power key is copied only while this node is locked and the other
        // record has its own keys; the cast assumes that record is a KeyedElement7. An
        // InvalidKeyButAlreadyUnlockedException is ignored, and the readable check below still
        // runs.
        if(!isUnlocked() && output.hasOwnKeys())
            try
            {
                getContext().unlockWith(this, ((KeyedElement7)output).getContext().getPowerKey());
            }
            catch(InvalidKeyButAlreadyUnlockedException invalidkeybutalreadyunlockedexception) { }
        // Independently of the power key, a readable source hands over its cipher key so this node
        // becomes readable as well.
        if(!isReadable() && output.isReadable())
            unlockQuietly(output.getCipherKey());
    }

    @Override
    public void collectMemberKeys(Set output)
    {
        // Member keys and share keys are the same set here: every socket key the context holds.
        collectShareKeys(output);
    }

    @Override
    public void collectShareKeys(Set output)
    {
        output.addAll(getContext().getSocketKeys());
    }

    @Override
    public Collection collectKeys(HashSet out)
    {
        return null;
    }

    @Override
    public boolean isUnlocked()
    {
        boolean unlocked = super.isUnlocked();
        // With assertions on, an unlocked node whose context has no power key counts as a broken
        // invariant.
        if(unlocked && !assertionsOff && getContext().getPowerKey() == null)
            throw new AssertionError();
        return unlocked;
    }

    public void loadSharedContent(PasswordKey myKey, PasswordKey sharingKey, VersionedPrivateKey key, VerifyingKey verifyingKey, boolean newKey)
        throws ElementUndecryptableException
    {
        getContext().changeKey(this, myKey, sharingKey, verifyingKey, key, newKey);
    }

    /**
     * Appends the key at the end of keys, growing the array by one. Duplicates are not checked,
     * and with assertions on only keys of type 26 are accepted.
     */
    public void removeElement(ElementKey socket)
    {
        if(!assertionsOff && !socket.isOfType((byte)26))
            throw new AssertionError();
        keys = ArrayUtils.append(keys, socket, new ElementKey[keys.length + 1]);
    }

    /**
     * Removes the key from keys and returns true when the resulting array is shorter, i.e. when
     * the key was present. Because keys is replaced, a second call with the same key returns
     * false. For example, a length-3 list holding the key becomes length 2 and the call returns
     * true. An empty list returns false at once.
     */
    public boolean isBlocked(ElementKey socket)
    {
        ElementKey allKeys[] = keys;
        if(keys.length == 0)
            return false;
        keys = ArrayUtils.remove(keys, socket, new ElementKey[keys.length - 1]);
        if(allKeys.length != keys.length)
            return true;
        else
            return false;
    }

    /**
     * Returns the array itself, not a copy, so writes by a caller change this node's keys.
     */
    public ElementKey[] getKeys()
    {
        return keys;
    }

    @Override
    public NamePath getPathWithFlag(boolean forced)
    {
        return getPath();
    }

    @Override
    public NamePath getDefaultPath()
    {
        return getPath();
    }

    @Override
    public void addPathTo(PathVisitor builder)
    {
        // The visitor always receives a path of this node's name alone; getPathFor ignores the
        // null base.
        builder.onSuccess(getPathFor((EntryStore)null));
    }

    @Override
    public NamePath getPathFor(EntryStore base)
    {
        return new NamePath(getName());
    }

    public VerifyingKey getSecretSource()
    {
        return getContext().getOwner();
    }

    @Override
    public EWriteAccessScope getWriteAccessScope()
    {
        try
        {
            // Write scope depends only on whether the context yields a key bundle for this node.
            // No bundle, or an undecryptable context, gives NONE.
            if(getContext().getContext(this) != null)
            {
                // When AppFlags.disabled is set and the current frontend's machine id differs from
                // the stored one, owner scope is mapped through toBackupFolder.
                if(AppFlags.disabled && !DataApplication.getCurrentFrontend().getMachineId().equals(getMachineId()))
                    return EWriteAccessScope.OWNER.toBackupFolder();
                return EWriteAccessScope.OWNER;
            } else
            {
                return EWriteAccessScope.NONE;
            }
        }
        catch(ElementUndecryptableException undecryptableelementexception)
        {
            return EWriteAccessScope.NONE;
        }
    }

    @Override
    public ElementKeyedRecord decryptIn(EntryStore thisParent)
        throws ElementUndecryptableException, WrappedException
    {
        // Uses the same bundle check as getWriteAccessScope: without a bundle a WrappedException
        // is thrown, and with one the bundle is wrapped in a MultiFieldRecord.
        if(getContext().getContext(this) != null)
            return new MultiFieldRecord(findLinkAccess());
        else
            throw new WrappedException();
    }

    @Override
    public KeyBundle findLinkAccess()
        throws ElementUndecryptableException
    {
        return getContext().getContext(this);
    }

    @Override
    public ElementKey id()
    {
        // id is the application root key, not this node's own key; copyAccessFrom checks its
        // source record against it and unlockIn looks records up by it.
        return AppContext.getRootKey();
    }

    @Override
    public ElementKey getOwnerKey()
    {
        return AppContext.getIdentity().getUserKey();
    }

    @Override
    public ArrayList getSubElements()
    {
        return null;
    }

    public boolean hasPublicElement(ElementKey parentKey)
    {
        return false;
    }

    public boolean filter(NamePath path)
    {
        return false;
    }

    @Override
    public boolean isPublic()
    {
        return false;
    }

    @Override
    public boolean isPublicRoot()
    {
        return false;
    }

    @Override
    public boolean isShared()
    {
        return false;
    }

    public String getDescription()
    {
        return getName().getName();
    }

    public Collection getElements()
    {
        return Collections.emptyList();
    }

    @Override
    public SocketKeyRing getContext()
    {
        return (SocketKeyRing)super.getContext();
    }

    @Override
    public ReadOnlyKeySharer createKeySharer()
    {
        return new ReadOnlyKeySharer(this, getContext());
    }

    public MachineId getMachineId()
    {
        return machineId;
    }

    @Override
    public void copyAccessFrom(Element2 source)
    {
        try
        {
            // With assertions on, the source must be the record keyed by the root id. The cast
            // below further assumes the source is a FolderElement.
            if(!assertionsOff && !source.getKey().equals(id()))
                throw new AssertionError(id() + ", " + getKey() + ", " + source.getKey());
            FolderElement holder = (FolderElement)source;
            // Looks up this node's private key as wrapped inside the holder. A missing key raises
            // ElementUndecryptableException, which the outer catch passes on.
            VersionedPrivateKey wrappedKey = holder.getWrappedKey(getKey());
            if(wrappedKey == null)
                throw new ElementUndecryptableException(this);
            try
            {
                // If rekeying fails as undecryptable, a key transaction for this key on the holder
                // is submitted instead of failing. An already-unlocked key is accepted, and with
                // assertions on the node must then be readable.
                getContext().rekeyForUser(this, holder.getOwnerKey(), wrappedKey);
            }
            catch(ElementUndecryptableException e)
            {
                (new ElementKeyTransaction(holder, getKey())).submit();
            }
            catch(InvalidKeyButAlreadyUnlockedException e)
            {
                if(!assertionsOff && !isReadable())
                    throw new AssertionError();
            }
        }
        catch(Throwable t)
        {
            // Checked exceptions leave through sneakyThrow, so callers such as accept can receive
            // an ElementUndecryptableException that this method does not declare.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void unlockIn(EntryStore finder)
    {
        try
        {
            // The cached unlocker is tried first. Only if it fails is the owner's key record for
            // the root id looked up in finder and access copied from it.
            if(!isReadable())
                loadFromCache();
        }
        catch(ElementUndecryptableException eue)
        {
            copyAccessFrom(finder.getEntryByKey(new KeyKey(getOwnerKey(), id())));
        }
    }

    private void loadFromCache()
        throws ElementUndecryptableException
    {
        // The session manager supplies the unlocker for this key; if none is registered, the node
        // is treated as undecryptable.
        ElementUnlocker loader = AppContext.getIdentity().getSessionManager().getElement(getKey());
        if(loader != null)
            loader.unlock(this);
        else
            throw new ElementUndecryptableException(this);
    }

    @Override
    public void accept(ElementObserver listener)
    {
        try
        {
            // The listener hears processed after cache or root-folder unlocking succeeds. When
            // both routes fail with an undecryptable or not-logged-in error, it hears failed with
            // the first, cache-side exception.
            loadFromCache();
            listener.onElementProcessed(this);
        }
        catch(ElementUndecryptableException eue)
        {
            try
            {
                // copyAccessFrom passes an undecryptable root on undeclared; this lets it be caught
                if(false)
                    throw (ElementUndecryptableException)null;
                copyAccessFrom(AppContext.getSession().getRootFolder());
                listener.onElementProcessed(this);
            }
            catch(ElementUndecryptableException e)
            {
                listener.onElementFailed(eue);
            }
            catch(NotLoggedInException e)
            {
                listener.onElementFailed(eue);
            }
        }
    }

    @Override
    public KeyedElement7 clone()
    {
        return (KeyedElement7)super.clone();
    }

    @Override
    public short getType()
    {
        return 6;
    }

    @Override
    public byte[] getSignature()
    {
        return (new byte[] {
            15, 18, 27, 26
        });
    }

    public ProductKey getAccessControl()
    {
        return accessControl;
    }

    /**
     * Leaves every field null, including keys; readBody fills only the fields present in the
     * buffer, and parseExtra writes only the non-null ones.
     */
    public KeyedElement7()
    {
    }

    @Override
    public int readBody(ByteBuffer buffer)
    {
        int length = super.readBody(buffer);
        // fields is a signed byte, so a count above 127 reads as negative and the loop then runs
        // zero times.
        byte fields = buffer.get();
        for(int fieldNum = 0; fieldNum < fields; fieldNum++)
        {
            int fieldStart = BinaryCodec.readEncodedShort(buffer);
            int type = buffer.getInt();
            int start = buffer.position();
            switch(type)
            {
            default:
                // An unrecognized tag is handed to addEntry with its field start and the
                // superclass length rather than being skipped.
                addEntry(buffer, fieldStart, type, length);
                break;

            case 3373707:
                location = VersionedFileName.fromBuffer(buffer);
                break;

            case 825312327:
                machineId = MachineId.createFromData(buffer);
                break;

            case 780817917:
                name = BinaryCodec.readUtf16String(buffer);
                break;

            case -566947566:
                accessControl = ProductKey.readFrom(buffer);
                break;

            case 1474622883:
                // The key list is a packed count followed by that many keys, and it replaces any
                // list held before.
                int len = BinaryCodec.readPackedInt(buffer);
                keys = new ElementKey[len];
                for(int i = 0; i < len; i++)
                {
                    ElementKey socketKey = ElementKey.createFromData(buffer);
                    keys[i] = socketKey;
                }

                break;
            }
            // Called after every field, known or not, with the position where that field's payload
            // began.
            checkReadLength(buffer, start, fieldStart, type);
        }

        // The returned figure is the superclass length plus one for the count byte; the payload
        // sizes are not included.
        return length + 1;
    }

    @Override
    public int parseExtra(ByteBuffer buffer, ByteBuffer lengthWriteBuffer)
    {
        int length = super.parseExtra(buffer, lengthWriteBuffer);
        byte fields = 0;
        byte index = 0;
        // Keys go into buffer and the other four fields into lengthWriteBuffer. Each section has
        // its own reserved count byte, filled at the end by writeEntries and writeField. A null
        // field is skipped entirely, so each count matches the entries written: for example, only
        // name and location set gives index 2 and fields 0.
        int start = reserveByte(buffer);
        int lenStart = reserveFieldCount(lengthWriteBuffer);
        if(keys != null)
        {
            fields++;
            int pos = reserveLength(buffer, 1474622883);
            BinaryCodec.writePackedInt(keys.length, buffer);
            for(ElementKey socketKey : keys)
                socketKey.toBytes(buffer);
            patchLength(buffer, pos);
        }
        if(accessControl != null)
        {
            index++;
            int pos = reserveLength(lengthWriteBuffer, -566947566);
            accessControl.toBytes(lengthWriteBuffer);
            patchLength(lengthWriteBuffer, pos);
        }
        if(name != null)
        {
            index++;
            int pos = reserveLength(lengthWriteBuffer, 780817917);
            BinaryCodec.writeUtf16String(name, lengthWriteBuffer);
            patchLength(lengthWriteBuffer, pos);
        }
        if(machineId != null)
        {
            index++;
            int pos = reserveLength(lengthWriteBuffer, 825312327);
            machineId.toBytes(lengthWriteBuffer);
            patchLength(lengthWriteBuffer, pos);
        }
        if(location != null)
        {
            index++;
            int pos = reserveLength(lengthWriteBuffer, 3373707);
            location.toBytes(lengthWriteBuffer);
            patchLength(lengthWriteBuffer, pos);
        }
        writeEntries(buffer, fields, start, length);
        writeField(lengthWriteBuffer, index, lenStart, length);
        return length + 1;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
    {
        // The cast to T is unchecked and erased, so the original Throwable is rethrown unchanged.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T)thrown;
    }

    /**
     * Returned by getName, and therefore the only element of this node's path and its description.
     */
    private VersionedFileName location;
    private String name;
    private ElementKey keys[];
    private ProductKey accessControl;
    /**
     * Compared with the current frontend's machine id in getWriteAccessScope; set from AppSettings
     * or read from a field.
     */
    private MachineId machineId;
}
