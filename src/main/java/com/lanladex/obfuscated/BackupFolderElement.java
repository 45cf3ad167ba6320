package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.event.EEventType;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Backup Folder
 */
public class BackupFolderElement extends Element2 {

	private byte intervalCode;
	
	private KeyKey elementKey;
	
	private MachineId originMachineId;
	
	private MachineId machineId;
	
	private String contractId;
	
	private String filePath;
	
	private BackupSchedule backupScheduler;
	
	private Message30 activePeriod;


	/**
	 * Constructor for backup elements
	 * @param rootFolderElement the root folder element
	 * @param folderKey the key of the folder element to be backed up
	 * @param settings settings to get information about the current machine
	 * @param localDir the local dir. May be null (indicating none)
	 * @param intervalCode the interval code; 2 selects minute backups, any other value daily backups
	 */
	public BackupFolderElement(FolderElement rootFolderElement, KeyKey folderKey, AppSettings settings, File localDir, final byte intervalCode) {
		// Passes a key built from type byte 30 to the superclass, while getType reports 31; both
		// values come from the code and are kept as they stand.
		super(rootFolderElement, keyForTag((byte) 30));
		this.intervalCode = intervalCode;
		
		this.elementKey = folderKey;

		// A null localDir leaves filePath null, so writeBody skips that field.
		this.filePath = localDir == null ? null : localDir.getAbsolutePath();

		machineId = settings.getMachineId();
		assert machineId != null;
		contractId = settings.getContractId();

		// Only interval code 2 selects minute backups; every other code, 0 included, falls back to
		// daily backups.
		this.backupScheduler = new BackupSchedule(intervalCode == 2? EBackupInterval.MINUTE: EBackupInterval.DAY);
		// Every new element starts with an open active period whose first record is a START,
		// stamped with the server clock rather than the local one.
		this.activePeriod = new Message30(new TransferRecord(TaskState.START, false), ServerClock.currentServerMillis());
		// Registers the full key with the settings of the current machine; updateLocation
		// registers again after a move.
		settings.registerElement(this.getFullKey());
	}
	
	@Override
	public BackupFolderElement clone() {
		BackupFolderElement e = (BackupFolderElement) super.clone();
		// The schedule and active period are deep-copied so the clone can record periods without
		// changing this element.
		e.backupScheduler = getBackupScheduler().clone();
		e.activePeriod = getActivePeriod().clone();
		// The first clone pins originMachineId to the current machineId; later clones restore
		// machineId from originMachineId, so a copy always reports the originating machine.
		if (e.originMachineId == null) {
			assert e.isReadable();
			assert e.machineId != null;
			e.originMachineId = e.machineId;
		} else {
			assert e.isReadable();
			e.machineId = e.originMachineId;
		}
		return e;
	}

	@Override
	public void updateFromRecord(Element2 re2) {
		//Make sure the update makes sense
		assert re2.getKey().equals(id()) :id() +", " + getKey() + ", " + re2.getKey();
		
		//Set the new content of this element
		unlockQuietly(re2.getCipherKey());
		
	}

	/**
	 * @param settings settings of the current machine
	 * @param finished the time the backup finished
	 * @param info the record to add to the active period
	 */
	public void recordPeriod(AppSettings settings, Calendar finished, TransferRecord info) {
		// The schedule is updated before the assertion and before the period bookkeeping, even
		// when the record only appends.
		this.backupScheduler.recordBackup(finished);
		assert settings.getMachineId().equals(getMachineId());

		long finishedMillis = finished.getTimeInMillis();
		
		// With no active period or an ended one, a non-START record opens a fresh period with its
		// own START record, so a period never begins with anything but START.
		if (this.activePeriod == null || this.activePeriod.hasEnded()) {
			// A START record always opens a new period that chains the previous one, even if that
			// one has ended.
			if (info.getSource() == TaskState.START) {
				this.activePeriod = new Message30(this.activePeriod, info, finishedMillis);
			} else {
				this.activePeriod = new Message30(null, new TransferRecord(TaskState.START, false), finishedMillis);
				this.activePeriod.append(info, finishedMillis);
			}
		} else {
			if (info.getSource() == TaskState.START) {
				this.activePeriod = new Message30(this.activePeriod, info, finishedMillis);
			} else {
				this.activePeriod.append(info, finishedMillis);
			}
		}
	}

	/**
	 * Moving the element to this machine also resets originMachineId, so later clones keep the new
	 * machine.
	 */
	public void updateLocation(AppSettings settings, String path) {
		machineId = settings.getMachineId();
		originMachineId = machineId;
		contractId = settings.getContractId();
		filePath = path;
		settings.registerElement(getFullKey());
	}

		
	public KeyKey getFolderKey() {
		return elementKey;
	}
	
	@Override
	public ElementKey id() {
		return AppContext.getRootKey();
	}
	
	@Override
	public ElementKey getOwnerKey() {
		return AppContext.getIdentity().getUserKey();
	}
	
	
	@Override
	public short getType() {
		return (short)31;
	}	
	
	public byte getIntervalCode() {
		return intervalCode;
	}

	public MachineId getMachineId() {
		// Falls back to originMachineId when machineId is null, for example after reading a body
		// that lacked the machineId field.
		if (machineId == null) return originMachineId;
		return machineId;
	}

	public String getContractId() {
		return contractId;
	}

	public String getFilePath() {
		return filePath;
	}

	public BackupSchedule getBackupScheduler() {
		return backupScheduler;
	}

	public Message30 getActivePeriod() {
		return activePeriod;
	}

	@Override
	public ElementEvent createEvent() {
		return new ElementEvent(this, null, EEventType.GENERAL);
	}
	
	
	/**
	 * For serialization
	 */
	public BackupFolderElement() {	}
	
	@Override
	public int readBody(ByteBuffer bb) {
		int len = super.readBody(bb);
		// The field count is a signed byte, so at most 127 entries can be read.
		byte nrOfEntries = bb.get();
		for (int i = 0; i < nrOfEntries; i++) {
			int entryLen = BinaryCodec.readEncodedShort(bb);
			int typeTag = bb.getInt();
			// Marks where the entry body starts, so checkReadLength can compare the bytes consumed
			// with entryLen.
			int raLen = bb.position();
			switch (typeTag) {
				case 851559866:
					//field: intervalCode
					intervalCode = /* primitive */(BinaryCodec.readByte(bb));
					break;
				case -1586755326:
					//field: elementKey
					elementKey = /* type */KeyKey.createFromData(bb);
					break;
				case -1443801150:
					//field: originMachineId
					originMachineId = /* type */MachineId.createFromData(bb);
					break;
				case -1808162640:
					//field: machineId
					machineId = /* type */MachineId.createFromData(bb);
					break;
				case -218318990:
					//field: contractId
					contractId = /* primitive */(BinaryCodec.readUtf16String(bb));
					break;
				case -828174925:
					//field: filePath
					filePath = /* primitive */(BinaryCodec.readUtf16String(bb));
					break;
				case 1434631203:
					//field: backupScheduler
					backupScheduler = /* poly */(BackupSchedule) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb);
					break;
				case 109757599:
					//field: activePeriod
					activePeriod = /* poly */(Message30) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb);
					break;
				default:
					//field: unknown
					addEntry(bb, entryLen, typeTag, len);
					break;
			}
			checkReadLength(bb, raLen, entryLen, typeTag);
		}
		return len + 1;
	}
	
	@Override
	public int parseExtra(ByteBuffer headerBuffer,  ByteBuffer bodyBuffer) {
		int currentOffset = super.parseExtra(headerBuffer, bodyBuffer);
		byte lastEntryId = 0;
		byte nrOfEntries = 0;
		// The field count and the body length are reserved first and patched at the end, once
		// nrOfEntries is known.
		int fieldCountOffset = reserveByte(headerBuffer);
		int bytesOffset = reserveFieldCount(bodyBuffer);

		//field: elementKey
		if(elementKey!=null) {
			nrOfEntries++;
			int fieldOffset = reserveLength(bodyBuffer, -1586755326);
			/* write body */
			elementKey.toBytes(bodyBuffer);
			/* write body */
			patchLength(bodyBuffer, fieldOffset);
		}	
		//field: filePath
		if(filePath!=null) {
			nrOfEntries++;
			int fieldOffset = reserveLength(bodyBuffer, -828174925);
			/* write body */
			BinaryCodec.writeUtf16String(filePath, bodyBuffer);
			/* write body */
			patchLength(bodyBuffer, fieldOffset);
		}	
		//field: originMachineId
		if(originMachineId!=null) {
			// originMachineId is counted in lastEntryId and written to the header buffer, not the
			// body, so writeEntries receives its count separately from nrOfEntries.
			lastEntryId++;
			int fieldOffset = reserveLength(headerBuffer, -1443801150);
			/* write body */
			originMachineId.toBytes(headerBuffer);
			/* write body */
			patchLength(headerBuffer, fieldOffset);
		}	
		//field: machineId
		if(machineId!=null) {
			nrOfEntries++;
			int fieldOffset = reserveLength(bodyBuffer, -1808162640);
			/* write body */
			machineId.toBytes(bodyBuffer);
			/* write body */
			patchLength(bodyBuffer, fieldOffset);
		}	
		//field: contractId
		if(contractId!=null) {
			nrOfEntries++;
			int fieldOffset = reserveLength(bodyBuffer, -218318990);
			/* write body */
			BinaryCodec.writeUtf16String(contractId, bodyBuffer);
			/* write body */
			patchLength(bodyBuffer, fieldOffset);
		}	
		//field: backupScheduler
		if(backupScheduler!=null) {
			nrOfEntries++;
			int fieldOffset = reserveLength(bodyBuffer, 1434631203);
			/* write body */
			backupScheduler.toBytes(bodyBuffer);
			/* write body */
			patchLength(bodyBuffer, fieldOffset);
		}	
		//field: activePeriod
		if(activePeriod!=null) {
			nrOfEntries++;
			int fieldOffset = reserveLength(bodyBuffer, 109757599);
			/* write body */
			activePeriod.toBytes(bodyBuffer);
			/* write body */
			patchLength(bodyBuffer, fieldOffset);
		}	
		//field: intervalCode
		nrOfEntries++;
		int fieldOffset = reserveLength(bodyBuffer, 851559866);
		/* write body */
		BinaryCodec.writeByte(intervalCode, bodyBuffer);
		/* write body */
		patchLength(bodyBuffer, fieldOffset);
		writeEntries(headerBuffer, lastEntryId, fieldCountOffset, currentOffset);
		writeField(bodyBuffer, nrOfEntries, bytesOffset, currentOffset);
		return currentOffset + 1;
	}
}
