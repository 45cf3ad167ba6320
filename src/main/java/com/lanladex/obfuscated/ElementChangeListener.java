/*
 * Declares one method per kind of meta-server request, each taking the object to call back
 * followed by that request's keys, stamps, records and signatures. Three methods share the name
 * enqueue and differ by the type of their first parameter, so Java picks one by that argument's
 * static type. Every implementer must provide all of them.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;

/**
 * The meta-server requests a transaction sends (MetaCommandSender); each callback gets the reply.
 */
public interface ElementChangeListener {

    /**
     * This overload is chosen for a ContainerListener argument; it takes both a container key and
     * a location key, plus an int position.
     */
    void enqueue(ContainerListener aHandler, ElementKey container, ElementKey location, int position);

    void notifyIndexed(StampListener aHandler, ElementKey location, int position);

    void notifyElement(ProgressListener5 aHandler, ElementKey location);

    void notifyTransaction(ResultListener aHandler, KeyValueBlock footprint, FolderSyncMessage affects, ElementKeyedRecord accessProof, Signature signature);

    void notifyComplex(ResultCallback2 aHandler, ElementKey element, ElementStamp version, CommentElement path, AbstractRecord certificate, DataRecord2 block, ElementKeyedRecord signingKey, Signature signature);

    void notifyHashed(ItemListener3 aHandler, HashKey hash, ElementKey location, ElementStamp version, ElementKeyedRecord signingKey, Signature signature);

    void notifyRelation(ItemVisitor aHandler, ElementKey document, ElementKey location, ElementStamp version1, ElementKey src, AbstractRecord certificate, Signature signature);

    /**
     * The only method here that takes two separate Signature arguments; the other signed requests
     * take one.
     */
    void notifyArray(ChildrenUpdateListener aHandler, ElementKey folder, ElementKey location, ElementStamp version, SerializedElement[] children, int[] versions, DataRecord2 block, ElementKeyedRecord signingKey, Signature signature, Signature signature2);

    void notifyBatch(ServerEventListener aHandler, Link2 folder, ElementStamp version, ImageSource[] children, ElementKeyedRecord signingKey, Signature signature);

    /**
     * This overload is chosen for a Refreshable13 first argument; it carries a LockState along
     * with a single signature.
     */
    void enqueue(Refreshable13 error, ElementKey element, LockState state, Signature signatures);

    void notifyTransfer(ErrorListener aHandler, KeyValueBlock user, EncryptedKeyBlock key, FriendAffect initiate, ItemListContainer agreement, ElementKeyedRecord signingKey, Signature signature);

    void notifyGroup(ResponseListener aHandler, ElementStamp[] results, FriendAffect initiate, ElementKeyedRecord signingKey, Signature signature);

    /**
     * Like notifyIndexed and notifyElement, this request takes no Signature argument.
     */
    void notifyKeys(ElementStampListener aHandler, ElementKey element, ElementLink2[] versions);

    void notifyTree(StampListener3 aHandler, ElementKey element, KeyEntry[] keyVersions, Signature signature);

    void notifyUpdate(ElementVisitor aHandler, KeyValueBlock previous, LockState status, Link2[] keyVersions, AbstractRecord encrypted, Signature signature);

    /**
     * The shortest enqueue overload, chosen for a GroupEventListener, passes only the element and
     * actor keys.
     */
    void enqueue(GroupEventListener aHandler, ElementKey element, ElementKey actor);

}
