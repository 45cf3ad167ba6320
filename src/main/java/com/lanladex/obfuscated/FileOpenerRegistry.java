package com.lanladex.obfuscated;

import java.io.IOException;

// The service OpenPathTask asks (FacadeApplication.getService) for the system's opener of a path.
public interface FileOpenerRegistry {

	Opener getOpener(String path);

	interface Opener {
		void open(String path) throws IOException;
	}
}
