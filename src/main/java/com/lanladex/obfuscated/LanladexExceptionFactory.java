/*
 * Maps a short type code to a fresh, empty instance of one of many exception, settings, record and
 * message classes, and makes itself known to ObjectFactory under the value 2000. The class keeps
 * no fields, so the only mapping is the switch in createHandler, and calls never affect one
 * another. register() builds the instance and passes it to registerFactory. After that,
 * createHandler turns each incoming code into a new object of the listed class, or into null for a
 * code with no label.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NotInKeyRangeException;
import com.lanladex.common.exception.InvalidArgumentException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.exception.VetoException;
import com.lanladex.common.exception.LanladexObjectException;
import com.lanladex.common.rmi.exception.RemoteFeedbackException;
import com.lanladex.common.rmi.signature.InvalidSignatureException;

/**
 * Turns a short type code into a new, empty object of the matching class, ready to be filled from
 * its data.
 */
public class LanladexExceptionFactory extends ObjectFactory {

    /**
     * Static, so it can be called without an instance. The factory it builds holds no state, so a
     * second registration adds an instance that behaves exactly like the first.
     */
    public static void register() {
        // Each call registers another new instance under the value 2000.
        ObjectFactory.registerFactory(new LanladexExceptionFactory(), (short) 2000);
    }

    /**
     * Overrides the ObjectFactory hook, so every class constructed below must be a subtype of
     * BinaryObject or this method does not compile. Each call runs a constructor, so two calls
     * with the same code never return the same object.
     */
    @Override
    public BinaryObject createHandler(short type) {
        // Codes must stay unique, because Java rejects duplicate case labels. The ranges are not
        // contiguous: for example, 2505, 2509 and 2930 have no entry here.
        switch (type) {
            // Codes 2400 to 2406 create exception objects, so exceptions are created through the
            // same path as ordinary messages.
            case 2400:
                // Example: createHandler((short) 2400) matches this label first and returns a new
                // NotInKeyRangeException; execution leaves the method at the return, so no later
                // case runs.
                return new NotInKeyRangeException();
            case 2401:
                return new InvalidSignatureException();
            case 2402:
                return new InvalidFileNameException();
            case 2403:
                return new VetoException();
            case 2404:
                return new LanladexObjectException();
            case 2405:
                return new InvalidArgumentException();
            case 2406:
                return new RemoteFeedbackException();
            case 2407:
                // Each branch ends in return, so there is no fall-through between labels, and
                // inserting a new case needs no break.
                return new SerializedFailureException();
            // Codes from 2501 upward create settings, record and message objects rather than
            // exceptions.
            case 2501:
                return new FolderViewSettings();
            case 2502:
                return new NotificationSettings();
            case 2503:
                return new ElementKeySetMessage();
            case 2504:
                return new ConnectionSettings();
            case 2506:
                return new SessionInfo();
            case 2507:
                return new ConfigMessage();
            case 2508:
                return new TransferSettings();
            case 2510:
                return new UserPreferences();
            // A case label must be a compile-time constant, so ExclusionFilter.TYPE has to be a
            // constant expression whose value differs from every literal label here. If it
            // changes, the code that creates an ExclusionFilter changes with it.
            case ExclusionFilter.TYPE:
                return new ExclusionFilter();
            case 2512:
                return new ProxySettings();
            // Codes in the 2600, 2700, 2800 and 2900 ranges are matched one value at a time; a
            // code between two labels does not reach either neighbour's class.
            case 2600:
                return new NamedDataElement();
            case 2601:
                return new ElementKeyBundle2();
            case 2701:
                return new LogEvent();
            case 2702:
                return new NamePath();
            case 2801:
                return new StepTimer();
            case 2851:
                return new ShortRange();
            case 2852:
                return new MetaKeyRange();
            case 2861:
                return new PropertiesMessage();
            case 2901:
                return new DeviceStatusMessage();
            case 2902:
                return new SizeStats();
            case 2903:
                return new MachineLoginReport();
            case 2904:
                return new DownloadStatistics();
            case 2905:
                return new MetaDataMessage();
            case 2906:
                return new StatusPacket();
            case 2907:
                return new ElementList();
            case 2908:
                return new MetadataPacket();
            case 2909:
                return new SessionInfoPacket();
            case 2910:
                return new TaggedValueMessage();
            case 2911:
                return new AccountDetails();
            case 2912:
                return new ElementMetadataMessage();
            case 2914:
                return new AddressedElement();
            case 2915:
                return new MachineIdMessage();
            case 2916:
                return new SystemInfo2();
            case 2917:
                return new ThreeIdRecord();
            case 2918:
                return new AffineTransformRecord();
            case 2919:
                return new KeyPairRecord();
            case 2920:
                return new GroupSerializable();
            case 2921:
                return new FileTimesMetadata();
            case 2922:
                return new CountryInfoPacket();
            // Like ExclusionFilter.TYPE, this label comes from the created class itself, so its
            // value must stay a constant that equals none of the other labels.
            case TaggedRecordMessage.TYPE:
                return new TaggedRecordMessage();
            case 2924:
                return new PropertyRecord();
            case 2925:
                return new LabeledRangeBlock();
            case 2926:
                return new AttributeRecord();
            case 2927:
                return new FieldRecord();
            case 2928:
                return new MachineAddressRecord();
            case 2929:
                return new ExtraMetadataRecord();
            case 2932:
                return new TrackInfoRecord();
            case 2935:
                return new ConfigItem();
            case 2936:
                return new FileRecord2();
            case 2937:
                return new IdNamePacket();
            case 2938:
                return new FlaggedDurationMessage();
            case 2939:
                return new AddressMessage();
            case 2940:
                return new TimeStampRecord();
            case 2941:
                return new TimedRecord();
            case 2942:
                return new WebDownloadReport();
            case 2943:
                return new SettingsMessage();
            case 2945:
                return new ItemProperties();
            case 2946:
                return new MachineAddressMessage();
            case 2947:
                return new MachineStatusRecord();
            case 2948:
                return new MetaRecord();
            case 2949:
                return new SizedTimestampRecord();
            case 2950:
                return new EnvironmentReportMessage();
            case 2951:
                return new MachineInfoMessage();
            case 2952:
                return new TaggedRecord();
            case 2953:
                return new CountedFieldRecord();
            case 2954:
                return new SettingsMessage2();
            case 2955:
                return new MachineCountersMessage();
            case 2956:
                return new TimestampFlagsMessage();
            case 2957:
                return new TimestampMessage();
            case 2958:
                return new ToolbarEvent();
            case 2959:
                return new AggregatedStat();
            case 2960:
                return new FileInfoMessage();
            case 2961:
                return new MetadataPacket2();
            case 2962:
                return new ReferenceRecord();
            case 2963:
                return new FileEntryMessage();
            case 2964:
                return new NodeStatusMessage();
            case 2965:
                return new MachineRegistration();
            case 2966:
                return new StoredMetadata();

            // An unknown code returns null instead of throwing, so every caller must handle a null
            // result.
            default:
                // Example: createHandler((short) 2913) matches no literal label. Unless one of the
                // two TYPE constants equals 2913, it reaches this line and returns null.
                return null;
        }
    }
}
