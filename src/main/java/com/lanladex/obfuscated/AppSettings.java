package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;

/**
 * The settings of this installation (this machine), kept as properties in the database of the
 * application context: the machine descriptor, the online time log and the list of backup folders
 * of this machine.
 */
public class AppSettings {

    final AppContext2 appContext;

    private final OnlineTimeLog onlineTimeLog;

    private final MachineDescriptor machineDescriptor;

    private ReplayFileStore replayStore;

    private final IApplicationInfo info;

    public AppSettings(AppContext2 appContext, IApplicationInfo info) {
        this.appContext = appContext;
        this.info = info;
        this.onlineTimeLog = OnlineTimeLog.forSession(appContext);
        // A descriptor not stored yet starts empty; it is written under the same key by save().
        MachineDescriptor stored = (MachineDescriptor) appContext.getDatabase().getProperty("MachineDescriptor");
        this.machineDescriptor = stored == null ? new MachineDescriptor() : stored;
        // A machine without an id registers at the proxy (its contract, program version and online
        // rate) and waits for the binding to take the reply; a failed connection leaves through
        // awaitResult as the LocalConnectionException that AppLauncher.createSettings meets.
        if (machineDescriptor.getMachineId() == null) {
            new CommandSender(SharedProxy.getInstance()).queueDoubleUpdate(machineDescriptor.getBinding(), null,
                    getContractId(), info.getVersion(), onlineTimeLog.getLastSampleValue());
            machineDescriptor.getBinding().awaitResult();
            save();
        }
    }

    /**
     * The version of the installed program.
     */
    public int getVersion() {
        return info.getVersion();
    }

    /**
     * The name of the build the program was compiled as.
     */
    public String getBuild() {
        return info.getCompilationName();
    }

    public MachineDescriptor getMachineDescriptor() {
        return machineDescriptor;
    }

    public MachineId getMachineId() {
        return machineDescriptor.getMachineId();
    }

    public String getContractId() {
        return machineDescriptor.getContractId();
    }

    public OnlineTimeLog getOnlineTimeLog() {
        return onlineTimeLog;
    }

    /**
     * The log of values this machine keeps across restarts by slot, such as the element id ceiling
     * of ElementKeyGenerator; kept in the database folder, opened on the first call.
     */
    public synchronized ReplayFileStore getReplayStore() {
        if (replayStore == null) {
            replayStore = new ReplayFileStore(new File(appContext.getStorage().getDatabaseDir(), "MachineLog"));
        }
        return replayStore;
    }

    /**
     * Null until the first backup folder of this machine is registered.
     */
    public synchronized BackupList getBackupList() {
        return (BackupList) appContext.getDatabase().getProperty("BackupList");
    }

    /**
     * Adds the key of a backup folder of this machine to the stored backup list, creating the list
     * when there is none; a key already listed is not added twice.
     */
    public synchronized void registerElement(KeyKey key) {
        BackupList list = getBackupList();
        if (list == null) {
            list = new BackupList(new KeyKey[0]);
        } else if (ArrayUtils.contains(list.getKeys(), key)) {
            return;
        }
        list.addKey(key);
        appContext.getDatabase().setProperty("BackupList", list);
    }

    /**
     * Removes the backup folder with the given element key from the stored backup list, when
     * there is one.
     */
    public synchronized void unregisterElement(ElementKey key) {
        BackupList list = getBackupList();
        if (list == null) {
            return;
        }
        list.removeKey(key);
        appContext.getDatabase().setProperty("BackupList", list);
    }

    /**
     * Writes the machine descriptor back to the database.
     */
    public void save() {
        appContext.getDatabase().setProperty("MachineDescriptor", machineDescriptor);
    }
}
