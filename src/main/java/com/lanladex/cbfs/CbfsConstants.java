/*
 * Holds shared bit-flag constants, grouped by purpose, and one registry key path. Flags in a group
 * are combined with | and tested with &.
 */
package com.lanladex.cbfs;

public interface CbfsConstants {

	public static final int MODULE_DRIVER = 0x00000001,
			MODULE_NET_REDIRECTOR_DLL = 0x00010000,
			MODULE_MOUNT_NOTIFIER_DLL = 0x00020000;

	public static final int SYMLINK_SIMPLE = 0x00010000,
			SYMLINK_MOUNT_MANAGER = 0x00020000,
			SYMLINK_NETWORK = 0x00040000, SYMLINK_LOCAL = 0x10000000;

	public static final int SYMLINK_NETWORK_ALLOW_MAP_AS_DRIVE = 0x00000001,
			SYMLINK_NETWORK_HIDDEN_SHARE = 0x00000002,
			SYMLINK_NETWORK_READ_NETWORK_ACCESS = 0x00000004;

	/**
	 * GENERIC_READ uses the int sign bit, so in Java its value is negative.
	 */
	public static final int GENERIC_ALL = 0x10000000,
			GENERIC_READ = 0x80000000, GENERIC_WRITE = 0x40000000,
			GENERIC_EXECUTE = 0x20000000;

	/**
	 * FILE_SHARE_NONE is zero, so OR-ing it in changes nothing.
	 */
	public static final int FILE_SHARE_NONE = 0x00000000,
			FILE_SHARE_DELETE = 0x00000004, FILE_SHARE_READ = 0x00000001,
			FILE_SHARE_WRITE = 0x00000002;

	/**
	 * These have the same bit values as the MODULE_ constants, but typed as long.
	 */
	public static final long CBFS_MODULE_DRIVER = 0x0000000000000001L,
			CBFS_MODULE_NET_REDIRECTOR_DLL = 0x0000000000010000L,
			CBFS_MODULE_MOUNT_NOTIFIER_DLL = 0x0000000000020000L;

	public static final String REGISTRY_DRIVE_MAPPINGS = "SOFTWARE\\VsMntNtf\\DriveIconMappings";
}
