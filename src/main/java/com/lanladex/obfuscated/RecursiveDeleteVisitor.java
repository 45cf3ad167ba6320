/*
 * Element handler that walks a folder tree from a given root key and returns, for each visited
 * folder, the child keys to visit next. The root, and the elements chained from it through lastKey
 * and lastId, get special handling: their id is appended so the walk follows that chain. Other
 * roots and public roots are skipped. rethrow collects elements that turn out not to exist in
 * missingKeys. apply later strips those keys from the folder and its descendants and then
 * re-encrypts the folder.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RecursiveDeleteVisitor extends AbstractElementHandler
{

	private ElementKey rootKey;
	private ElementKey lastKey;
	private ElementKey lastId;
	/**
	 * Keys reported missing during the walk; apply uses them to prune the tree.
	 */
	private ArrayList missingKeys;

	public RecursiveDeleteVisitor(final ElementKey root)
	{
		assert root != null;
		rootKey = root;
		missingKeys = new ArrayList();
	}

	@Override
	public Collection handleElement(final Element2 e, final boolean isRoot)
	{
		if(isRoot && e.getKey().equals(rootKey))
		{
			NestedCollection result = new NestedCollection();
			// The root is cast to FolderNode, and its GROUP_A keys are the children to visit.
			result.addNested(((FolderNode)e).getKeySet()
					.getKeys(ElementTypeCodes.GROUP_A));
			// An element of a GROUP_E type ends the chain, and its id is not followed.
			if(!e.getKey().isOfTypes(ElementTypeCodes.GROUP_E))
			{
				lastKey = e.getKey();
				lastId = e.id();
				result.add(lastId);
			}
			return result;
		}
		if(isRoot)
		{
			// filter all other roots
			return null;
		}

		if(lastId != null && e.getKey().equals(lastId))
		{
			if(e.getKey().isOfTypes(ElementTypeCodes.GROUP_E))
			{
				return null;
			}
			// A new list is built so removing lastKey leaves the folder's own key set untouched
			// and the previous link in the chain is not visited again.
			Collection result = new ArrayList(
					((FolderNode)e).getKeySet()
					.getKeys(ElementTypeCodes.GROUP_A));
			result.remove(lastKey);
			lastKey = e.getKey();
			lastId = e.id();
			result.add(lastId);
			return result;
		}
		FolderNode f = ((FolderNode)e);
		if(f.isPublicRoot())
		{
			//don't delete public root
			return null;
		}
		// An ordinary folder returns its GROUP_A keys as they are, and each non-folder element is
		// cast to FolderNode here as well.
		return f.getKeySet()
				.getKeys(ElementTypeCodes.GROUP_A);
	}

	@Override
	public void rethrow(ElementException e) throws ElementException
	{
		// A missing element is recorded and the walk continues; any other failure is thrown on.
		if(e.doesNotExist())
		{
			missingKeys.add(e.getKey());
		}
		else
		{
			throw e;
		}
	}

	@Override
	public TargetLockMode getLockMode(Element2 key)
	{
		return TargetLockMode.TARGET;
	}

	public void apply(final FolderNode f, ElementBranch source)
			throws CryptreeException, ElementUndecryptableException,
			NullKeyElementException
	{
		// When the folder's owner key has element type 11, the owning user element in the same
		// branch has its counter incremented.
		if(f.getOwnerKey().getElementType() == 11)
		{
			final UserElement user = (UserElement)source
					.getEntryByKey(new KeyKey(f.getOwnerKey()));
			user.incrementCounter();
		}
		if(missingKeys.size() > 0)
		{
			removeMissingChildren(f, source);
		}
		// The folder's keys are brought up to date in the transaction once its dangling children
		// are gone.
		f.reencryptIfNeeded((Transaction2) source);
	}

	private void removeMissingChildren(FolderNode f, ElementBranch source)
	{
		List keys = f.getKeySet().getKeys(
				ElementTypeCodes.GROUP_A);
		List newKeys = new ArrayList(keys.size());
		for(Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			ElementKey key = (ElementKey)iterator.next();
			// Missing children are gathered for removal. Every other child is looked up in the
			// branch as a FolderNode and pruned recursively.
			if(missingKeys.contains(key))
			{
				newKeys.add(key);
			}
			else
			{
				removeMissingChildren((FolderNode)source.getEntryByKey(new KeyKey(f
						.getOwnerKey(), key)), source);
			}
		}
		// The removal runs once, after the loop has finished reading the key list, and covers all
		// missing keys of this folder.
		f.getKeySet().remove(
				(ElementKey[])newKeys.toArray(new ElementKey[0]));
	}
}
