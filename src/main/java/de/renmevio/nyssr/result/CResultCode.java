/*
 * Defines the integer result codes carried by CResult and CException, grouped into numeric blocks
 * that each begin at a *_START marker. The generic block runs from 0x0001 to 0x0020. The topic
 * blocks begin at multiples of 100 decimal: messaging at 0x07d0 (2000), streams at 2100, IO at
 * 2200, services at 2300, queues at 2400 and target/address at 2500, then remote skin at 0x1388
 * (5000) rising in steps of 100 to command line at 5700. Within a block the codes count up by one
 * from the marker. PRIVATE sits far above all blocks. The class holds only constants and cannot be
 * instantiated.
 */
package de.renmevio.nyssr.result;

public final class CResultCode
{
    /**
     * Zero is the only value that CResult.isSuccess, hasSuccess and the static hasSuccess(CResult)
     * treat as success; every other code counts as an error, and CResult.log reports only those.
     */
    public static final int SUCCESS = 0;

    /**
     * Marks the start of the generic block; the generic codes that follow run from 0x0002 up to
     * 0x0020.
     */
    public static final int START_GENERIC = 0x0001;

    /**
     * CResult built from a Throwable takes this code, with the throwable's message as text.
     */
    public static final int EXCEPTION = 0x0002;
    public static final int NOT_SUPPORTED = 0x0003;
    public static final int WRONG_STATE = 0x0004;
    public static final int NOT_FOUND = 0x0005;
    public static final int INVALID_FORMAT = 0x0006;
    public static final int INVALID_ARGUMENT = 0x0007;
    public static final int MISSING_ARGUMENT = 0x0008;
    public static final int ALREADY_PROCESSED = 0x000B;
    public static final int NO_OWNER = 0x000C;
    public static final int CHECKSUM = 0x000D;
    public static final int CANCEL = 0x000E;
    public static final int ERROR = 0x000F;
    public static final int ALREADY_REGISTERED = 0x0010;
    public static final int NOT_READY = 0x0011;
    public static final int TIMEOUT = 0x0012;
    public static final int PARSING_ERROR = 0x0013;
    public static final int TRANSITION_RUNNING = 0x0014;
    public static final int UNKNOWN_TRANSACTION = 0x0015;
    public static final int INDEX_OUT_OF_RANGE = 0x0016;
    public static final int SRC_IS_DEST = 0x0017;
    public static final int START_APPLICATION = 0x0018;
    public static final int UNKNOWN_HSM_STATE = 0x0019;
    public static final int INVALID_AES_KEY = 0x001A;
    public static final int ALREADY_STORED = 0x001B;
    public static final int NO_INSTANCE_ID = 0x001C;
    /**
     * CRecordHelper wraps every reflection or lookup failure on a generated record class in a
     * CException carrying this code.
     */
    public static final int INSTANTIATION = 0x001D;
    public static final int NOT_EQUAL = 0x001E;
    public static final int WRONG_RECORD = 0x001F;
    public static final int NO_CONNECTION_ID = 0x0020;

    /*
     * Messaging
     */
    public static final int MESSAGING_START = 0x07d0;
    /**
     * First messaging code, one above MESSAGING_START at 0x07d0 (2000); the block continues up to
     * 0x07da.
     */
    public static final int NOT_HANDLED = 0x07d1;
    public static final int CANNOT_SEND_ANSWER_AGAIN = 0x07d2;
    public static final int MSG_IS_NULL = 0x07d3;
    public static final int MSG_WITH_NO_ID = 0x07d4;
    public static final int IS_LOCAL_MSG = 0x07d5;
    public static final int WRONG_SLOT_TYPE = 0x07d6;
    public static final int UNKNOWN_SLOT_TYPE = 0x07d7;
    public static final int SENDER_IS_NULL = 0x07d8;
    public static final int MSG_WITH_NO_ADDRESS = 0x07d9;
    public static final int WRONG_MSG = 0x07da;

    /*
     * Streams
     */
    public static final int STREAM_START = 0x0834;
    /**
     * First stream code, one above STREAM_START at 0x0834 (2100).
     */
    public static final int STREAM_ERROR = 0x0835;
    public static final int WRONG_HEADER = 0x0836;
    public static final int UNPACK = 0x0837;
    public static final int WRONG_LENGTH = 0x0838;
    public static final int PARSING_EXCEPTION = 0x0839;

    /*
     * IO
     */
    public static final int IO_START = 0x0898;
    /**
     * First IO code, one above IO_START at 0x0898 (2200); the file codes continue up to 0x08a6.
     */
    public static final int IO_EXCEPTION = 0x0899;
    public static final int FILE_NOT_FOUND = 0x089a;
    public static final int FILE_IS_NO_FILE = 0x089b;
    public static final int FILE_INCOMPLETE = 0x089c;
    public static final int FILE_NOT_RENAMED = 0x089d;
    public static final int FILE_TIMESTAMP_DOES_NOT_MATCH = 0x089e;
    public static final int FILE_MD5_DOES_NOT_MATCH = 0x089f;
    public static final int FILE_EXISTS = 0x08a0;
    public static final int FILE_COMPLETE = 0x08a1;
    public static final int INVALID_FILE_POSITION = 0x08a2;
    public static final int MKDIR = 0x08a3;
    public static final int NO_DIRECTORY = 0x08a4;
    public static final int FILE_EXISTS_NOT = 0x08a5;
    public static final int FILE_READ_IMPOSSIBLE = 0x08a6;

    /*
     * Service handling
     */
    public static final int SERVICE_START = 0x08fc;
    /**
     * First service code, one above SERVICE_START at 0x08fc (2300).
     */
    public static final int DEPENDENCY_NOT_FOUND = 0x08fd;
    public static final int UNKNOWN_SERVICE = 0x08fe;
    public static final int INVALID_SID = 0x08ff;
    public static final int INVALID_OBSERVER = 0x0900;
    public static final int NO_OBSERVER = 0x0901;

    /*
     * Message queue handling
     */
    public static final int MESSAGE_QUEUE_START = 0x0960;
    /**
     * First queue code, one above MESSAGE_QUEUE_START at 0x0960 (2400).
     */
    public static final int UNKNOWN_QUEUE = 0x0961;
    public static final int INVALID_QUEUE_ID = 0x0962;

    /*
     * Target and Address
     */
    public static final int TARGET_ADDRESS_START = 0x09c4;
    /**
     * First target/address code, one above TARGET_ADDRESS_START at 0x09c4 (2500); this block is
     * written in mixed-case hex.
     */
    public static final int INVALID_TID = 0x09c5;
    public static final int INVALID_NID = 0x09c6;
    public static final int INVALID_NODE = 0x09c7;
    public static final int INVALID_SEGMENT_ID = 0x09c8;
    public static final int INVALID_ADDRESS = 0x09c9;
    public static final int UNKNOWN_ADDRESS = 0x09CA;
    public static final int UNKNOWN_TARGET = 0x09CB;
    public static final int REGISTER_TARGET_FIRST = 0x09CC;
    public static final int UNKNOWN_NAMESPACE = 0x09CD;

    /*
     * Remote Skin
     */
    public static final int REMOTE_SKIN_START = 0x1388;
    /**
     * First remote skin code, one above REMOTE_SKIN_START at 0x1388 (5000), after a jump past the
     * 2000 to 2500 blocks.
     */
    public static final int REMOTE_SKIN_NO_ROOT_SET = 0x1389;
    public static final int REMOTE_SKIN_WIDGET_FACTORY_NOT_FOUND = 0x138a;
    public static final int REMOTE_SKIN_ERROR_ON_CREATING_WIDGET = 0x138b;
    public static final int REMOTE_SKIN_UNKNOWN_PLATFORM_TYPE = 0x138c;
    public static final int REMOTE_SKIN_COMPONENT_HAS_NOT_BEEN_CREATED_YET = 0x138d;
    public static final int REMOTE_SKIN_TEMPLATE_NOT_FOUND = 0x138e;
    public static final int REMOTE_SKIN_UNKNOWN_WIDGET = 0x138f;
    public static final int INVALID_REMOTE_SKIN_CONTEXT_ID = 0x1390;
    public static final int REMOTE_SKIN_CREATE_CONTEXT_FIRST = 0x1391;

    /*
     * Session server
     */
    public static final int SESSION_START = 0x13EC;
    /**
     * First session code, one above SESSION_START at 0x13EC (5100).
     */
    public static final int USER_DATABASE_NOT_FOUND = 0x13ED;
    public static final int SESSION_MANAGER_NOT_FOUND = 0x13EE;
    public static final int UNKNOWN_USER_OR_PASSWORD = 0x13EF;
    public static final int UNKNOWN_ROLE = 0x13F0;
    public static final int MISSING_RIGHT = 0x13F1;
    public static final int UNKNOWN_RIGHT = 0x13F2;
    public static final int MISSING_SESSION_TOKEN = 0x13F3;
    public static final int UNKNOWN_SESSION_TOKEN = 0x13F4;
    public static final int SESSION_EXPIRED = 0x13F5;
    /**
     * Both this constant and SESSION_EXPIRED equal 0x13F5, so a caller comparing the numeric code
     * alone gets the same result for either.
     */
    public static final int NO_PUBLIC_KEY_AVAILABLE = 0x13F5;

    /*
     * TCP - Transmission Control Protocol
     */
    public static final int TCP_START = 0x1450;
    /**
     * Only code in the TCP block, one above TCP_START at 0x1450 (5200).
     */
    public static final int SOCKET_CLOSED = 0x1451;

    /*
     * Routing
     */
    public static final int ROUTING_START = 0x14B4;
    /**
     * First routing code, one above ROUTING_START at 0x14B4 (5300); the block continues up to
     * 0x14BF.
     */
    public static final int LOOP_DETECTED = 0x14B5;
    public static final int UNKNOWN_NODE = 0x14B6;
    public static final int UNKNOWN_SEGMENT_ID = 0x14B7;
    public static final int DOUBLE_NODE_ID_DIFFERENT_INSTANCE_ID = 0x14B8;
    public static final int UNREACHABLE_NODE = 0x14B9;
    public static final int REJECTED_BY_GATEKEEPER = 0x14BA;
    public static final int NO_TRANSPORT_NAMESPACE = 0x14BB;
    public static final int NO_NODE_NAME = 0x14BC;
    public static final int NO_VALID_TYPE_OF_NODE = 0x14BD;
    public static final int NO_LICENSE_ID = 0x14BE;
    public static final int NO_PACKET_BUILDER_SEQUENCE = 0x14BF;

    /*
     * Link collector
     */
    public static final int LINK_COLLECTOR_START = 0x1518;
    /**
     * Only code in the link collector block, one above LINK_COLLECTOR_START at 0x1518 (5400).
     */
    public static final int NO_HINT_FOUND = 0x1519;


    /*
     * User handling
     */
    public static final int USER_START = 0x157C;
    /**
     * Only code in the user block, one above USER_START at 0x157C (5500).
     */
    public static final int IS_PROTECTED = 0x157D;


    /*
     * Transport segment handling
     */
    public static final int TRANSPORT_START = 0x15E0;
    /**
     * Only code in the transport block, one above TRANSPORT_START at 0x15E0 (5600).
     */
    public static final int CONNECTION_CLOSED = 0x15E1;

    /*
     * CMD line handling
     */
    public static final int CMDLINE_START = 0x1644;
    /**
     * Only code in the command line block, one above CMDLINE_START at 0x1644 (5700).
     */
    public static final int UNKNOWN_TOKEN = 0x1645;

    /**
     * Equals 1,000,000 decimal, well above the highest block at 5700, so codes from here up cannot
     * collide with any block defined here.
     */
    public static final int PRIVATE = 0x000f_4240;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private CResultCode()
    {
    }
}
