/*
 * Holds a group member's name, write scope and signing keys, plus the cipher keys it can hand to
 * other members. The constructors set up a member with fresh keys; bind then attaches it to a
 * group through an ElementChain and drops its admin and temporary keys. Access is granted through
 * keyFor, shareKeyWith, rekeyFrom and resetKeysFor. setScope, promoteInvitor and updateInviteKey
 * keep the invite key tied to the scope. readBody reads tagged field records, and parseExtra
 * writes them split over two buffers.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupMember extends Element2 implements KeyedElement5 {

    private String name;

    /**
     * Encoder half of the CipherPair given to loadKeys.
     */
    private VersionedPrivateKey keys;

    /**
     * Decoder half of the same pair.
     */
    private VerifyingKey verifyingKey;

    /**
     * Decides isAdmin and, through updateInviteKey, whether inviteKey is kept.
     */
    private EWriteAccessScope scope;

    /**
     * Asserted non-null when set by the constructor or by setKeys; returned by getKeyVersion.
     */
    private CipherKey ownerKey;

    /**
     * Cleared by bind; only setKeys or readBody restore it.
     */
    private CipherKey adminKey;

    /**
     * updateInviteKey keeps this null unless the scope allows INVITE_MEMBERS; the constructors
     * leave it null.
     */
    private CipherKey inviteKey;

    /**
     * Keys this member holds for other members, indexed by their key. It is created lazily and
     * stays null until the first putElementKey or a read record.
     */
    private HashMap elementKeys;

    /**
     * Created fresh only by the administrator constructor; bind clears it and setPlainKey replaces
     * it.
     */
    private CipherKey tempKey;

    /**
     * Set by bind or readBody. activate and getRoleIndex dereference it, so one of these must run
     * first.
     */
    private ElementChain chain;

    /**
     * Cache for getKeyBundle. It is not serialized, and loadKeys drops it whenever the signing
     * keys change.
     */
    private transient KeyBundle keyBundle;

    /**
     * Builds an administrator with the localized administrator name and GROUP_ADMIN scope, plus a
     * new tempKey that the other constructors do not create.
     */
    public GroupMember( Element2 group, CipherKey baseKey, CipherKey adminKey, CipherPair pair ) {
        this( group, LocalizedMessages.getString( "role.Administrator" ), baseKey, adminKey, EWriteAccessScope.GROUP_ADMIN, pair );
        tempKey = CipherKey.createNew();
    }

    public GroupMember( Element2 group, String name, KeyPairGeneratorThread keyGeneratorThread, CipherKey baseKey, CipherKey adminKey,
                        EWriteAccessScope scope ) throws InterruptedException {
        // Takes the key pair from the generator thread; getKeyPair is the call that can throw
        // InterruptedException.
        this( group, name, baseKey, adminKey, scope, keyGeneratorThread.getKeyPair() );
    }

    private GroupMember( Element2 group, String name, CipherKey baseKey, CipherKey adminKey, EWriteAccessScope scope,
                         CipherPair pair ) {
        super( group, CipherKey.createNew(), Element2.keyForTag( ( byte ) 7 ) );
        this.name = name;
        this.adminKey = adminKey;
        assert baseKey != null;
        this.ownerKey = baseKey;
        this.scope = scope;
        // inviteKey stays null here, even for GROUP_ADMIN scope, until setScope, promoteInvitor or
        // updateInviteKey sets it.
        loadKeys( pair );
    }

    public void bind( GroupElement2 group, ElementBranch fromVersion, boolean ignoreKeyVerification )
            throws ElementUndecryptableException, NullKeyElementException {
        // Copies the group's state before building the chain from it. Afterwards the bound member
        // holds no admin or temporary key until setKeys or setPlainKey supplies one.
        copyFrom( group );
        chain = new ElementChain( group, fromVersion, ignoreKeyVerification );
        adminKey = null;
        tempKey = null;
    }

    public ElementChain getCertificate() {
        return chain;
    }

    public void reset() {
        super.reset();
        // Installs a newly constructed CipherPair, so the earlier signing keys and the cached
        // bundle are dropped.
        loadKeys( new CipherPair() );
    }

    public void setKeys( CipherKey adminKey, CipherKey baseKey ) {
        assert isReadable();
        assert baseKey != null;
        ownerKey = baseKey;
        this.adminKey = adminKey;
    }

    private void loadKeys( CipherPair keys ) {
        // Dropped first so that the next getKeyBundle call builds a bundle from the new keys.
        keyBundle = null;
        this.keys = keys.getEncoder();
        verifyingKey = keys.getDecoder();
    }

    /**
     * Starts the counters of the member's chain, which a tree rebuilt from updates binds inactive.
     */
    public void activate() {
        if ( !chain.isActive() ) {
            chain.setCounts( 0, 0 );
        }
    }

    /**
     * The writer's secret kept in plain form on the writer entry (an open group).
     */
    public void setPlainKey( CipherKey key ) {
        tempKey = key;
    }

    public boolean isAdmin() {
        // Only GROUP_ADMIN counts; any other scope returns false, even one that can invite.
        if ( scope == EWriteAccessScope.GROUP_ADMIN ) {
            return true;
        }
        else
            return false;
    }

    public CipherKey getInviteKey() {
        return inviteKey;
    }

    public VersionedPrivateKey getKeys() {
        return keys;
    }

    public KeyBundle getKeyBundle() {
        // Built on first use from the element key and the signing keys, then reused until loadKeys
        // resets it.
        if ( keyBundle == null ) {
            keyBundle = new KeyBundle( this, getElementKey(), getKeys() );
        }
        return keyBundle;
    }

    public CipherKey getKeyVersion() {
        return ownerKey;
    }
    
    public CipherKey getAdminKey() {
        return adminKey;
    }

    public String getName() {
        return name;
    }

    public boolean rename( String name ) {
        // Returns whether the name changed. The current name must be non-null, so a member read
        // without a name record fails here.
        if ( this.name.equals( name ) ) {
            return false;
        }
        else {
            this.name = name;
            return true;
        }
    }

    public void putElementKey( ElementKey key, CipherKey value ) {
        if ( elementKeys == null ) {
            elementKeys = new HashMap();
        }
        elementKeys.put( key, value );
    }

    public CipherKey keyFor( ElementKey key ) {
        // The member's own key returns its cipher key, and any other key must be in elementKeys.
        // Example: a member that never called putElementKey throws for every other key, with its
        // name and version as the message.
        if ( key.equals( getKey() ) ) {
            return getCipherKey();
        }
        else if ( elementKeys == null || elementKeys.get( key ) == null ) {
            throw new ApplicationRuntimeException( toString() );
        }
        else
            return ( CipherKey ) elementKeys.get( key );
    }

    public void rekeyFrom( FolderElement parent, ElementReference r, KeyedElement target )
            throws ElementUndecryptableException {

        try {
            // If this unlock succeeds, an invitation is sent only when the reference's write scope
            // differs from this member's.
            tryUnlock( r.getAccessInfo() );
            if ( r.getWriteScope() != getScope() ) {
                sendInvitation( parent, target );
            }
        }
        catch ( ElementUndecryptableException e ) {
            try {
                // Fallback: unlocks the target with the parent's key provider, uses that key, then
                // always sends an invitation. A KeyVersionException is rewrapped, while a failing
                // tryUnlock here propagates unchanged.
                CipherKey newKey = target.unlock( parent.getKeyProvider() );
                tryUnlock( newKey );
                sendInvitation( parent, target );
            }
            catch ( KeyVersionException e1 ) {
                throw new ElementUndecryptableException( this, e1 );
            }
        }
    }

    public int getRoleIndex() throws NullKeyElementException {
        // No head key gives a role index of 0. Otherwise the count comes from the active items of
        // the KeyChainElement stored under this element key and the head key.
        if ( chain.getHeadKey() == null ) {
            return 0;
        }
        else {
            KeyChainElement g = ( KeyChainElement ) getEntryStore().getEntryByKey( new KeyKey( getElementKey(),
                                                                            chain.getHeadKey() ) );
            return g.countActiveItems();
        }
    }

    public void shareKeyWith( GroupMember r, boolean inviteIfNecessary )
            throws ElementUndecryptableException {
        // Checked in order: the same member gets this member's cipher key; an admin passes the key
        // from keyFor, which throws if it is absent; otherwise the invite key is used only when
        // asked for and present.
        if ( r.getKey().equals( getKey() ) ) {
            r.tryUnlock( getCipherKey() );
        }
        else if ( isAdmin() ) {
            r.tryUnlock( keyFor( r.getKey() ) );
        }
        else if ( inviteIfNecessary && inviteKey != null ) {
            r.tryUnlock( inviteKey );
        }
        else {
            throw new ElementUndecryptableException( "No access to " + r.getName(), r );
        }
    }

    /**
     * The share group takes the group (this member's element key; the target's names the member)
     * anew, through the target hard reference.
     */
    private void sendInvitation( FolderElement from, KeyedElement target ) {
        InvitationAction a = new InvitationAction( from, getElementKey(),
                                                                               target.getKey() );
        a.submit();
    }

    /**
     * Assumes elementKeys is not null when the collection holds any other member. A missing key
     * passes null to assignKey or tryUnlock.
     */
    public void resetKeysFor( Collection c ) throws ElementUndecryptableException {
        for ( Iterator i = c.iterator(); i.hasNext(); ) {
            GroupMember m = ( GroupMember ) i.next();
            // This member itself is skipped. Readable members get the key set, and locked ones are
            // unlocked with it.
            if ( !m.getKey().equals( getKey() ) ) {
                CipherKey k = ( CipherKey ) elementKeys.get( m.getKey() );
                if ( m.isReadable() ) {
                    m.setKey( k );
                }
                else {
                    m.tryUnlock( k );
                }
            }
        }
    }

    public boolean setScope( EWriteAccessScope scope, CipherKey inviteKey ) {
        assert inviteKey != null;
        // The invite key is refreshed for the current scope whether or not the scope changes; the
        // result only reports a scope change.
        if ( this.scope == scope ) {
            updateInviteKey( inviteKey );
            return false;
        }
        else {
            this.scope = scope;
            updateInviteKey( inviteKey );
            return true;
        }
    }

    public void promoteInvitor( CipherKey inviteKey ) {
        // Elevates the scope only when it lacks the invite right, so a scope that already has it
        // is kept.
        if ( !scope.can( EWriteAccessType.INVITE_MEMBERS ) ) {
            scope = scope.elevateInvitor();
        }
        updateInviteKey( inviteKey );
    }

    public void updateInviteKey( CipherKey inviteKey ) {
        // Enforced only when assertions are enabled.
        if ( scope.can( EWriteAccessType.INVITE_MEMBERS ) ) {
            assert inviteKey != null;
            this.inviteKey = inviteKey;
        }
        else {
            this.inviteKey = null;
        }
    }

    public EWriteAccessScope getScope() {
        return scope;
    }

    public EWriteAccessScope getWriteScope( ElementKey key ) {
        // Any element key other than this member's own gets NONE.
        return key.equals( getElementKey() ) ? getScope() : EWriteAccessScope.NONE;
    }

    @Override
    public GroupMember clone() {
        // The superclass copy shares references, so the key map and chain are copied to keep the
        // clone's changes apart. HashMap.clone still shares the keys and values inside the map,
        // and all other fields stay shared.
        GroupMember dolly = ( GroupMember ) super.clone();
        if ( elementKeys != null ) {
            dolly.elementKeys = ( HashMap ) elementKeys.clone();
        }
        if ( chain != null ) {
            dolly.chain = chain.clone();
        }
        return dolly;
    }

    public short getType() {
        return 65;
    }

    public String toString() {
        return getName() + " v" + getVersion();
    }

    /**
     * No-Arg constructor for serialization.
     */
    public GroupMember() {
      super();
    }

      public int readBody(final ByteBuffer buffer) {
        // The superclass reads its part first; this method returns one more than the version the
        // superclass reported.
        final int version = super.readBody(buffer);

        // The count is a byte, so at most 127 records are read.
        final byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
          // Each record is a size, an id and a body. The id picks the field, so records may come
          // in any order.
          final int nodeSize = BinaryCodec.readEncodedShort(buffer);
          final int id = buffer.getInt();
          final int posBeforeRead = buffer.position();

          switch (id) {
            case -1876070948:
              keys = VersionedPrivateKey.fromBuffer(buffer);            
              break;
            case -266779615:
              name = BinaryCodec.readUtf16String(buffer);            
              break;
            case 3322014:
              chain = (ElementChain) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
              break;
            case -1613997840:
              ownerKey = CipherKey.deserialize(buffer);            
              break;
            case 1976159546:
              adminKey = CipherKey.deserialize(buffer);            
              break;
            case -815694947: {
              // A packed count followed by that many key and cipher key pairs; a new map replaces
              // any earlier one.
              final int entryCount = BinaryCodec.readPackedInt(buffer);
              elementKeys = new HashMap();
          
              for (int j = 0; j < entryCount; j++) {
                final ElementKey entryKey = ElementKey.createFromData(buffer);                            
                final CipherKey entryValue = CipherKey.deserialize(buffer);            
                elementKeys.put(entryKey, entryValue);
              }            
              break;
            }
            case 573318762:
              inviteKey = CipherKey.deserialize(buffer);            
              break;
            case 1446899510:
              verifyingKey = VerifyingKey.readVerifyingKey(buffer);            
              break;
            case 1304991983:
              scope = EWriteAccessScope.createFromData(buffer);            
              break;
            case -969134960:
              tempKey = CipherKey.deserialize(buffer);            
              break;
            // Unknown ids are handed to addEntry so that newer records can still be read.
            default:
                addEntry(buffer, nodeSize, id, version);    
          }

          // Runs for every record, known or not, with the record's start position and declared
          // size.
          checkReadLength(buffer, posBeforeRead, nodeSize, id);
        }

        return version + 1;
      }
    

    public int parseExtra(final ByteBuffer buffer, final ByteBuffer secondBuffer) {
      final int version = super.parseExtra(buffer, secondBuffer);

      byte firstBufferFieldCount = 0;
      byte secondBufferFieldCount = 0;
      // The count positions are reserved up front and filled in by writeEntries and writeField
      // once all records are written.
      int firstBufferCountPosition = reserveByte(buffer);
      int secondBufferCountPosition = reserveFieldCount(secondBuffer);
      
      // Write Entries
      final int tempKeyStart;
      // tempKey, inviteKey, ownerKey, adminKey, elementKeys and keys go to secondBuffer, while
      // scope, chain, verifyingKey and name go to buffer. A null field writes no record and is not
      // counted, so readBody leaves it unset.
      if (tempKey != null) {
        secondBufferFieldCount++;
        // Each record starts with reserveLength under its id and is closed by patchLength from the
        // returned start once its body is written.
        tempKeyStart = reserveLength(secondBuffer, -969134960);
        tempKey.toBytes(secondBuffer);
        patchLength(secondBuffer, tempKeyStart);
      }
      // Write Entries
      final int scopeStart;
      if (scope != null) {
        firstBufferFieldCount++;
        scopeStart = reserveLength(buffer, 1304991983);
        scope.toBytes(buffer);
        patchLength(buffer, scopeStart);
      }
      // Write Entries
      final int inviteKeyStart;
      if (inviteKey != null) {
        secondBufferFieldCount++;
        inviteKeyStart = reserveLength(secondBuffer, 573318762);
        inviteKey.toBytes(secondBuffer);
        patchLength(secondBuffer, inviteKeyStart);
      }
      // Write Entries
      final int ownerKeyStart;
      if (ownerKey != null) {
        secondBufferFieldCount++;
        ownerKeyStart = reserveLength(secondBuffer, -1613997840);
        ownerKey.toBytes(secondBuffer);
        patchLength(secondBuffer, ownerKeyStart);
      }
      // Write Entries
      final int adminKeyStart;
      if (adminKey != null) {
        secondBufferFieldCount++;
        adminKeyStart = reserveLength(secondBuffer, 1976159546);
        adminKey.toBytes(secondBuffer);
        patchLength(secondBuffer, adminKeyStart);
      }
      // Write Entries
      final int elementKeysStart;
      if (elementKeys != null) {
        secondBufferFieldCount++;
        elementKeysStart = reserveLength(secondBuffer, -815694947);
        // Serialize a map
        final Map entryMap = elementKeys;
        
        int entryMapSize = entryMap.size();
        // Entries follow the HashMap's iteration order; readBody puts them into a fresh map, so
        // the order does not matter.
        BinaryCodec.writePackedInt(entryMapSize, secondBuffer);
        final Iterator entries = entryMap.entrySet().iterator();
        
        while (entries.hasNext()) {
          final Map.Entry entry = (Map.Entry)entries.next();
          final ElementKey entryKey = (ElementKey)entry.getKey();
          entryKey.toBytes(secondBuffer);                            
          final CipherKey entryValue = (CipherKey)entry.getValue();
          entryValue.toBytes(secondBuffer);                              
          // Counts down once per entry; the assertion checks that exactly size entries were
          // written.
          entryMapSize--;
        }
        assert entryMapSize == 0;
        patchLength(secondBuffer, elementKeysStart);
      }
      // Write Entries
      final int chainStart;
      if (chain != null) {
        firstBufferFieldCount++;
        chainStart = reserveLength(buffer, 3322014);
        chain.toBytes(buffer);
        patchLength(buffer, chainStart);
      }
      // Write Entries
      final int keysStart;
      if (keys != null) {
        secondBufferFieldCount++;
        keysStart = reserveLength(secondBuffer, -1876070948);
        keys.toBytes(secondBuffer);
        patchLength(secondBuffer, keysStart);
      }
      // Write Entries
      final int verifyingKeyStart;
      if (verifyingKey != null) {
        firstBufferFieldCount++;
        verifyingKeyStart = reserveLength(buffer, 1446899510);
        verifyingKey.toBytes(buffer);
        patchLength(buffer, verifyingKeyStart);
      }
      // Write Entries
      final int nameStart;
      if (name != null) {
        firstBufferFieldCount++;
        nameStart = reserveLength(buffer, -266779615);
        // Written as UTF-16, the form that readUtf16String reads back.
        BinaryCodec.writeUtf16String(name, buffer);
        patchLength(buffer, nameStart);
      }

      writeEntries( buffer, firstBufferFieldCount, firstBufferCountPosition, version );
      writeField( secondBuffer, secondBufferFieldCount, secondBufferCountPosition, version );

      // Like readBody, returns one more than the superclass version.
      return version + 1;
    }
}
