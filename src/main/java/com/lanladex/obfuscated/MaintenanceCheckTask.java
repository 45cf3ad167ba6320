/*
 * Menu action that downloads a zipped maintenance list, picks out the file keys recorded for the
 * current account and checks each file's maintenance state. Files whose content is neither
 * maintained nor has a last part are queued for upload again. A progress dialog is shown during
 * the check. A feedback dialog then lists one line per reported file and a count of files that
 * could not be checked.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.filecontent.exception.FileAlreadyUploadedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Trigger uploads for everything that is missing or due for maintenance.
 *
 */
public class MaintenanceCheckTask extends MenuAction
{
	@Override
	protected void performAction(Selection target, int arg)
			throws FeedbackException
		{
			try
			{
				// A null list means the downloaded list holds no record for this account, and this
				// is reported as all files being properly maintained.
				List keys = downloadMaintenanceList(ElementFacade.getAccountSettings().getKey());
				if (keys != null)
				{
					DialogParams maintenanceDialog = new DialogParams("Checking maintenance status", "Checking the maintenance status of your files...");	
					maintenanceDialog.incrementProgress(keys.size());
					FacadeApplication.getMainWindow().showDialog(this.getShell(), maintenanceDialog);
					ArrayList maintainFiles = new ArrayList();
					String message = this.checkFiles(keys, maintainFiles, maintenanceDialog);
					maintenanceDialog.done();
					ExceptionBase dialog = new ExceptionBase(new FeedbackException("Maintenance status", message, false));
					FacadeApplication.getMainWindow().showFeedbackDialog(this.getMainFacade(), dialog, maintainFiles);
				}
				else
				{
					FacadeApplication.getMainWindow().showError(new FeedbackException("Maintenance status", "All files are properly maintained.", false));
				}
			}
			catch (TaskAbortedException e)
			{
				// A cancelled check ends quietly without showing any dialog.
				return;
			}
			catch (IOException e)
			{
				// Download or read failures reach the user as a FeedbackException that wraps the
				// IOException.
				throw new FeedbackException(e);
			}
		}

		/**
		 * Adds all missing keys to the upload queue and returns a summary of the operation.
		 * @param keys
		 * @param interestingFiles
		 * @param maintenanceDialog 
		 * @return a summary of the operation.
		 */
		private String checkFiles(List keys, ArrayList interestingFiles,
			DialogParams maintenanceDialog) throws TaskAbortedException
		{
			StringBuilder summary = new StringBuilder();
			summary.append("Checking the maintenance status of all your files:\n(doubleclick a filename to navigate to its location)\n\n");
			// Counts files whose state could not be determined; the total is reported as one line
			// after the loop.
			int unchecked = 0;
			for (Iterator iter = keys.iterator(); iter.hasNext();)
			{
				KeyKey key = (KeyKey) iter.next();
				ElementHolder element = ElementFacade.getInstance().getNode(key);
				if (element instanceof FilePreview)
				{
					String path = "";
					FilePreview file = (FilePreview) element;
					try
					{
						// waitUntilReady throws IOException undeclared; this lets it be caught
						if (false) {
							throw (IOException) null;
						}
						file.waitUntilReady(0);
						maintenanceDialog.setDetailText(file.getDisplayName(true));
						path = file.getPath().toString();
						if (file.getOrCreateContent().isMaintained(true))
						{
							summary.append("Maintenance succeeded:  ");
						}
						else
						{
							// A file that is not maintained but has a last part counts as still
							// running. Without a last part, reportFailure queues a new upload and
							// writes the failure text.
							if (file.getOrCreateContent().getSource().getLastPart() != null)
							{
								summary.append("Maintenance running:  ");
							}
							else
							{
								this.reportFailure(file, summary);
							}
						}
						// Each reported file gets its status text, its path and a newline, and it
						// is added to the list the feedback dialog lets the user navigate.
						summary.append(path);
						interestingFiles.add(file);
						summary.append('\n');
					}
					catch (InterruptedException e)
					{
						// the file is skipped
					}
					catch (ItemEmptyException e)
					{
						// An item reported as not existing is skipped silently; any other
						// empty-item case counts as unchecked.
						if (!e.doesNotExist())
						{
							++unchecked;
						}
					}
					catch (FileAlreadyUploadedException e)
					{
						// The path is still empty if this exception came before the path was read,
						// so the line then shows only the status text.
						summary.append("Maintenance succeeded:  ");
						summary.append(path);
						interestingFiles.add(file);
						summary.append('\n');						
					}
					catch (FileNotHereUploadException e)
					{
						this.reportFailure(file, summary);
						summary.append(path);
						interestingFiles.add(file);
						summary.append('\n');
					}
					catch (IOException e)
					{
						++unchecked;
					}					
				}
				maintenanceDialog.setMax(1L);				
			}
			// Writes this machine's settings back once after the loop.
			DataApplication.getCurrentFrontend().getSettings().save();
			if (unchecked > 0)
			{
				summary.append(unchecked + " files not checked\n");
			}
			summary.append("\nAll other files are properly maintained.");
			return summary.toString();
		}

		/**
		 * Schedules the file's full key for upload and appends failure text worded by whether the
		 * file is in the trash; the caller appends the path.
		 */
		private void reportFailure(FilePreview file, StringBuilder summary)
		{
			AppContext.getSettings().getUploadManager().scheduleUpload(file.getFullKey());
			if (file.isTrashed())
			{
				summary.append("Maintenance failed (file in trash, please reinsert or clear trash):  ");
			}
			else
			{
				summary.append("Maintenance failed (please reinsert this file):  ");
			}
		}

		/**
		 * Downloads the maintenance file and returns the entry for this user.
		 * @param accountKey
		 * @return the entry of the maintenance file for this user.
		 * @throws IOException
		 */
		private List downloadMaintenanceList(ElementKey accountKey) throws IOException
		{
			List result = null;
			URL downloadURL = new URL("https://" + (AppFlags.hasTestFlag() ? EServerType.WEB_SERVER.getLocalTestAddress(true, 0) : "files.example") + "/contents/owner/Restore/mlist.zip?key=ACCESS_KEY_PLACEHOLDER&dl=1&lang=de");
			ZipInputStream in = new ZipInputStream(downloadURL.openStream());
			// Only the first zip entry is read, and a zip with no entries is treated as an IO
			// failure.
			ZipEntry entry = in.getNextEntry();
			if (entry == null)
			{
				throw new IOException();
			}
			// The entry is a sequence of records: an account key, a 4-byte entry count, then that
			// many 18-byte keys.
			ByteBuffer inBuffer = ByteBuffer.wrap(IoUtils.readBytesAndClose(in));
			while (inBuffer.hasRemaining())
			{
				ElementKey listKey = ElementKey.createFromData(inBuffer);
				int size = inBuffer.getInt();
				// Rejects counts that cannot fit in the bytes left. With 100 bytes remaining, at
				// most 5 entries of 18 bytes are accepted.
				if (size < 0 || size > inBuffer.remaining() / 18)
				{
					throw new IOException();
				}
				// The first record whose key equals the account key is decoded and returned at
				// once, and later records are not read.
				if (accountKey.equals(listKey))
				{
					result = new ArrayList(size);
					for (int i = 0; i < size; i++)
					{
						result.add(KeyKey.createFromData(inBuffer));
					}
					return result;
				}
				else
				{
					// skips the entries of other accounts, 18 bytes each
					inBuffer.position(inBuffer.position() + size * 18);
				}
			}
			// This line is reached only when no record matches the account, so the result is null.
			return result;
		}

	}
