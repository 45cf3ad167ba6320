/*
 * A transaction of type 134 that creates a machine backup folder under a given folder and records
 * the new folder's full key. The folder's name is first made unique by the key manager, which also
 * runs as an extra step after the parent's steps. The body is framed by one count byte followed by
 * the entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FileKeyRecord extends AbstractTransaction {

  private File file;
  private SafeFileName parent;
  private KeyKey fullKey;
  private long offset;
  private BaseTargetFinder keyManager;

  @Override
  protected void addSteps( ArrayList list ) {
    super.addSteps( list );
    list.add( keyManager );
  }

  @Override
  protected void runSteps( ElementBranch element ) throws TransactionFailedException2 {
    FolderNode fsiFolder = (FolderNode) element.getArguments()[0];
    // When the folder's key is an identity type, the folder itself serves as the store; otherwise
    // the caller must pass the store as the second argument.
    ElementStore serverSession = fsiFolder.getKey().isIdentityType() ? (ElementStore) fsiFolder : (ElementStore) element.getArguments()[1];
    parent = (SafeFileName) keyManager.createUniqueName( fsiFolder, parent );
    MachineBackupFolder backupFolder = new MachineBackupFolder( serverSession, fsiFolder, DataApplication.getCurrentFrontend().getSettings(), this.file, this.parent, element );
    backupFolder.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis() );
    // A negative offset leaves the new folder's schedule offset as it is.
    if( offset >= 0 ) {
      backupFolder.getSchedule().setOffset( offset );
    }
    element.addElement( backupFolder );
    // Registration needs the new folder's key, so it comes after the folder is built and added.
    keyManager.register( fsiFolder, parent, backupFolder.getKey() );
    this.fullKey = backupFolder.getFullKey();
    fsiFolder.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis() );
    Analytics.track( new TimestampMessage( getInstanceKey().toLong() ) );
  }

  @Override
  public short getType() {
    return 134;
  }

  @Override
  public int readBody( ByteBuffer buffer ) {
    int result = super.readBody( buffer );

    // The count is a signed byte, so at most 127 entries are read; the returned length adds 1 for
    // this byte to the parent's length.
    byte valuecount = buffer.get();
    for( int i = 0; i < valuecount; i++ ) {
      int v_offset = BinaryCodec.readEncodedShort( buffer );
      int v_size = buffer.getInt();
      int start = buffer.position();
      addEntry( buffer, v_offset, v_size, result );
      checkReadLength( buffer, start, v_offset, v_size );
    }
    return result + 1;
  }

  @Override
  public int writeBody( ByteBuffer buffer ) {
    int result = super.writeBody( buffer );
    writeEntries( buffer, (byte) 0, reserveByte( buffer ), result );
    return result + 1;
  }


}
