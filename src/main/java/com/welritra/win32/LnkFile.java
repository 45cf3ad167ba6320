package com.welritra.win32;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A Windows shortcut file (".lnk", Shell Link Binary File Format) named name + ".lnk" in a
 * directory. load reads the target path and arguments of an existing shortcut; save writes a
 * shortcut to the path set, started in the path's directory, with the arguments set. Failures are
 * thrown as Win32Exception.
 */
public class LnkFile {

	private static final int HEADER_SIZE = 0x4C;
	private static final byte[] LINK_CLSID = {
		0x01, 0x14, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00,
		(byte) 0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46 };

	private static final int HAS_LINK_TARGET_ID_LIST = 0x01;
	private static final int HAS_LINK_INFO = 0x02;
	private static final int HAS_NAME = 0x04;
	private static final int HAS_RELATIVE_PATH = 0x08;
	private static final int HAS_WORKING_DIR = 0x10;
	private static final int HAS_ARGUMENTS = 0x20;
	private static final int HAS_ICON_LOCATION = 0x40;
	private static final int IS_UNICODE = 0x80;

	private static final Charset ANSI = Charset.forName("windows-1252");
	private static final Charset UTF16LE = Charset.forName("UTF-16LE");

	private final File file;
	private String path;
	private String arguments;

	public LnkFile(String directory, String name) {
		this.file = new File(directory, name + ".lnk");
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public void load() {
		byte[] data;
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				data = new byte[(int) in.length()];
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new Win32Exception("could not read " + file, e);
		}
		try {
			parse(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
		} catch (RuntimeException e) {
			throw new Win32Exception("not a shortcut: " + file, e);
		}
	}

	private void parse(ByteBuffer in) {
		if (in.getInt(0) != HEADER_SIZE) {
			throw new Win32Exception("bad header size in " + file);
		}
		for (int i = 0; i < LINK_CLSID.length; i++) {
			if (in.get(4 + i) != LINK_CLSID[i]) {
				throw new Win32Exception("bad class id in " + file);
			}
		}
		int flags = in.getInt(20);
		in.position(HEADER_SIZE);
		if ((flags & HAS_LINK_TARGET_ID_LIST) != 0) {
			int idListSize = in.getShort() & 0xffff;
			in.position(in.position() + idListSize);
		}
		String basePath = null;
		if ((flags & HAS_LINK_INFO) != 0) {
			int start = in.position();
			int linkInfoSize = in.getInt(start);
			int linkInfoFlags = in.getInt(start + 8);
			if ((linkInfoFlags & 0x01) != 0) {
				basePath = readAnsi(in, start + in.getInt(start + 16));
			}
			in.position(start + linkInfoSize);
		}
		boolean unicode = (flags & IS_UNICODE) != 0;
		String relativePath = null;
		String args = null;
		if ((flags & HAS_NAME) != 0) {
			readString(in, unicode);
		}
		if ((flags & HAS_RELATIVE_PATH) != 0) {
			relativePath = readString(in, unicode);
		}
		if ((flags & HAS_WORKING_DIR) != 0) {
			readString(in, unicode);
		}
		if ((flags & HAS_ARGUMENTS) != 0) {
			args = readString(in, unicode);
		}
		if ((flags & HAS_ICON_LOCATION) != 0) {
			readString(in, unicode);
		}
		this.path = basePath != null ? basePath : relativePath;
		this.arguments = args;
	}

	private static String readAnsi(ByteBuffer in, int offset) {
		int end = offset;
		while (in.get(end) != 0) {
			end++;
		}
		byte[] bytes = new byte[end - offset];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = in.get(offset + i);
		}
		return new String(bytes, ANSI);
	}

	private static String readString(ByteBuffer in, boolean unicode) {
		int count = in.getShort() & 0xffff;
		byte[] bytes = new byte[unicode ? count * 2 : count];
		in.get(bytes);
		return new String(bytes, unicode ? UTF16LE : ANSI);
	}

	public void save() {
		if (path == null) {
			throw new Win32Exception("no target path for " + file);
		}
		try {
			byte[] data = build();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new Win32Exception("could not write " + file, e);
		}
	}

	private byte[] build() throws IOException {
		String workingDir = new File(path).getParent();
		int flags = HAS_LINK_INFO | IS_UNICODE;
		if (workingDir != null) {
			flags |= HAS_WORKING_DIR;
		}
		if (arguments != null) {
			flags |= HAS_ARGUMENTS;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		header.putInt(HEADER_SIZE);
		header.put(LINK_CLSID);
		header.putInt(flags);
		header.putInt(0x20); // FILE_ATTRIBUTE_ARCHIVE
		header.position(60);
		header.putInt(1); // SW_SHOWNORMAL
		out.write(header.array());

		// LinkInfo with a volume id and the local base path, ANSI encoded
		byte[] basePath = path.getBytes(ANSI);
		int volumeIdSize = 0x11;
		int headerSize = 0x1C;
		int localBasePathOffset = headerSize + volumeIdSize;
		int commonPathSuffixOffset = localBasePathOffset + basePath.length + 1;
		int linkInfoSize = commonPathSuffixOffset + 1;
		ByteBuffer linkInfo = ByteBuffer.allocate(linkInfoSize).order(ByteOrder.LITTLE_ENDIAN);
		linkInfo.putInt(linkInfoSize);
		linkInfo.putInt(headerSize);
		linkInfo.putInt(0x01); // VolumeIDAndLocalBasePath
		linkInfo.putInt(headerSize); // VolumeIDOffset
		linkInfo.putInt(localBasePathOffset);
		linkInfo.putInt(0); // CommonNetworkRelativeLinkOffset
		linkInfo.putInt(commonPathSuffixOffset);
		linkInfo.putInt(volumeIdSize);
		linkInfo.putInt(3); // DRIVE_FIXED
		linkInfo.putInt(0); // DriveSerialNumber
		linkInfo.putInt(0x10); // VolumeLabelOffset
		linkInfo.put((byte) 0); // empty volume label
		linkInfo.put(basePath);
		linkInfo.put((byte) 0);
		linkInfo.put((byte) 0); // empty common path suffix
		out.write(linkInfo.array());

		if (workingDir != null) {
			writeString(out, workingDir);
		}
		if (arguments != null) {
			writeString(out, arguments);
		}
		out.write(new byte[4]); // terminal block
		return out.toByteArray();
	}

	private static void writeString(ByteArrayOutputStream out, String s) throws IOException {
		int count = s.length();
		out.write(count & 0xff);
		out.write((count >>> 8) & 0xff);
		out.write(s.getBytes(UTF16LE));
	}
}
