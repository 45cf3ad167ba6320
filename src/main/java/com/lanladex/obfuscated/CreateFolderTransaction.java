/*
 * Adds a folder element under a parent folder node, built either from explicit keys and a name or
 * from a file on disk. addSteps adds the name finder and the key tracker as steps. runSteps then
 * looks for an existing element with the same name, resolves the conflict by reusing, skipping,
 * renaming or failing, creates the folder, registers it under its name, and stamps ownership times
 * on both the new node and the parent. getExistingKey exposes the key that was reused or created.
 * The serialized body carries no fields of its own, only preserved entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Folder creation
 */

public class CreateFolderTransaction extends AbstractTransaction {

	private long modifiedTime;
	private SafeFileName folderName;
	private String description;
	private ElementKey parentKey;
	private DefaultConflictResolver fileSource;
	private ElementKeyTracker ownerInfo;
	private BaseTargetFinder folderLink;
	private long createdTime;
	private ElementKey existingKey;

	/**
	 * No file source is set here, so runSteps decides name conflicts by element type alone. A time
	 * of zero makes runSteps fall back to the tracker's revision.
	 */
	public CreateFolderTransaction(ElementKey mergedKey, ElementKey ownerKey, SafeFileName folderName,
			long modifiedTime, long createdTime) {
		super(mergedKey, ownerKey);
		this.folderName = folderName;
		this.modifiedTime = modifiedTime;
		this.parentKey = ownerKey;
		ownerInfo = new ElementKeyTracker(parentKey);
		folderLink = new BaseTargetFinder(folderName, parentKey);
		this.createdTime = createdTime;
	}

	/**
	 * Takes the modified time from the file and the name parsed through the resolver. It installs
	 * an EntryTargetFinder so that runSteps can ask it for a conflict decision. createdTime stays
	 * 0.
	 */
	public CreateFolderTransaction(FolderNode folder, DefaultConflictResolver location,
			File folderPath) {
		super(folder);
		fileSource = location;
		modifiedTime = folderPath.lastModified();
		folderName = SafeFileName.fromFileName(fileSource
				.parseName(folderPath.getName()));
		parentKey = folder.getKey();
		ownerInfo = new ElementKeyTracker(parentKey);
		folderLink = new EntryTargetFinder(fileSource.getRoot(), folderName, 0, 0,
				folder.getKey());
	}

	/**
	 * Null until runSteps either reuses an existing folder or creates a new one.
	 */
	public ElementKey getExistingKey() {
		return existingKey;
	}

	@Override
	protected void addSteps(ArrayList steps) {
		super.addSteps(steps);
		steps.add(folderLink);
		steps.add(ownerInfo);
	}

	@Override
	protected void runSteps(ElementBranch tree) throws TransactionExecutionException {
		// The first argument of the branch is taken as the parent folder node.
		FolderNode node = (FolderNode) (tree.getArguments())[0];
		ElementKey existing = folderLink.lookup(node, folderName);
		SafeFileName newName;
		if (existing != null) {
			// Without a file source, an existing element of type 15 is reused: its key is kept in
			// existingKey and the transaction aborts silently. Any other type is a hard name
			// conflict.
			if (fileSource == null) {
				if (existing.getElementType() == 15) {
					existingKey = existing;
					throw new TransactionSilentAbortException(
							"Using existing folder " + folderName);
				} else {
					throw new TransactionExecutionException(
							"Name conflict with existing element. Key: "
									+ existing);
				}
			} else {
				// This cast holds because only the file constructor sets fileSource, and that
				// constructor installs an EntryTargetFinder.
				EntryTargetFinder referencingTarget = (EntryTargetFinder) folderLink;
				EDecision decision = referencingTarget.getDecision();
				if (decision == EDecision.REPLACE) {
					assert existing.getElementType() == 15;
					existingKey = existing;
					throw new TransactionSilentAbortException(
							"Using existing folder " + folderName);
				} else if (decision == EDecision.SKIP) {
					throw new TransactionSilentAbortException(
							"Folder with same name already exists: "
									+ folderName);
				} else if (decision == EDecision.RENAME) {
					// RENAME swaps in a unique name and continues on to create the folder under
					// it.
					newName = (SafeFileName) referencingTarget
							.createUniqueName(node, folderName);
					folderName = newName;
				} else if (decision == EDecision.FAIL) {
					throw new TransactionExecutionException(
							"Name conflict with " + existing);
				}
			}
		}

		// From here on, folderName is the original name or the renamed one. The new node is built
		// from the parent, added to the tree and registered under that name.
		FolderNode rightNode = node
				.createCopy(tree, folderName, ownerInfo, false);
		// A modifiedTime of 0 means no time was given, so the tracker's revision is used instead.
		rightNode.setOwnership(getOwnerData(), getInstanceKey(), modifiedTime == 0 ? ownerInfo
				.getRevision()
				: modifiedTime);
		existingKey = rightNode.getKey();
		rightNode.setDescription(description);
		tree.addElement(rightNode);
		folderLink.register(node, folderName, existingKey);
		// The parent node is stamped too, with createdTime or, when that is zero, with the tracker
		// revision. The file constructor always leaves createdTime at zero.
		node.setOwnership(getOwnerData(), getInstanceKey(), createdTime == 0 ? ownerInfo
				.getRevision()
				: createdTime);
		assert existingKey.isOfTypes(ElementTypeCodes.GROUP_A);
	}

	@Override
	public short getType() {
		return 113;
	}

	/**
	 * Leaves every field unset, and readBody restores none of them.
	 */
	public CreateFolderTransaction() {
	}

	@Override
	public int readBody(ByteBuffer b) {
		int ret = super.readBody(b);
		// Every field read here is unknown to this class and is kept through addEntry.
		byte numElements = b.get();
		for (int i = 0; i < numElements; i++) {
			int length = BinaryCodec.readEncodedShort(b);
			int fieldName = b.getInt();
			int s = b.position();
			addEntry(b, length, fieldName, ret);
			checkReadLength(b, s, length, fieldName);
		}
		return ret + 1;
	}

	@Override
	public int writeBody(ByteBuffer b) {
		int ret = super.writeBody(b);
		// No fields of its own are written. The count stays 0 and is handed to writeEntries
		// together with the reserved byte position.
		byte numElements = 0;
		int numLengthPos = reserveByte(b);
		writeEntries(b, numElements, numLengthPos, ret);
		return ret + 1;
	}

}
