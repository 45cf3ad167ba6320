/*
 * Supplies the data side of an avatar picker for type 5 (the "User" folder) or type 6 (the "Group"
 * folder). It lists candidate icons, records a choice, deletes local icon files and returns a
 * default icon path. The constructor fixes the local directory and the type. listIcons reads that
 * directory through MediumImageFilter and then, for types 5 and 6, appends thumbnails from the
 * remote avatar folder. The selection lives in two fields that only select sets.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper class for choosing icons for a group or a user, without the GUI part
 * 
 * 
 */
public class AvatarIconChooser extends AbstractDialog {

	/**
	 * path to current loaded avatars directory
	 */
	private String directory = null;

	/**
	 * the current type
	 */
	private byte avatarType;

	private boolean hasSelection = false;
	private FileThumbnail selected = null;
	
	public AvatarIconChooser(SettingsStore settingsStore, byte avatarType) {
		// The local avatar directory is looked up once from the settings store, keyed by the
		// avatar type, and is not re-read later.
		this.directory = settingsStore.getLocaleText(avatarType);
		this.avatarType = avatarType;
	}

	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages
				.getString("ChooseIconDialogFacade.0"), LocalizedMessages
				.getString("ChooseIconDialogFacade.1"));
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("ChooseIconDialogFacade.2");
	}

	public String getDirectory() {
		return this.directory;
	}

	/**
	 * Retrieves a list of all the available avatars, the local ones
	 * followed by the remote ones.
	 */
	public ArrayList listIcons() {
		String path = getDirectory();
        File dir = new File(path);
        // Creates the directory if it is absent. listFiles can still return null if the path is
        // not a readable directory, which the null check below handles.
        dir.mkdirs();
        
        MediumImageFilter filter = new MediumImageFilter(this);
		ArrayList fileList = new ArrayList();
		
        File[] files = dir.listFiles(filter);
		if (files != null) {
	        for (File file : files) {
	        	if (file.exists()) {
	        		fileList.add(new FileThumbnail(file));
        		}
			}
		}
		
		// Remote lookup failures are swallowed, so the local thumbnails are still returned, along
		// with any remote ones added before the failure. An interrupt restores the thread's flag
		// and returns the partial list.
		try {
	        switch (this.avatarType) {
			case 5:
				addRemoteAvatars(fileList, "User");
				break;
			case 6:
				addRemoteAvatars(fileList, "Group");
				break;
			default:
				// no default
				break;
	        }
		} catch (ItemEmptyException e) {
			// Ignore, no remote avatars available
        } 
		catch (NoMatchFoundException e) {
			// Ignore, no remote avatars available
        } catch (InterruptedException e) {
	        Thread.currentThread().interrupt();
        }
		
        return fileList;
	}

	private void addRemoteAvatars(List list, String avatarSubDir) throws ItemEmptyException, NoMatchFoundException, InterruptedException {
		try {
			ShareableItem remoteFolder = (ShareableItem) 
					ElementFacade.getInstance().fetchElementFiltered(new NamePath("Lanladex Avatars", avatarSubDir), null, true);
			Collection avatars = remoteFolder.listItems(false);
			// Only items whose type code is 0 become thumbnails. An item that throws
			// ItemEmptyException is skipped without stopping the loop.
			for (AbstractItem element : (List<AbstractItem>)avatars) {
		        try {
					if (element.getTypeCode() == 0) {
						list.add(new FileThumbnail((FilePreview) element));
					}
                }
				catch (ItemEmptyException e) {
					//No loaded yet, skip
                }
			}
		} catch (InvalidFileNameException e) {
			throw new ApplicationRuntimeException(e);
		} 
    }

	public void select(FileThumbnail avatarIcon) {
		this.selected = avatarIcon;
		// hasSelection stays true after the first call, even if null is passed later.
		this.hasSelection = true;
    }
	
	public FileThumbnail getSelected() {
		return selected;
	}
	
	public boolean isSelected() {
	    return this.hasSelection;
    }
	
	public boolean deleteIcons(String avatarName) {
		File file_large = null;
		File file_medium = null;
		File file_tiny = null;
		boolean deleted1 = false, deleted2 = false, deleted3 = false;
		file_large = new File(getDirectory(), avatarName + "_large.jpg");

		file_medium = new File(getDirectory(), avatarName + "_medium.jpg");

		file_tiny = new File(getDirectory(), avatarName + "_tiny.jpg");

		// All three deletes run before the result is tested, so for the name "me", me_large.jpg,
		// me_medium.jpg and me_tiny.jpg are each tried. The method returns true if at least one of
		// them was removed.
		deleted1 = file_large.delete();
		deleted2 = file_medium.delete();
		deleted3 = file_tiny.delete();
		if (deleted1 || deleted2 || deleted3)
			return true;
		else
			return false;
	}
	
	public String getIconOwner() {
		String path = null;
		// Any type other than 5 or 6 has no default icon and fails with
		// ApplicationRuntimeException.
		switch (this.avatarType) {
        case 5:
	        path = "avatars/user.png";
	        break;
        case 6:
        	path = "avatars/group.png";
        	break;
        default: 
        	throw new ApplicationRuntimeException();
        }
	    return path;
    }
	
	public boolean isUserAvatar() {
		if (this.avatarType == 5) {
			return true;
		} else {
			return false;
		}
	}
}
