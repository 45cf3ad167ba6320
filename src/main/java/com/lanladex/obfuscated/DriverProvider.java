/*
 * Chooses between the Dokan and CBFS drive backends for file system integration, installation
 * setup and update checks. The useCBFS application property selects CBFS, and Dokan is used
 * otherwise. Three methods record a CBFS choice in the shared static backend, which
 * createInstallation later reads. createInstallation therefore returns a CBFS installation only if
 * one of them ran before it.
 */
package com.lanladex.obfuscated;

import com.lanladex.cbfs.CBFSFileSystemIntegration;
import com.lanladex.cbfs.CBFSInstallation;
import com.lanladex.dokan.DokanInstallation;
import com.lanladex.loader2.service.IApplicationInfo;

public class DriverProvider implements ApplicationModuleFactory {

    /**
     * Package-wide state that starts at DOKAN; nothing in this class sets it back once it becomes
     * CBFS.
     */
    static DriveBackend backend = DriveBackend.DOKAN;

    public FileSystemIntegration createFileSystemIntegration( IApplicationInfo info ) {
        // Only the presence of the property matters, not its value.
        if ( info.getProperty( "useCBFS" ) != null ) {
            backend = DriveBackend.CBFS;
            return new CBFSFileSystemIntegration();
        }
        return new DokanDrive( info );
    }

    public ComponentInstaller createInstallationSetup( IApplicationInfo info ) {
        // Both drivers are Windows drivers: another system has none to set up.
        if ( !FacadeApplication.getService( ItemFlagsProvider.class ).isEnabled() ) {
            return null;
        }
        if ( info.getProperty( "useCBFS" ) != null ) {
            backend = DriveBackend.CBFS;
            return CBFSFileSystemIntegration.getInitialInstallationSetup();
        }
        return DokanDrive.findInstallation();
    }

    public ComponentInstaller createInstallation( ComponentException returnCode ) {
        // No property is read here, so the result depends on earlier calls.
        if ( backend == DriveBackend.CBFS ) {
            return CBFSInstallation.createCBFSInstallation( returnCode );
        }
        return DokanInstallation.fromPreviousInstall( returnCode );
    }

    public ComponentInstaller getUpdateCheck( IApplicationInfo info ) {
        // Both drivers are Windows drivers: another system has none to update.
        if ( !FacadeApplication.getService( ItemFlagsProvider.class ).isEnabled() ) {
            return null;
        }
        if ( info.getProperty( "useCBFS" ) != null ) {
            backend = DriveBackend.CBFS;
            return CBFSInstallation.checkForUpdate();
        }
        return DokanInstallation.checkForUpdate();
    }

}
