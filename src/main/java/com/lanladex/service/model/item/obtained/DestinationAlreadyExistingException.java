/*
 * An IOException that carries the destination File it was raised for and returns it from getFile,
 * with no detail message set.
 */
package com.lanladex.service.model.item.obtained;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("serial")
public class DestinationAlreadyExistingException extends IOException{

	private File destination;
	
	public DestinationAlreadyExistingException(File destination) {
		this.destination = destination;
	}
	public File getFile() {
		return destination;
	}
}
