package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message type 305, written for LoginManager and LoginPanel: the remembered login (name, password,
 * remember flag), kept in the preferences.
 */
public class Message305 extends SerializableMessage {

	static final String PROPERTY = "LoginInfo";

	private String name;
	private String password;
	private boolean remembered;

	public Message305(String name, String password, boolean remembered) {
		this.name = name;
		this.password = password;
		this.remembered = remembered;
	}

	public Message305() {
		super();
	}

	/**
	 * The remembered login, or null when none is stored.
	 */
	public static Message305 getCurrent() {
		Object value = SettingsHolder.getPreferences().getProperty(PROPERTY);
		return value instanceof Message305 ? (Message305) value : null;
	}

	public static void setCurrent(Message305 info) {
		SettingsHolder.getPreferences().setProperty(PROPERTY, info);
	}

	public static Message305 loadDefault() {
		return getCurrent();
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public boolean isRemembered() {
		return remembered;
	}

	/**
	 * Opens an account root with the remembered name and password (LoginCredentials, as
	 * LoginHandler opens the share group at login).
	 */
	public LoginCredentials getCredentials() {
		return new LoginCredentials(null, name, password);
	}

	/**
	 * Logging in without asking needs a remembered name and password.
	 */
	public boolean isAutoLogin() {
		return remembered && name != null && password != null;
	}

	@Override
	public short getType() {
		return 305;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int l = super.readBody(in);
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(in);
			int id = in.getInt();
			int start = in.position();
			switch (id) {
			case 3373707:
				name = BinaryCodec.readUtf8String(in);
				break;
			case 1216985755:
				password = BinaryCodec.readUtf8String(in);
				break;
			case -522328435:
				remembered = BinaryCodec.readBoolean(in);
				break;
			default:
				addEntry(in, length, id, l);
			}
			checkReadLength(in, start, length, id);
		}
		return l + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int l = super.writeBody(out);
		byte count = 0;
		int countPos = reserveByte(out);
		if (name != null) {
			count++;
			int start = reserveLength(out, 3373707);
			BinaryCodec.writeUtf8String(name, out);
			patchLength(out, start);
		}
		if (password != null) {
			count++;
			int start = reserveLength(out, 1216985755);
			BinaryCodec.writeUtf8String(password, out);
			patchLength(out, start);
		}
		count++;
		int start = reserveLength(out, -522328435);
		BinaryCodec.writeBoolean(remembered, out);
		patchLength(out, start);
		writeEntries(out, count, countPos, l);
		return l + 1;
	}
}
