/*
 * Mounts a virtual Windows drive through the Dokan library and maps paths between that drive and
 * NamePath values. start loads the native library and registers a chain of dynamic proxies that
 * ends at a LanladexDokanOperations instance. It then writes a per-user drive icon to the
 * registry, mounts on a separate thread and polls until the drive root exists. stop removes the
 * icon and unmounts. The drive letter picked in start is shared by stop and every path method, so
 * before start those use the char default value as the root.
 */
package com.lanladex.obfuscated;

import com.welritra.win32.Registry;
import com.welritra.win32.Win32;
import com.welritra.win32.Win32Exception;
import com.lanladex.dokan.DokanInstallation;
import com.lanladex.dokan.DokanInstallationRequiredException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.decasdev.dokan.Dokan;
import net.decasdev.dokan.DokanOperations;
import net.decasdev.dokan.DokanOptions;

import org.slf4j.LoggerFactory;

public class DokanDrive implements FileSystemIntegration {
	/**
	 * Read by start's wait loop to stop polling early; nothing in this class sets it to true.
	 */
	boolean cancelled=false;
	private boolean ready;
	private boolean initialized;
	/**
	 * When true, a failed start throws DokanInstallationRequiredException; nothing in this class
	 * sets it.
	 */
	boolean installRequired=false;
	static final org.slf4j.Logger log=LoggerFactory.getLogger(DokanDrive.class);
	private final LanladexDokanOperations openFiles;
	char driveLetter;
	int pendingRequests;
	int maxRequests;
	/**
	 * Shared by all instances and attached to the java.util.logging logger named after this class;
	 * getDebugText returns its log text.
	 */
	private static MemoryLogHandler handler=new MemoryLogHandler(new SimpleFormatter(), 512);
	private IApplicationInfo info;
	static {
		Logger.getLogger(DokanDrive.class.getName()).addHandler(handler);
		
		// Climbs to the topmost thread group so the handler group is created there and not under
		// the group of whichever thread loads this class.
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		ThreadGroup ancestor;
		while ((ancestor=root.getParent()) != null) {
			root=ancestor;
		}
		handlerThreads=new ThreadGroup(root, "Dokan Handler Threads");
	}
	private static final ThreadGroup handlerThreads;
	public DokanDrive(IApplicationInfo info) {
		this.info = info;
        openFiles=new LanladexDokanOperations();
	}
	@Override
	public String getDebugText() {
		return handler.getLogText();
	}
	public int getOpenFileCount() {
		return openFiles.getOpenFileCount();
	}
	@Override
	public boolean hasUnsavedChanges() {
		return openFiles.hasUnsavedChanges();
	}
	public boolean isReady() {
		return ready;
	}
	public void start(Runnable onReady) throws DokanInstallationRequiredException, InterruptedException {
		try {
			init();
		} catch (NoClassDefFoundError e) {
			log.error("Could not load Dokan, try restarting Lanladex", e); //$NON-NLS-1$
			return;
		}
		// The first character of the configured prefix becomes the drive letter; with a null
		// prefix the DokanOptions default is kept.
		String letter = SettingsHolder.getInstance().getConfig().getTransferSettings().getPrefix();
		DokanOptions dokanOptions = new DokanOptions();
		if (letter != null ){
			dokanOptions.driveLetter = letter.charAt(0);
		}
		driveLetter = dokanOptions.driveLetter; 
		dokanOptions.threadCount = 5;
		setDriveIcon(driveLetter);
		// Mounting runs on its own thread so this thread can poll for the drive root in the
		// meantime.
		new Thread(new DokanMountTask(this, dokanOptions), "Dokan Mounter").start(); //$NON-NLS-1$
		File file = new File(driveLetter + ":\\");
		int count = 100;
		// wait until the drive shows up, the mount fails or the attempts run out
		while (!cancelled && count-->0 && !file.exists()) {
				Thread.sleep(300);
		}
		// 100 polls of 300 ms make about 30 seconds; once the attempts run out count is 0 or
		// below, so ready needs a positive count and no cancellation.
		ready=!cancelled && count > 0;
		if (ready) {
			log.info("FSI has started successfully"); //$NON-NLS-1$
			onReady.run();
		} else {
			if (!cancelled)
				log.info("FSI not ready after 30 seconds; giving up!"); //$NON-NLS-1$
			// Clean-up of the icon and any mount also runs when start fails.
			stop();
			if (installRequired) {
				throw new DokanInstallationRequiredException(null, true);
			}
		}
	}
	/**
	 * Checks whether net use reports this letter as mapped to the lanladex target. Any failure
	 * reports false.
	 */
	final boolean isDriveMapped(char driveLetter) {
		try {
			String target = "\\\\.wuala\\drive"+driveLetter;
			String result = Utils.executeIn(new File(Win32.getWindowsSystemDirectory()), "net.exe", "use",driveLetter+":"); //$NON-NLS-1$ //$NON-NLS-2$
			return result.contains(target);
		} catch (InterruptedException e1) {
			// Restores the interrupt flag so callers still see it; the method then reports false.
			Thread.currentThread().interrupt();
		} catch (IOException e1) {
			log.info("failed to execute net.exe", e1); //$NON-NLS-1$
		}
		return false;
	}
	private String getIconPath() throws IOException {
		File iconPath = new File(info.getRoamingPath().getAbsolutePath(),"lanladex_drive.ico"); //$NON-NLS-1$
		// extract the icon again if it is missing or has an unexpected size
		if (!(iconPath.exists() && iconPath.length()==94198)) {
			// If delete fails, for example because the file is absent or cannot be removed, the
			// file is moved to a .old name that is deleted on JVM exit, freeing the original name
			// for extraction.
			if (!iconPath.delete()) {
				File oldIcon=new File(iconPath.getAbsolutePath()+".old"); //$NON-NLS-1$
				oldIcon.delete();
				iconPath.renameTo(oldIcon);
				oldIcon.deleteOnExit();
			}
			IoUtils.extractResource((String) null, iconPath);
		}
		return iconPath.getAbsolutePath();
	}
	private void setDriveIcon(char driveLetter) {
		Registry reg = getDriveIconRegistry(driveLetter);
		try {
			// A failed create is ignored so that setValue is still tried.
			reg.create();
		} catch (Win32Exception e) {
			// swallow exception
		}
		
		try {
			// Sets the key's default value to the icon file plus index 0, in the form <icon
			// path>,0.
			reg.setValue("", getIconPath()+",0"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Win32Exception e) {
			log.warn("could not set drive icon", e); //$NON-NLS-1$
		} catch (IOException e) {
			log.warn("could not write drive icon", e); //$NON-NLS-1$
		}
	}
	private Registry getDriveIconRegistry(char driveLetter) {
		// -2147483647 is HKEY_CURRENT_USER
		return new Registry(-2147483647,"Software\\Classes\\Applications\\Explorer.exe\\Drives\\"+driveLetter+"\\DefaultIcon"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void removeDriveIcon(char driveLetter) {
		try {
			getDriveIconRegistry(driveLetter).delete();
		} catch (Win32Exception e) {
			// swallow exception
		}
	}
	private void init() throws DokanInstallationRequiredException {
		try {
		System.loadLibrary("WDokan"); //$NON-NLS-1$
		// Each Dokan call passes through the outer proxy to DokanOperationsHandler, then through
		// the inner proxy to PathLockingHandler, which is given openFiles.
		DokanOperations dokanOperations = createProxy(new DokanOperationsHandler(createProxy(new PathLockingHandler(openFiles))));
		Dokan.dokanInit(dokanOperations,handlerThreads);
		// Set only once dokanInit returns; an UnsatisfiedLinkError leaves it false.
		initialized=true;
		} catch (UnsatisfiedLinkError e) {
			log.info("Could not load Dokan", e); //$NON-NLS-1$
			throw new DokanInstallationRequiredException(e,false);
		}
	}
	private DokanOperations createProxy(InvocationHandler dokanOperationsHandler) {
		// Builds a dynamic proxy that sends every DokanOperations call to the given handler,
		// loaded by this class's loader.
		return (DokanOperations) Proxy.newProxyInstance(getClass().getClassLoader(),new Class[]{DokanOperations.class},dokanOperationsHandler);
	}
	public void stop() {
		log.info("unmounting dokan drive"); //$NON-NLS-1$
		removeDriveIcon(driveLetter);
		try {
			if (Dokan.unmount(driveLetter)) {
				log.info("dokan drive unmounted ok"); //$NON-NLS-1$
			} else {
				log.warn("could not unmount dokan drive at {}:\\", driveLetter); //$NON-NLS-1$
			}
		} catch (LinkageError e) {
			log.error("Error accessing Dokan",e); //$NON-NLS-1$
		}
	}
	@Override
	public String getRootPath() {
		return driveLetter+":\\"; //$NON-NLS-1$
	}
	@Override
	public DiagnosticTest getTest() {
		return new DokanDiagnostics(this);
	}
	@Override
	public String convertToOSExecutablePath(NamePath virtualPath) {
		// Drops the first character of the system path before appending it to the root, e.g.
		// \docs\a.txt on drive X becomes X:\docs\a.txt.
		return getRootPath()+virtualPath.toSystemPath().substring(1);
	}
	@Override
	public boolean isLanladexPath(String path) {
		// Case-sensitive prefix test, so x:\docs does not match a root of X:\.
		return path.startsWith(getRootPath());
	}
	@Override
	public DriveBackend getType() {
		return DriveBackend.DOKAN;
	}
	@Override
	public boolean isInitialized() {
		return initialized;
	}
	/**
	 * Returns null when the native library loads, meaning no installation is needed; otherwise
	 * returns what DokanInstallation.fromPreviousInstall gives.
	 */
	public static ComponentInstaller findInstallation() {
		try {
			System.loadLibrary("WDokan");  //$NON-NLS-1$
			return null;
		} catch (LinkageError e) {
			return DokanInstallation.fromPreviousInstall(null);
		}
	}
	
	@Override
	public NamePath convertToLanladexPath(String systemPath) throws IOException {
		if (!isLanladexPath(systemPath)) {
			throw new FileDropException(systemPath);
		}
		try {
			// Strips the drive root, so X:\docs\a.txt gives docs\a.txt, then resolves it; item and
			// name errors become the cause of an IOException.
			return SearchContextResolver.resolveRoot(new NamePath(systemPath.substring(getRootPath().length())));
		} catch (ItemEmptyException e) {
			throw (IOException) new IOException().initCause(e);
		} catch (InvalidFileNameException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}
}
