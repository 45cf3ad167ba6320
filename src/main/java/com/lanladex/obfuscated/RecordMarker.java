// ServerTypeRecord implements this: its reply (ServerAddressRef, type 1 of ManagementMessageFactory) hands back the endpoints of the server asked for.
package com.lanladex.obfuscated;

public interface RecordMarker extends RemoteErrorListener {

	void setAddress(ServerEndpoints addresses);
}
