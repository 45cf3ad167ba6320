// Stand-in for org.cmc.music.common.ID3ReadException of the MyID3 tag library, which no registry
// serves: a tag could not be read.
package org.cmc.music.common;

public class ID3ReadException extends Exception {

	public ID3ReadException(String message, Throwable cause) {
		super(message, cause);
	}
}
