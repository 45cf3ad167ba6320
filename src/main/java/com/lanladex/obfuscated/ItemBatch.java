/*
 * Bundles a FolderSummary with a RequestHandler and creates an empty pending list beside them.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

public class ItemBatch {
	private RequestHandler m_context;
	private ArrayList m_pending;
	private FolderSummary m_folder;

	public ItemBatch(FolderSummary folder, RequestHandler ctx) {

		m_context = ctx;
		m_folder = folder;
		m_pending = new ArrayList();
	}
}
