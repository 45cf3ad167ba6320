/*
 * A transaction that registers a folder for backup or synchronization by adding a new element
 * under the current account's share group. The constructor captures the folder key, local folder
 * and settings type, and builds a key collector for type-30 keys that addSteps adds after the base
 * steps. runSteps scans the share group's existing type-30 elements, rejects conflicting ones,
 * creates the new element, adds it to the branch and records its key in the share group's key set.
 * getCreatedKey exposes that key once runSteps has succeeded.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class BackupFolderAction extends AbstractTransaction {

	public BackupFolderAction(KeyKey folderKey, File folder,
			byte settingsType) throws NotLoggedInException {
		// the entry goes into the account's share group, the root folder element, whose type-30
		// keys the sync controller lists (RootFolder.getSpecialList)
		super(AppContext.getSession().getShareGroup());
		
		this.folderKey = folderKey;
		this.folder = folder;
		this.settingsType = settingsType;

		// The collector uses the current user's key and key type 30, the same type that runSteps
		// opens and creates.
		this.shareGroupLock = new ElementKeyCollector2(AppContext.getSession().getCurrentUser().getKey(),  
				false, (byte) 30);			
	}

	@Override
	public short getType() {
		return 226;
	}
	
	@Override
	protected void addSteps(ArrayList steps) {
		super.addSteps(steps);
		
		steps.add(shareGroupLock);		
	}
	
	/**
	 * Leaves every field at its default; the shown readBody restores only base data and tagged
	 * entries, not the folder fields.
	 */
	public BackupFolderAction() {
	}

	@Override
	protected void runSteps(ElementBranch branch) throws TransactionExecutionException {
		
		// The first branch argument must be the FolderElement being changed.
		FolderElement shareGroup = (FolderElement) branch.getArguments()[0];
		
	   	 AppSettings appSettings = DataApplication.getCurrentFrontend().getSettings();
	   	 
		
		// detect if folder is already a sync/backup folder 
		for (Iterator itr = shareGroup.getKeySet().openElements(shareGroup.getEntryStore(),
				shareGroup, shareGroup.getOwnerKey(),
				(byte) 30).iterator();
		itr.hasNext();) {
			BackupFolderElement bfElement = (BackupFolderElement)itr.next();
			// For each existing element with the same folder key, interval code 1 always rejects,
			// code 2 rejects only when the new settings type is 1, and a matching machine id
			// rejects with the second argument false. Example: an entry with code 2 on another
			// machine and a new settings type 2 passes all three checks.
			if (folderKey.equals(bfElement.getFolderKey())) {
				byte intervalCode = bfElement.getIntervalCode();
				if (intervalCode == 1) {
					throw new TransactionExecutionException("Folder is already a backup folder.");
				}			
				if (intervalCode == 2
						&& settingsType == 1) {
					throw new TransactionExecutionException("Folder is already a synchronization folder.");
				}					

				if (appSettings.getMachineId().equals(bfElement.getMachineId())) {
					throw new TransactionExecutionException("Folder is already synchronized on this machine.",
							false);	
				}
			}
 		}
		

		BackupFolderElement bfElement = new BackupFolderElement(
				shareGroup, folderKey, appSettings,
				folder, settingsType);
		// The key is stored before the element joins the branch, so getCreatedKey returns it after
		// success; it stays null if a check above throws.
		this.createdKey = bfElement.getFullKey();
		assert this.createdKey.elem.isOfType((byte) 30);

		branch.addElement(bfElement);

		// Adding the key to the share group's key set lets a later run of the scan above find this
		// element.
		shareGroup.getKeySet().addKey(
				this.createdKey.elem);
	}
	
	public KeyKey getCreatedKey() {
		return this.createdKey;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int sn = super.readBody(buffer);

		// The tag count is one signed byte; each entry is an encoded length, an int tag and a body
		// handed to addEntry, and checkReadLength then compares the bytes consumed with that
		// length.
		int tags = buffer.get();
		for (int i = 0; i < tags; ++i) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();

			int position = buffer.position();

			addEntry(buffer, len, tag, sn);

			checkReadLength(buffer, position, len, tag);
		}

		// The returned sequence number is one past the base class's, and writeBody returns the
		// same value so both directions stay in step.
		return sn + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int sn = super.writeBody(buffer);
		// The count slot is reserved with zero own fields and passed to writeEntries; this class
		// adds no tagged fields of its own.
		writeEntries(buffer, (byte) 0, reserveByte(buffer), sn);

		return sn + 1;
	}
	
	private 	 KeyKey createdKey;
	
	private byte 		 settingsType;
	private File 		 folder;
	private KeyKey       folderKey;
	private ElementKeyCollector2 shareGroupLock;
}
