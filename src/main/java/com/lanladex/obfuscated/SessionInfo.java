/*
 * Message of type 2506 holding per-session switches (paused, muted, optionEnabled, forced,
 * enabledByDefault), a size limit and a list of excluded element keys. Fields are encoded as a
 * counted list of tagged properties. readBody fills only the properties present and leaves the
 * rest at their initial values. writeBody always writes every scalar field, and writes the key
 * array only when it exists.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class SessionInfo extends SerializableMessage {

    /**
     * 10 * 1024 * 1024 is evaluated in int as 10,485,760; multiplying by 1024L then switches to
     * long, giving 10,737,418,240 without overflow.
     */
    public static long DEFAULT_LIMIT = 10 * 1024 * 1024 * 1024L;

    /**
     * Computed once, when the class loads, as 107,374,182,400. Both constants are non-final, and
     * reassigning DEFAULT_LIMIT later changes neither MAX_LIMIT nor the limit of existing
     * instances.
     */
    public static long MAX_LIMIT = 10 * DEFAULT_LIMIT;

    private boolean paused = false;

    private boolean muted = false;

    private boolean optionEnabled = false;

    private boolean enabledByDefault = true;

    private boolean forced = false;

    private long limit = DEFAULT_LIMIT;

    /**
     * Null until a key is added or read, and stays null when the property is absent.
     */
    private ElementKey[] excludedKeys;

    public long getEffectiveLimit() {
        // Clamps only from above: a stored limit of 200,000,000,000 yields 107,374,182,400, while
        // smaller values come back unchanged.
        return Math.min(MAX_LIMIT, limit);
    }

    public void setLimit(final long limit) {
        this.limit = limit;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }

    public void addExcludedKey(final ElementKey k) {
        // Grows by exactly one slot per call, copying into a new array. There is no duplicate
        // check, so adding a key twice stores it twice.
        if (this.excludedKeys == null) {
            this.excludedKeys = new ElementKey[]{k};
        } else {
            this.excludedKeys = ArrayUtils.append(this.excludedKeys, k, new ElementKey[this.excludedKeys.length + 1]);
        }
    }

    public boolean isExcluded(final ElementKey k) {
        return ArrayUtils.contains(this.excludedKeys, k);
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public boolean isStorageEnabled() {
        // True when muted or forced is set; optionEnabled and paused play no part.
        return isMuted() || forced;
    }

    /**
     * Whether downloads go over HTTP instead of the peer network (the flag stored as forced).
     */
    public boolean useHttpDownloads() {
        return forced;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    public void setOptionEnabled(final boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    @Override
    public short getType() {
        return 2506;
    }

    @Override
    public int readBody(final ByteBuffer buffer) {
        final int length = super.readBody(buffer);
        final byte propertiesLength = buffer.get();
        for (int i = 0; i < propertiesLength; ++i) {
            final int byteCount = BinaryCodec.readEncodedShort(buffer);
            final int propertyIdentifier = buffer.getInt();
            final int position = buffer.position();
            switch (propertyIdentifier) {
                // Default is listed first but is only taken when no case label matches, so its
                // position has no effect.
                default: {
                    addEntry(buffer, byteCount, propertyIdentifier, length);
                    break;
                }
                case -1450320544: {
                    // A packed int gives the element count, followed by that many keys. The array
                    // read here replaces any earlier one rather than being merged with it.
                    final int arrayLength = BinaryCodec.readPackedInt(buffer);
                    this.excludedKeys = new ElementKey[arrayLength];
                    for (int arrayIndex = 0; arrayIndex < arrayLength; ++arrayIndex) {
                        final ElementKey value = ElementKey.createFromData(buffer);
                        this.excludedKeys[arrayIndex] = value;
                    }
                    break;
                }
                case -1481491661: {
                    this.muted = BinaryCodec.readBoolean(buffer);
                    break;
                }
                case -1065510214: {
                    this.optionEnabled = BinaryCodec.readBoolean(buffer);
                    break;
                }
                case -710337417: {
                    this.limit = BinaryCodec.readLong(buffer);
                    break;
                }
                case 1082611452: {
                    this.forced = BinaryCodec.readBoolean(buffer);
                    break;
                }
                case 1145735930: {
                    this.enabledByDefault = BinaryCodec.readBoolean(buffer);
                    break;
                }
                case 1987343840: {
                    this.paused = BinaryCodec.readBoolean(buffer);
                    break;
                }
            }
            // Runs after every property, known or not, with its start position and declared byte
            // count.
            checkReadLength(buffer, position, byteCount, propertyIdentifier);
        }
        return length + 1;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        final int position = super.writeBody(buffer);
        byte propertiesCount = 0;
        final int propertyCountPos = reserveByte(buffer);
        // Each property is written as a length slot reserved with its identifier, then its value,
        // then patchLength once the size is known.
        ++propertiesCount;
        final int mutedLengthPos = reserveLength(buffer, -1481491661);
        BinaryCodec.writeBoolean(this.muted, buffer);
        patchLength(buffer, mutedLengthPos);
        ++propertiesCount;
        final int pausedLengthPos = reserveLength(buffer, 1987343840);
        BinaryCodec.writeBoolean(this.paused, buffer);
        patchLength(buffer, pausedLengthPos);
        // Only the key array is optional, so the count byte ends up 6 without it and 7 with it.
        if (this.excludedKeys != null) {
            ++propertiesCount;
            final int excludedKeysLengthPos = reserveLength(buffer, -1450320544);
            BinaryCodec.writePackedInt(this.excludedKeys.length, buffer);
            for (final ElementKey e : this.excludedKeys) {
                e.toBytes(buffer);
            }
            patchLength(buffer, excludedKeysLengthPos);
        }
        ++propertiesCount;
        final int limitLengthPos = reserveLength(buffer, -710337417);
        // The raw limit is written, not the clamped effective value.
        BinaryCodec.writeLong(this.limit, buffer);
        patchLength(buffer, limitLengthPos);
        ++propertiesCount;
        final int forcedLengthPos = reserveLength(buffer, 1082611452);
        BinaryCodec.writeBoolean(this.forced, buffer);
        patchLength(buffer, forcedLengthPos);
        ++propertiesCount;
        final int optionEnabledLengthPos = reserveLength(buffer, -1065510214);
        BinaryCodec.writeBoolean(this.optionEnabled, buffer);
        patchLength(buffer, optionEnabledLengthPos);
        ++propertiesCount;
        final int enabledByDefaultLengthPos = reserveLength(buffer, 1145735930);
        BinaryCodec.writeBoolean(this.enabledByDefault, buffer);
        patchLength(buffer, enabledByDefaultLengthPos);
        writeEntries(buffer, propertiesCount, propertyCountPos, position);
        return position + 1;
    }

}
