/*
 * Turns the JSON text of a server reply into a small holder object chosen by capability code and
 * packet code, for image (4) and video (8) replies. deserialise picks the holder class from the
 * two codes, and typeCheck confirms that it is exactly the class the caller asked for before any
 * field is filled. Most fields are copied only when their key is present, so absent keys leave the
 * holder's defaults of 0 or null. Any parse failure, class mismatch or unknown code is logged and
 * yields null rather than an exception. PhotoTransferRequest also turns its numeric status and
 * type into readable text for logging.
 */
package galdeto.asign.comms.gr4coms;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Converts a 'reply' that contains several pieces of information to an object that corresponds to that specific
 * Capability & Packet type
 */
class GR4ResponseDeserialiser {

    /**
     * Deserialises the JSON data of a response into the object for the given capability and packet type.
     * Returns null if the data can't be parsed or the expected class doesn't match.
     */
    @SuppressWarnings("WeakerAccess")
    static <ReturnType> ReturnType deserialise(Class<ReturnType> expectedClass, String jsonString, int capCode, int pktCode) {
        // Stays null unless a branch fills and casts a holder, so every path that skips a branch
        // returns null.
        Object out = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            // The outer switch picks the capability and the inner one picks the packet type; an
            // unhandled code only logs and leaves out null.
            switch (capCode) {
                // image capability
                case 4:
                    switch (pktCode) {
                        case 3:
                            // The holder is built only when the caller asked for exactly this
                            // class; otherwise typeCheck logs and nothing is parsed.
                            if (typeCheck(expectedClass, PhotoManualROIResponse.class)) {
                                PhotoManualROIResponse o = new PhotoManualROIResponse();

                                if (json.has("reply")) {
                                    o.reply =json.getInt("reply");
                                }
                                if (json.has("signID")) {
                                    o.signID =json.getLong("signID");

                                }
                                if (json.has("id")) {
                                    o.clientID =json.getLong("id");

                                }

                                out = expectedClass.cast(o);
                            }
                            break;
                        case 12:
                            if (typeCheck(expectedClass, PhotoStatusResponse.class)) {
                                PhotoStatusResponse o = new PhotoStatusResponse();

                                // Unlike the other branches, these keys are read without has()
                                // checks, so each one is required. If "fileSizeReceived" is
                                // missing, for example, getLong throws and the whole call returns
                                // null even though the earlier fields were already set.
                                o.responseCode =json.getInt("reply");
                                o.serverFileID =json.getInt("id");
                                o.fileType =json.getInt("fileType");
                                o.fileState =json.getInt("fileState");
                                o.fileSize =json.getLong("fileSize");
                                o.fileSizeReceived =json.getLong("fileSizeReceived");

                                out = expectedClass.cast(o);
                            }
                            break;
                        case 2:
                            if (typeCheck(expectedClass, PhotoPreviewResponse.class)) {
                                PhotoPreviewResponse o = new PhotoPreviewResponse();

                                if (json.has("reply")) {
                                    o.reply =json.getInt("reply");
                                }
                                if (json.has("signID")) {
                                    o.signID =json.getLong("signID");
                                }
                                if (json.has("id")) {
                                    o.id = json.getLong("id");
                                }
                                if (json.has("hash")) {
                                    o.hash = json.getString("hash");
                                }

                                out = expectedClass.cast(o);
                            }
                            break;
                        // Packet types 4 to 7 share one holder, so the caller cannot tell from the
                        // object which of the four packets it came from.
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            if (typeCheck(expectedClass, PhotoTransferRequest.class)) {
                                PhotoTransferRequest o = new PhotoTransferRequest();

                                if (json.has("transferStatus")) {
                                    o.transferStatus = json.getInt("transferStatus");
                                }
                                if (json.has("transferType")) {
                                    o.transferType = json.getInt("transferType");
                                }
                                if (json.has("signID")) {
                                    o.signID = json.getLong("signID");
                                }
                                if (json.has("id")) {
                                    o.id = json.getLong("id");
                                }
                                if (json.has("position")) {
                                    o.position =json.getLong("position");
                                }

                                if (json.has("x")) {
                                    o.x = json.getInt("x");
                                }
                                if (json.has("y")) {
                                    o.y = json.getInt("y");
                                }
                                if (json.has("w")) {
                                    o.w = json.getInt("w");
                                }
                                if (json.has("h")) {
                                    o.h = json.getInt("h");
                                }
                                if (json.has("scale")) {
                                    // The JSON number is read as a double and narrowed to float,
                                    // so precision beyond float range is lost.
                                    o.scale = (float) json.getDouble("scale");
                                }
                                if (json.has("quality")) {
                                    o.quality =json.getInt("quality");
                                }

                                out = expectedClass.cast(o);
                            }
                            break;
                        default:
                            Timber.e("undealt packet type "+pktCode+" for photo capability deserialisation. x");
                    }
                    break;
                // video capability
                case 8:
                    switch (pktCode) {
                        case 1:
                            if (typeCheck(expectedClass, VideoMetaResponseObject.class)) {
                                VideoMetaResponseObject o = new VideoMetaResponseObject();
                                if (json.has("md5Original")) {
                                    o.md5Original = json.getString("md5Original");
                                }
                                if (json.has("md5Storyboard")) {
                                    o.md5Storyboard = json.getString("md5Storyboard");
                                }
                                if (json.has("serverIdOriginal")) {
                                    o.serverIdOriginal = json.getLong("serverIdOriginal");
                                }
                                if (json.has("serverIdStoryboard")) {
                                    o.serverIdStoryboard = json.getLong("serverIdStoryboard");
                                }
                                out = expectedClass.cast(o);
                            }
                            break;
                        case 3:
                            if (typeCheck(expectedClass, FileSendResponseObject.class)) {
                                FileSendResponseObject o = new FileSendResponseObject();
                                if (json.has("byteOffset")) {
                                    o.byteOffset = json.getLong("byteOffset");
                                }
                                if (json.has("serverId")) {
                                    o.serverId = json.getLong("serverId");
                                }

                                out = expectedClass.cast(o);
                            }
                            break;
                        case 4:
                            if (typeCheck(expectedClass, VideoClipROIMetaResponseObject.class)) {
                                VideoClipROIMetaResponseObject o = new VideoClipROIMetaResponseObject();

                                if (json.has("applicationNotificationId")) {
                                    // The holder's serverROIID is filled from the
                                    // "applicationNotificationId" key, not from a key of the same
                                    // name.
                                    o.serverROIID = json.getLong("applicationNotificationId");
                                }

                                out = expectedClass.cast(o);
                            }
                            break;
                        default:
                            Timber.e("Trying to deserialise unknown Video Clip packet type %s", pktCode);
                            break;
                    }
                    break;
                default:
                    Timber.e("Trying to deserialise unknown capability type %d", capCode);
            }

        } catch (JSONException e) {
            // Reached for malformed JSON or a missing required key; the stack trace is printed and
            // null is returned.
            e.printStackTrace();
        } catch (ClassCastException e) {
            // Logs the requested class name, and the method then returns null as for a parse
            // failure.
            Timber.e("Expected output class %s, but couldn't cast to it, double check your usage of GR4ResponseDeserialiser!", expectedClass.getName());
            e.printStackTrace();
        }

        // out is either null or already cast to expectedClass, so this unchecked cast does not
        // fail at runtime.
        return (ReturnType) out;
    }

    /**
     * Checks that the expected class is the one that will be created, logging an error if it isn't
     */
    private static <T, W> boolean typeCheck(Class<T> checkClass, Class<W> generatedClass) {
        // Compares Class objects by identity, so only the exact holder class passes. Passing
        // Object.class for capability 8, packet 3, for example, logs this message and the call
        // returns null.
        if (checkClass != generatedClass) {
            Timber.e("You expected to deserialise to %s, but we need to create %s instead! Returning nil object.", checkClass, generatedClass);
        }
        return checkClass == generatedClass;
    }

    /**
     * Reads four bytes little-endian from position, the first byte being least significant. Bytes
     * {0x01,0x02,0x03,0x04} give 0x04030201, and a top byte of 0x80 makes the result negative,
     * e.g. {0,0,0,0x80} gives -2147483648.
     */
    private static int intFrom4ByteArray(byte[] b, int position) {
        //noinspection NumericOverflow
        return (b[position+3] << 24) | ((b[position+2] & 0xFF) << 16) | ((b[position+1] & 0xFF) << 8) | ((b[position+0] & 0xFF));
    }

    /**
     * Same little-endian order, but the top byte is masked as a long, so the result stays in
     * 0..4294967295. Bytes {0,0,0,0x80} give 2147483648 here instead of a negative int.
     */
    private static long longFrom4ByteArray(byte[] b, int position) {
        return (((long)b[position+3]) & 0xFF) << 24 | ((b[position+2] & 0xFF) << 16) | ((b[position+1] & 0xFF) << 8) | (b[position+0] & 0xFF);
    }

    static class VideoClipROIMetaResponseObject {
        long serverROIID = 0;
    }

    static class VideoMetaResponseObject {
        String md5Original;
        long serverIdOriginal = 0;
        String md5Storyboard;
        long serverIdStoryboard = 0;
    }

    static class FileSendResponseObject {
        long byteOffset = 0;
        long serverId = 0;
    }

    static class PhotoManualROIResponse {
        int reply = 0;
        long signID = 0;
        long clientID = 0;
    }

    static class PhotoPreviewResponse {
        int reply = 0;
        long signID = 0;
        long id = 0;
        String hash;
    }

    /**
     * Filled for image packet types 4 to 7. Fields without initialisers still start at 0, and any
     * key missing from the reply leaves its field at that 0.
     */
    static class PhotoTransferRequest {

        /**
         *  'transferStatus'
              case TransferStatusComplete = 0
              case TransferStatusResume = 1
              case TransferStatusNew = 2
              case TransferStatusSuccess = 3
              case TransferStatusError = 4
         */
        int transferStatus;

        /**
         *  'transferType'
              case TransferTypeUnknown = 0
              case TransferTypePreview = 1
              case TransferTypeOriginal = 2
              case TransferTypeROI = 3
         */
        int transferType;

        /**
         *  The client Sign Photo ID
         */
        long signID;

        long id;

        /**
         *  buffer position
         */
        long position;


        /**
         * x, y, w, h, scale and quality only appear in toString when both w and h are non-zero.
         */
        int x;

        int y;

        int w;

        int h;

        float scale;

        int quality;


        /**
         * Values outside 0..4 map to "Unknown" rather than throwing.
         */
        static String pTransferStatus(int tStatus) {
            switch (tStatus) {
                case 0:
                    return "TransferStatusComplete";
                case 1:
                    return "TransferStatusResume";
                case 2:
                    return "TransferStatusNew";
                case 3:
                    return "TransferStatusSuccess";
                case 4:
                    return "TransferStatusError";
                default:
                    return "Unknown";
            }
        }

        /**
         * Values outside 0..3 map to "Unknown".
         */
        static String pTransferType(int tType) {
            switch (tType) {
                case 0:
                    return "TransferTypeUnknown";
                case 1:
                    return "TransferTypePreview";
                case 2:
                    return "TransferTypeOriginal";
                case 3:
                    return "TransferTypeROI";
                default:
                    return "Unknown";
            }
        }

        @Override
        public String toString() {
            // Uses the default locale, so digit grouping and the decimal separator of scale follow
            // the device settings.
            String output = String.format(Locale.getDefault(), "\u2022 %s %s, Sign %d, File %d, Position %d", pTransferStatus(transferStatus), pTransferType(transferType), signID, id, position);
            // Both sides must be non-zero. With w=640 and h=0, for example, only the base line is
            // returned.
            if (w != 0 && h != 0) {
                // has some extra info for ROI
                output = String.format(Locale.getDefault(), "%s - ROI details %d,%d %dx%d, scale %f, quality %d", output, x, y, w, h, scale, quality);
            }
            return output;
        }

    }

    static class PhotoStatusResponse {
        int responseCode;
        int serverFileID;
        int fileType;
        int fileState;
        long fileSize;
        long fileSizeReceived;
    }

}
