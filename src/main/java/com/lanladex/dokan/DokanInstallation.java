/*
 * Installs or updates the Dokan component. checkForUpdate and fromPreviousInstall read the Windows
 * registry to decide whether an update is due and build an installer. install downloads the fixed
 * setup executable, checks its hash and runs it. For an update, setup is started with a restart
 * argument and the application is shut down through AppState. Otherwise setup runs through
 * Utils.execute with /NOCHECK.
 */
package com.lanladex.dokan;

import com.welritra.win32.Registry;
import com.welritra.win32.Win32Exception;
import com.lanladex.common.exception.ExecutionIOException;
import com.lanladex.common.exception.FriendlyShutdownRuntimeException;
import com.lanladex.obfuscated.AppState;
import com.lanladex.obfuscated.ComponentException;
import com.lanladex.obfuscated.ComponentInstaller;
import com.lanladex.obfuscated.DriveBackend;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.obfuscated.TaskProgressListener;
import com.lanladex.obfuscated.Utils;

import java.io.File;
import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DokanInstallation extends ComponentInstaller
{
	private static final Logger log = LoggerFactory.getLogger(DokanInstallation.class);

	/**
	 * Used by checkForUpdate, where outdated is true only when the installed version differs in
	 * its first three parts or has an unexpected format.
	 */
	public DokanInstallation(boolean update, boolean outdated)
	{
		super("Dokan", update, outdated);
	}

	/**
	 * Any update is treated as outdated too.
	 */
	public DokanInstallation(boolean update)
	{
		super("Dokan", update, update);
	}

	@Override
	public boolean isLanladexRestartNeeded()
	{
		// a full restart is needed if Dokan needs to be updated
		return isUpdate();
	}

	/**
	 * checkForUpdate compares the registry version against the same literal, so a change here
	 * needs the same change there.
	 */
	@Override
	public String getAvailableVersion()
	{
		return "1.0.8837.8";
	}

	@Override
	public void install(TaskProgressListener progress) throws IOException, InterruptedException
	{
		final File f = download(progress, "http://cdn.storage.example/files/DokanSetup-20100805.exe", "DokanSetup.exe",
				264480L);

		try
		{
			// check the integrity of the downloaded file
			checkFile(f, "9f62e8f3d99924fbab70938c68430b38");

			// Runtime.exec starts setup without waiting for it, and AppState.fail then ends the
			// app with a FriendlyShutdownRuntimeException.
			if (isLanladexRestartNeeded())
			{
				Runtime.getRuntime().exec(new String[]{f.getAbsolutePath(), "/RESTART_LANLADEX"});
				AppState.fail(new FriendlyShutdownRuntimeException(false));
			}
			else
				Utils.execute(f.getAbsolutePath(), "/NOCHECK");
		}
		catch (ExecutionIOException e)
		{
			// return code 16 is not treated as an error
			if(e.getReturnCode() != 16)
			throw e;

		}
		catch (NoSuchAlgorithmException e)
		{
			// initCause keeps the algorithm error as the cause because this constructor takes
			// none, and the cast is needed because initCause returns Throwable.
			throw (IOException) new IOException().initCause(e);
		}
		catch (DigestException e)
		{
			// A DigestException from checkFile becomes an IOException that tells the user to
			// install Dokan manually from the same download address.
			throw new IOException("Invalid md5 hash. Please download and install Dokan manually from http://cdn.storage.example/files/DokanSetup-20100805.exe.");
		}
	}

	@Override
	public DriveBackend getType()
	{
		return DriveBackend.DOKAN;
	}
	
	/**
	 * Localized install-manually text with the component name filled in.
	 */
	@Override
	protected String getErrorMessage()
	{
		return LocalizedMessages.getString("DokanSetupFacade.InstallManually", getComponentName());
	}

	public static ComponentInstaller fromPreviousInstall(ComponentException cause)
	{
		// A null cause counts as no update. The registry result is OR-ed in, so update ends up
		// true if either the cause or checkAccessRights on the Dokan uninstall key says so.
		boolean update = cause != null ? cause.isUpdate() : false;
		// -2147483646 is HKEY_LOCAL_MACHINE
		update |= new Registry(-2147483646, "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Dokan_is1")
				.checkAccessRights(131353);

		return new DokanInstallation(update);
	}

	public static ComponentInstaller checkForUpdate()
	{
		try
		{
			// Reads DisplayVersion from the Dokan uninstall key. A Win32Exception here makes the
			// method return null.
			String actualVersion = new Registry(-2147483646, "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex Dokan").
							getStringValue("DisplayVersion");
			// No version entry, or exactly the shipped version, means there is nothing to update.
			if(actualVersion == null || actualVersion.equals("1.0.8837.8"))
				return null;

			boolean outdated = false;
			// check version number format
			String[] a = actualVersion.split("\\.");
			String[] b = "1.0.8837.8".split("\\.");
			// For example, installed 1.0.8837.5 matches 1.0.8837.8 in its first three parts, so
			// outdated stays false but an update is still returned. 1.0.8000.8 differs in part
			// three and is outdated. 1.0.8837 has only three parts and is outdated.
			if(a.length == 4)
			{
				for(int i = 0; i < 3; i++)
					outdated |= !a[i].equals(b[i]);
			}
			else
				outdated = true;

			// Any other version that is readable reaches here as an update, and outdated marks
			// only the larger differences.
			return new DokanInstallation(true, outdated);
		}
		catch (Win32Exception e)
		{
			return null;
		}
		catch (UnsatisfiedLinkError e)
		{
			// the native registry library could not be loaded
			log.error("Error loading library", e);
			return null;
		}
	}
}
