/*
 * Dialog model for creating a folder under a given ContextItem. The header names the parent,
 * setNewName stores the typed name and fires a change, and getValidationResult checks that name
 * against the parent through validateFolderName. getFolderName turns the name into a SafeFileName,
 * and getTargetPath asks the parent to create a new folder.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.service.model.ItemEmptyException;

public class FolderCreateRequest extends AbstractDialog
{
	private String folderName;

	private ContextItem folder;

	String newName;

	public FolderCreateRequest( ContextItem folder )
	{
		this.folder = folder;
		// The parent's name is read once here and used in the header.
		folderName = folder.getNameOrDefault();
	}

	@Override
	public FeedbackModel createDialogInfo()
	{
		return new ErrorStateCondition( this );
	}

	@Override
	public DialogDescription getHeader()
	{
		return new DialogDescription( LocalizedMessages
				.getString( "FileCreateFolderAction.1" ), LocalizedMessages
				.getString( "FileCreateFolderAction.2", folderName ) );
	}

	@Override
	public String getTitle()
	{
		return LocalizedMessages.getString( "FileCreateFolderAction.1" );
	}

	public void setNewName( String newName )
	{
		this.newName = newName;
		fireChanged();
	}

	public SafeFileName getFolderName()
	{
		return SafeFileName.fromString( newName );
	}

	public String getTargetPath()
	{
		try
		{
			return folder.createNewFolder();
		}
		catch ( ItemEmptyException e )
		{
			return "";
		}
	}

	/**
	 * Checks run in a fixed order and the first failure is returned: empty, leading or trailing
	 * space, trailing dot, more than 1024 characters, non-portable characters, then an existing
	 * child with that name. For example, " a." fails the space check before the dot check. A null
	 * return means no problem was found.
	 */
	public static ValidationResult validateFolderName( ContextItem parent,
			String folderName )
	{
		// A null name returns no result at all, while the empty string below is reported as an
		// error.
		if ( folderName == null )
			return null;

		if ( folderName.equals( "" ) )
			return new ValidationResult( MessageSeverity.ERROR, LocalizedMessages
					.getString( "CreateSynchronizationDialog.LanladexFolderEmpty" ) );

		if ( folderName.startsWith( " " ) || folderName.endsWith( " " ) )
			return new ValidationResult( MessageSeverity.ERROR, LocalizedMessages
					.getString( "CreateSynchronizationDialog.LanladexFolderHasEnclosingWhitespaces" ) );

		if ( folderName.endsWith( "." ) )
			return new ValidationResult( MessageSeverity.ERROR, LocalizedMessages
					.getString( "CreateSynchronizationDialog.LanladexFolderHasEndingDot" ) );

		// Exactly 1024 characters passes; 1025 characters fails.
		if ( folderName.length() > 1024 )
			return new ValidationResult( MessageSeverity.ERROR, LocalizedMessages
					.getString( "CreateSynchronizationDialog.LanladexFolderTooLong",
							String.valueOf( 1024 ) ) );

		if ( !FileName.isPortableString( folderName ) )
			return new ValidationResult( MessageSeverity.ERROR, LocalizedMessages
					.getString( "CreateSynchronizationDialog.FolderNameInvalid",
							folderName, FileName.describeIllegalChars( folderName ) ) );

		// The existence check runs only after the syntax checks pass. An empty parent counts as no
		// conflict, and an InvalidFileNameException from intern is rethrown unchecked.
		try
		{
			FileName fileName = FileName.intern( folderName );
			if ( parent.existsChild( fileName ) )
				return new ValidationResult( MessageSeverity.ERROR, LocalizedMessages
						.getString( "CreateSynchronizationDialog.LanladexFolderExisting",
								folderName ) );
		}
		catch ( ItemEmptyException e )
		{
			return null;
		}
		catch ( InvalidFileNameException e )
		{
			throw new RuntimeException( e );
		}

		return null;
	}

	public ValidationResult getValidationResult()
	{
		return validateFolderName( folder, newName );
	}
}
