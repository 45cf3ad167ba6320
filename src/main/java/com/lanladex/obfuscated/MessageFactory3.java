/*
 * Maps a short type code to a new object of the class listed for it, covering element, record,
 * message, transaction and exception types, and plugs into ObjectFactory through registerFactory.
 * The static register method passes one new factory to registerFactory for each of its two keys,
 * and createHandler does the lookup in a single switch. Every matched code yields a freshly
 * constructed object and every other code yields null. The class declares no fields, so the two
 * registered instances behave the same for every code.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.contentserver.ContentNotFoundException;
import com.lanladex.domain.content.remote.lists.FragmentListNotFoundException;
import com.lanladex.domain.identity.internal.server.exceptions.GroupNameTooShortException;
import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.domain.identity.relation.RelationUpdateException;
import com.lanladex.domain.identity.users.CodeFamilyException;
import com.lanladex.domain.identity.users.PromocodeAlreadyUsedExecption;
import com.lanladex.domain.identity.users.PromocodeDiscountOnlyException;
import com.lanladex.domain.identity.users.PromocodeException;
import com.lanladex.domain.identity.users.PromocodeLacieAlreadyUsedException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;
import com.lanladex.domain.meta.exception.BadMachineStampException;
import com.lanladex.domain.meta.exception.BadStampsException;
import com.lanladex.domain.meta.exception.ElementAlreadyExistingException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.exception.ServerCommitException;
import com.lanladex.domain.meta.exception.UserDeletedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

/**
 * a handler factory for networkmessages
 */
public class MessageFactory3 extends ObjectFactory {

  /**
   * Registers factory instances for message creation
   */
  public static void register() {
    // The same factory is registered under both 0 and 1000. What these keys select is decided by
    // registerFactory.
    registerFactory(new MessageFactory3(), (short) 0);
    // Each key gets its own instance rather than a shared one. Since createHandler reads no
    // instance state, either instance returns the same kind of object for a given code.
    registerFactory(new MessageFactory3(), (short) 1000);
  }

  /**
   * Returns a new object on every call, built with the class's no-argument constructor, so no two
   * callers share an instance and the method puts no data into it beyond choosing its class. The
   * return type is BinaryObject, so every class named here, the exception classes included, must
   * be a BinaryObject subtype for this to compile.
   */
  @Override
  public BinaryObject createHandler(short code) {
    // Codes in the gaps, such as 7, 8, 14 and 16, have no type and fall through to default.
    switch (code) {
      // Labels are matched against the exact code, with no ranges. A new type therefore needs its
      // own case with a code not yet used, and the compiler rejects a second label with the same
      // constant. Code 0 has no case, so createHandler(0) returns null even though 0 is also one
      // of the keys passed to registerFactory.
      case 1:
        return new FileElement();
      case 2:
        return new FolderNode();
      case 3:
        return new UserElement();
      case 4:
        return new FolderElement();
      case 5:
        return new GroupElement2();
      case 6:
        return new KeyedElement7();
      case 9:
        return new FriendsCategory();
      case 10:
        return new ElementClearanceList();
      case 11:
        return new CommentElement();
      case 12:
        return new ImageSource();
      case 13:
        return new ContentRecord();
      case 15:
        return new FavoritesFolder();
      case 18:
        return new KeyedElement2();
      case 25:
        return new ChildGroup();
      case 26:
        return new MachineBackupFolder();
      case 27:
        return new RecycleBin();
      case 28:
        return new KeyedElementMap();
      case 29:
        return new BackupsMessage();
      case 30:
        return new Message30();
      case 31:
        return new BackupFolderElement();
      case 33:
        return new TransferRecord();
      case 34:
        return new Message34();
      // Codes 35 to 50 have no case, so they reach default and return null.
      case 51:
        return new PasswordProtectedKeyElement();
      case 52:
        return new FolderKeyRing();
      case 53:
        return new LinkedCryptreeNode();
      case 54:
        return new Message54();
      case 55:
        return new SegmentIndexMessage();
      case 56:
        return new SocketKeyRing();
      case 58:
        return new CheckedBlock();
      case 59:
        return new GroupClearances();
      case 61:
        return new AllFriendsElement();
      case 62:
        return new ElementLink();
      case 63:
        return new Group2();
      case 65:
        return new GroupMember();
      case 66:
        return new KeyedElement();
      case 67:
        return new KeyChainElement();
      case 70:
        return new MultiFieldRecord();

      // Code 71 has no case; the blank lines between some cases do not change how the switch
      // matches.
      case 72:
        return new EntryListRecord();

      case 73:
        return new KeyedElementPacket();
      case 74:
        return new SimpleRecord2();
      case 75:
        return new ExtendedRecord();
      case 76:
        return new SimpleRecord();
      case 77:
        return new ElementKeyData();

      case 80:
        return new InviteFriendMessage();

      case 81:
        return new StringField();

      case 82:
        return new NotificationPacket();
      case 85:
        return new CredentialsRecord();
      case 86:
        return new StringMapRecord();

      // Codes 87 to 97 and 99 have no case and return null.
      case 98:
        return new Message98();
      case 100:
        return new CreateProtectedElementTransaction();
      case 102:
        return new LoginCommand();
      case 103:
        return new AddCommentTransaction();
      case 104:
        return new SerializedRecordMessage();
      case 105:
        return new DeleteElementsTransaction();
      case 107:
        return new Message107();
      case 108:
        return new DescribedItemMessage();
      case 109:
        return new CompositeRecord();
      case 110:
        return new AccessRightsElement();
      case 111:
        return new SetFolderVersionMessage();
      case 112:
        return new ContentUpdateRecord();
      case 113:
        return new CreateFolderTransaction();
      case 114:
        return new MoveTransaction();
      case 116:
        return new Message116();
      case 118:
        return new MoveItemsTransaction();
      case 119:
        return new Message119();
      case 120:
        return new Message120();
      case 121:
        return new Message121();
      case 122:
        return new ElementAccessRightsTransaction();
      case 123:
        return new ManageAccessRightsTransaction();
      case 124:
        return new CommentElementOperation();
      case 125:
        return new DeprecatedTransaction();
      case 127:
        return new AddLinksTransaction();
      case 134:
        return new FileKeyRecord();
      case 135:
        return new ElementCreateTransaction();
      case 140:
        return new ElementDecline();
      case 143:
        return new OpenStateCommand();
      case 145:
        return new RefTask();
      case 146:
        return new SetTextAction();
      case 147:
        return new ItemUpdateOperation();
      case 149:
        return new RenameItemTransaction();
      case 150:
        return new KeyBatchOperation();
      case 151:
        return new ImportElementTransaction();
      case 153:
        return new AccessChangeTransaction();
      case 154:
        return new SyncRecord();
      case 157:
        return new Message157();
      case 158:
        return new ElementGroup();
      case 159:
        return new MultiEntryItem();
      case 162:
        return new CommentAccessRequest();
      case 163:
        return new ElementCopyOperation();
      case 165:
        return new GroupPostings();
      case 167:
        return new OverflowPostTransaction();
      case 168:
        return new KeyedLink();
      case 170:
        return new ElementAccessTransaction();
      case 171:
        return new InvitationAction();
      case 172:
        return new KeyGrantElement();
      case 173:
        return new CreateElementTask();
      case 174:
        return new GroupClearanceTransaction();
      case 175:
        return new MemberInviteTransaction();
      case 176:
        return new ConfirmMembersTransaction();
      case 177:
        return new MultiKeyElement();
      case 178:
        return new DeclineRelationTransaction();
      case 179:
        return new OpenStateMessage();
      case 180:
        return new ManageAccessTransaction();
      case 181:
        return new IndexedItemRecord();
      // 182 creates the same type as 119, so two codes map to one class.
      case 182:
        // Both 120 and 182 produce Message120, so the class of the returned object does not show
        // which of the two codes was requested.
        return new Message120();
      case 183:
        return new ElementDeleteTransaction();
      case 184:
        return new KeyedItemRecord();

      case 185:
        return new Message185();

      case 186:
        return new Message186();
      case 187:
        return new Message187();
      case 188:
        return new ListPayloadMessage();
      case 189:
        return new AdminWarning();
      case 190:
        return new Message190();
      case 191:
        return new GroupMemberRepair();
      case 192:
        return new SetAccessRights();
      case 193:
        return new ItemCreationTransaction();
      case 194:
        return new ElementRemovalTransaction();
      case 195:
        return new Message195();
      case 196:
        return new ElementTransaction2();
      case 197:
        return new SetFlagMessage();
      case 198:
        return new EntryListNode();
      case 199:
        return new ElementKeyListNode();
      case 200:
        return new AddKeyTransaction();
      case 201:
        return new AclMessage();
      case 210:
        return new ListEntryPacket();
      case 211:
        return new WriteAccessRequest();
      case 212:
        return new DataMessage();
      case 214:
        return new DataLinkTransaction();
      case 215:
        return new BackupScheduleTask();
      case 216:
        return new TransferTransaction();
      case 217:
        return new ChangeAccessOperation();
      case 218:
        return new Message218();
      case 219:
        return new DeleteKeysOperation();
      case 220:
        return new ApiItemUpdate();
      case 221:
        return new Message221();
      case 222:
        return new ElementKeySelectionMessage();
      case 223:
        return new ElementDecryptTransaction();
      case 224:
        return new ElementKeyPairMessage();
      case 225:
        return new KeyAddTransaction();
      case 226:
        return new BackupFolderAction();
      case 227:
        return new SetBackupIntervalTransaction();
      case 228:
        return new TimestampElementOperation();
      case 229:
        return new DeleteElementTransaction();
      case 230:
        return new SecretKeyTransaction();
      case 231:
        return new Message231();
      case 232:
        return new ElementPairOperation();
      case 233:
        return new ElementKeyUpdate();
      case 234:
        return new KeyTransferMessage();

      case 235:
        return new ElementUpdate();

      case 236:
        return new ElementKeyUpdate2();

      case 237:
        return new ElementKeyTransaction();
      case 238:
        return new UserAccessTransaction();
      case 239:
        return new EditElementCheck();
      case 240:
        return new SetWriteAccessOperation();
      case 241:
        return new EditElementTransaction();
      case 242:
        return new ImportFolderTransaction();
      // The block of codes in the hundreds stops at 242; codes 243 to 299 have no case and return
      // null.
      case 300:
        return new BackupElement();
      case 301:
        return new Message301();
      case 302:
        return new ProfileExtras();

      case 303:
        return new GroupElement();
      case 304:
        return new Message304();
      case 305:
        return new Message305();
      case 306:
        return new MachineInfoMessage2();
      case 307:
        return new Message307();
      case 308:
        return new ChangeEvent();
      case 309:
        return new PendingList();
      case 310:
        return new ElementChain();
      case 311:
        return new GroupCryptree();
      case 312:
        return new ElementReference();
      case 313:
        return new StoragePurchase();
      case 314:
        return new Message314();
      case 315:
        return new ProfileRecord();

      case 316:
        return new Message316();
      case 317:
        return new ElementKeyPairElement();
      case 318:
        return new RelationWantsRequest();
      case 319:
        return new UserQuota();
      case 320:
        return new NodeEarnings2();
      case 321:
        return new ContactInfo();
      case 322:
        return new NamedElement();
      case 323:
        return new ElementMapBlock();
      case 324:
        return new Attributes();

      // Codes 1000 and above cover local item, file, transfer and listing types.
      case 1007:
        return new Message1007();
      // Apart from 1007, the local types come in groups starting at 1101, 1206, 1301, 1397, 1500
      // and 1700, and codes between and inside these groups that have no label return null.
      case 1101:
        return new VersionedElement();
      case 1104:
        return new ActionEntryMessage();
      case 1108:
        return new BlockLayout();
      case 1120:
        return new LocalFileSource();
      case 1121:
        return new UrlResource();
      case 1122:
        return new NamedFileData();
      case 1123:
        return new TextFileItem();
      case 1124:
        return new NamedFile();
      case 1206:
        return new Item();
      case 1207:
        return new ItemArrayMessage2();
      case 1209:
        return new TransferJob();
      case 1210:
        return new ItemDownloadBundleJob();
      case 1215:
        return new UploadsMessage();
      case 1216:
        return new KeyStatusEntry();
      case 1301:
        return new ChangeSet();
      case 1302:
        return new ItemArrayMessage();
      case 1397:
        return new KeyMapping();
      case 1398:
        return new ElementListing();
      case 1399:
        return new FolderSyncMessage();
      case 1400:
        return new ItemListContainer();
      // The label is the constant GrantList.TYPE rather than a literal. It must be a compile-time
      // constant that fits in a short, and if its value ever equals another label in this switch
      // the class stops compiling.
      case GrantList.TYPE:
        return new GrantList();
      case 1402:
        return new ElementLinksMessage();
      case 1403:
        return new FriendAffect();
      case 1404:
        return new FileContentRecord();
      case 1405:
        return new ElementListMessage();
      case 1406:
        return new ElementCollection();
      case 1407:
        return new NamedElementMessage();
      case 1408:
        return new ElementPathMessage();
      case 1409:
        return new EntryListElement();
      case 1410:
        return new DescriptionRecord();
      case 1411:
        return new PayloadMessage2();
      case 1412:
        return new FileSetRecord();
      case 1413:
        return new AccountDetails2();
      case 1414:
        return new ElementKeyListMessage2();
      case 1415:
        return new ShareContainer();
      case 1416:
        return new BackupSchedule();
      case 1417:
        return new FilePatternFilter();
      // Codes 1418 and 1419 have no case and return null.
      case 1420:
        return new ElementSubscription();
      case 1421:
        return new KeyCollectingFilter();
      case 1422:
        return new LockStateList();
      case 1423:
        return new NestedPacket();

      case 1425:
        return new MachineKeyMessage();
      // Codes 1424 and 1426 to 1439 have no case and return null.
      case 1440:
        return new ElementRef();
      case 1441:
        return new ElementSyncPacket();
      case 1500:
        return new Message1500();
      case 1501:
        return new Score();
      case 1502:
        return new StatsElement();
      case 1700:
        return new UserInfoElement();
      case 1701:
        return new ElementDataMessage();
      case 1702:
        return new UserPeriodMessage();

      // Codes 1800 to 1831 create exception types, so errors can be sent and recreated as objects.
      // 1817, 1825 and 1826 are not assigned.
      case 1800:
        return new ElementException();
      // Each exception class is created with its no-argument constructor, so this method gives it
      // no message, cause or element.
      case 1801:
        return new ElementNeverExistedException();
      case 1802:
        return new ElementDeletedException();
      case 1803:
        return new ContentNotFoundException();
      case 1804:
        return new FragmentListNotFoundException();
      case 1805:
        return new GroupNameTooShortException();
      case 1806:
        return new PromocodeException();
      case 1807:
        return new CodeFamilyException();
      case 1808:
        return new PromocodeAlreadyUsedExecption();
      case 1809:
        return new PromocodeDiscountOnlyException();
      case 1810:
        return new PromocodeLacieAlreadyUsedException();
      case 1811:
        return new ServerCommitException();
      case 1812:
        return new BadMachineStampException();
      case 1813:
        return new BadStampsException();
      case 1814:
        return new UserDeletedException();
      case 1815:
        return new UsernameHasBeenTakenException();
      case 1816:
        return new QuotaExceededException();
      case 1818:
        return new RelationUpdateException();
      case 1819:
        return new TransactionExecutionException();
      case 1820:
        return new TransactionSilentAbortException();
      case 1821:
        return new InvalidEmailAddressException();
      case 1822:
        return new ElementAlreadyExistingException();
      case 1823:
        return new ElementUndecryptableException();
      // RemoteOperationException and the classes for 1827 to 1831 are referenced without an
      // import, so they resolve in this class's own package, unlike the domain exceptions imported
      // above.
      case 1824:
        return new RemoteOperationException();
      case 1827:
        return new CopyableRmiException();

      case 1828:
        return new RemoteFailureException();
      case 1829:
        return new SerializableFault();
      case 1830:
        return new TransactionFailedException();
      // 1831 is the highest code matched. Any larger code, and any negative short, since every
      // label here is positive, falls through to default.
      case 1831:
        return new UnsupportedTypeException();
      // Unknown codes return null rather than throwing, so callers must check for null.
      default:
        return null;
    }
  }
}
