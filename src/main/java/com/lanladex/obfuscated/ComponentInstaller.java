/*
 * Base for installing or updating a named component, with an update flag and a mandatory flag.
 * Subclasses supply the install work, an error message and a backend type. startInstallation marks
 * the installer started and runs an InstallTask on a new thread. Subclasses can use download to
 * fetch a URL through the configured proxy into the temp directory while reporting progress, then
 * use checkFile to verify the result against an expected MD5 hex string.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.lanladex.common.tools.TaskAbortedException;

public abstract class ComponentInstaller {

	private static final long serialVersionUID = 1L;
	private String ofWhat;
	private boolean isUpdate;
	/**
	 * Defaults to true, so the name-only constructor produces a mandatory installer whose isUpdate
	 * is false.
	 */
	private boolean mandatoryUpdate = true;
	private boolean installationStarted = false;
	boolean finished = false;
	UpdateCallback listener;
	

	/**
	 * Chains to the name constructor first, then overwrites both defaults with the given flags.
	 */
	public ComponentInstaller(String ofWhat, boolean isUpdate, boolean mandatoryUpdate) {
		this(ofWhat);
		this.isUpdate = isUpdate;
		this.mandatoryUpdate = mandatoryUpdate;
	}
	
	public ComponentInstaller(String ofWhat) {
		super();
		this.ofWhat = ofWhat;
	}

	public void setListener(UpdateCallback l) {
		this.listener = l;
	}

	public String getComponentName() {
		return ofWhat;
	}
	
	public boolean isUpdate() {
		return isUpdate;
	}
	
	public boolean isMandatoryUpdate() {
		return mandatoryUpdate;
	}
	
	public boolean isLanladexRestartNeeded() {
		return false;
	}
	
	public String getAvailableVersion() {
		return "";
	}
	
	
	/**
	 * Streams the whole file through MD5 in 2048-byte chunks and builds a lowercase hex string. It
	 * throws DigestException when that string differs from expectedHash, and the comparison is
	 * case-sensitive. The stream is closed in the finally block even on failure.
	 */
	protected void checkFile(File f, String expectedHash) throws IOException,
			DigestException, NoSuchAlgorithmException {

		InputStream is = new FileInputStream(f);
		try {
			byte[] buffer = new byte[2048];
			int read = -1;

			MessageDigest md = MessageDigest.getInstance("MD5");

			do {
				read = is.read(buffer);
				if (read > 0)
					md.update(buffer, 0, read);
			} while (read != -1);

			byte[] digest = md.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF stops sign extension, and the leading "0" plus keeping the
				// last two characters pads to two digits. Byte -1 gives "0ff" and becomes "ff";
				// byte 10 gives "0a" and stays "0a".
				String s = "0" + Integer.toHexString((0xFF & digest[i]));
				sb.append(s.substring(s.length() - 2));
			}

			if (!expectedHash.equals(sb.toString()))
				throw new DigestException();
		} finally {
			is.close();
		}
	}
	
	protected File download(TaskProgressListener progressListener,
			String url, String fileName, long size) throws IOException {
		// The expected size is added to the progress total before any bytes arrive; done is
		// reached only if the copy finishes without throwing.
		progressListener.incrementProgress(size);
		File f = getTempFile(fileName);
		// The downloaded file lives in the temp directory and is removed when the JVM exits.
		f.deleteOnExit();
		
		Proxy proxy = new ProxySettings2(AppState.applicationInfo).buildProxy();
		
		InputStream in = new URL(url).openConnection(proxy).getInputStream();
		FileOutputStream fos = new FileOutputStream(f);

		try {
			StreamUtils.copyStream(in, fos, progressListener);
		} finally {
			in.close();
			fos.close();
		}
		progressListener.done();
		return f;
	}

	protected File getTempFile(String fileName) {
		return new File(SettingsHolder.getNetworkSettings().getTempDir(), fileName);
	}  
	
	
	public boolean isInstallationStarted() {
		return installationStarted;
	}

	public boolean isFinished() {
		return finished;
	}

	public void startInstallation(TaskProgressListener l) {
		// The flag is set before the thread starts, so isInstallationStarted already returns true
		// when this method returns.
		this.installationStarted = true;
		Thread installThread = new Thread(new InstallTask(this, l), "FSIInstaller");
		installThread.start();		
	}
	
	
	protected abstract String getErrorMessage();

	protected abstract void install(TaskProgressListener progressListener) throws IOException, InterruptedException, TaskAbortedException;
	
	
	public abstract DriveBackend getType();
	
}
