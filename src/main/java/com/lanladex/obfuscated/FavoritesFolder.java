/*
 * Folder node that reports type 15 and a one-byte signature, and carries a FavoriteCounts value in
 * its binary form. The user-owned constructor names the folder Favorites and creates fresh counts;
 * the copy constructor used by createCopy leaves counts null. readBody and parseExtra extend the
 * parent's encoding with a field count followed by length-prefixed, id-tagged fields, where the
 * counts field is handled here and any other id goes to the generic entry handling.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;

import java.nio.ByteBuffer;

public class FavoritesFolder extends FolderNode {
	private FavoriteCounts favoriteCounts;

	public FavoritesFolder(UserElement owner, ElementBranch br) {
		// Stamped with the current server time as its modification time.
		super(keyForTag((byte) 16), owner, br, SafeFileName.fromString("Favorites"), ServerClock.currentServerMillis(), false); //$NON-NLS-1$
		this.favoriteCounts = new FavoriteCounts();
	}

	public FavoritesFolder(
		FavoritesFolder parent,
		ElementBranch branch,
		SafeFileName name,
		long lastModifiedTime,	//use lastModifiedTime to provide a consistent revision number
		boolean publicFolder) {
		super(keyForTag((byte) 17), parent, branch, name, lastModifiedTime, publicFolder);
	}

	@Override
	public short getType() {
		return 15;
	}

    public FavoritesFolder() {
        super();
    }

	@Override
	public FolderNode createCopy(ElementBranch n, SafeFileName name, ElementKeyTracker sup, boolean publicFolder) {
		// The copy's modification time comes from the tracker's revision, and its counts stay null
		// because that constructor never sets them.
		return new FavoritesFolder(this, n, name, sup.getRevision(), publicFolder);
	}

	/**
	 * get favorite counts
	 */
	public FavoriteCounts getFavoriteCounts() {
		return this.favoriteCounts;
	}

	public boolean isDeletable() {
		return false;
	}

    @Override
    public byte[] getSignature() {
        byte[] result = new byte[1];
        result[0] = 17;
        return result;
    }

    @Override
    public EWriteAccessScope getWriteAccessScope() {
    	// An OWNER scope is reported as FAVORITES; every other scope, null included, passes
    	// through unchanged.
    	EWriteAccessScope scope = super.getWriteAccessScope();

    	if (scope == EWriteAccessScope.OWNER) {
    		return EWriteAccessScope.FAVORITES;
    	}

    	return scope;
    }

	@Override
	public FavoritesFolder clone() {
		FavoritesFolder instance = (FavoritesFolder)super.clone();

		// Counts are cloned so the copy and this folder do not hold the same object; null stays
		// null.
		if (this.favoriteCounts != null) {
			instance.favoriteCounts = this.favoriteCounts.clone();
		}

		return instance;
	}

    @Override
    public int readBody(ByteBuffer in) {
        // The parent's body is read first, so the buffer must sit exactly where the parent
        // stopped; its returned version is passed on to addEntry.
        int version = super.readBody(in);

        //read fields from beginning to end
        byte hash = in.get();
        // The field count is a signed byte, so the loop reads from 0 up to 127 fields.
        for(int i = 0; i < hash; i++) {
	        // Each field is laid out as encoded length, 4-byte id, payload; position is taken
	        // after the id so checkReadLength can compare consumed bytes with size.
	        int size = BinaryCodec.readEncodedShort(in);
			int position = 0;
	        int field = in.getInt();
	        position = in.position();
	        switch(field) {
	        case 100346066:
	        	this.favoriteCounts = FavoriteCounts.fromBytes(in);
	            break;
	        // Ids other than the counts field go to addEntry with their size and the parent's
	        // version.
	        default:
	            addEntry(in, size, field, version);
	            break;
	        }

	        checkReadLength(in, position, size, field);
        }

         // Returns one more than the value the parent returned.
         return version + 1;
    }


	/**
	 * {@inheritDoc}
	 */
    @Override
    public int parseExtra(ByteBuffer out, ByteBuffer mask) {
        int version = super.parseExtra(out, mask);

        // assure high write offset in mask
        // total number of hashed fields
        byte count = 0;
        int position = 0;
        // Slots for the field count and mask count are reserved now and filled later by
        // writeEntries and writeField, once count is known.
        int dataHolderPosition = reserveByte(out);
        int masksHolderPosition = reserveFieldCount(mask);

            if (this.favoriteCounts != null) {
                // write field hash
                count++;
                int hashIdLength = 0;
				// The length is reserved before the counts are written and patched afterwards, so
				// a reader's checkReadLength sees the exact payload size.
				hashIdLength = reserveLength(out, 100346066);

				this.favoriteCounts.toBytes(out);
				patchLength(out, hashIdLength);
            }

         writeEntries(out, count, dataHolderPosition, version);
         // position is never changed, so the mask is written with 0.
         writeField(mask, (byte) position, masksHolderPosition, version);

         return version + 1;
    }
}
