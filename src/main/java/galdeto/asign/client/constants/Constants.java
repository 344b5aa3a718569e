/*
 * Holds compile-time constants shared across the client: a log tag, int codes for device kinds,
 * sign media kinds, application kinds and request codes, and one key string per application kind.
 * Every member is public static final with a constant initialiser, so Java copies each value into
 * any class that reads it when that class is compiled. Changing a value here therefore means
 * recompiling every class that uses it.
 */
package galdeto.asign.client.constants;

public final class Constants {
    public static final String TAG = "ASIGN";

    /**
     * Device codes run from 0 (NONE) to 4. The numbers overlap the other groups: 1 is also
     * kSignTypeVideo and kApplicationTypeSENDER. A code only has meaning together with the group
     * it came from.
     */
    public final static int kDeviceTypeNONE         = 0;
    public final static int kDeviceTypePC           = 1;
    public final static int kDeviceTypeANDROID      = 2;
    public final static int kDeviceTypeIPHONE       = 3;
    public final static int kDeviceTypeWINDOWS_PHONE= 4;

    /**
     * Sign type codes are contiguous from 0 to 10, each distinct, so a new type needs an unused
     * value such as 11.
     */
    public final static int kSignTypeImage                          = 0;
    public final static int kSignTypeVideo                          = 1;
    public final static int kSignTypeAudio                          = 2;
    public final static int kSignTypeSensor                         = 3;
    public final static int kSignTypeEarthObservationImage          = 4;
    public final static int kSignTypeLiveImage                      = 5;
    public final static int kSignTypeText                           = 6;
    public final static int kSignTypeMeteorologicalObservation      = 7;
    public final static int kSignTypeAssessmentForm                 = 8;
    public final static int kSignTypeTrack                          = 9;
    public final static int kSignTypeLiveStream                     = 10;

    /**
     * Application codes run from 0 (NONE) to 12, each distinct within this group.
     */
    public final static int kApplicationTypeNONE          = 0;
    public final static int kApplicationTypeSENDER        = 1;
    public final static int kApplicationTypeRECEIVER      = 2;
    public final static int kApplicationTypeDSIGNPRO      = 3;
    public final static int kApplicationTypeASIGNPRO      = 4;
    public final static int kApplicationTypeRAIDOUAV      = 5;
    public final static int kApplicationTypeSatelliteASIGN= 6;
    public final static int kApplicationTypeUNASIGN       = 7;
    public final static int kApplicationTypeUNDSIGN       = 8;
    public final static int kApplicationTypePRAETIUM      = 9;
    public final static int kApplicationTypeIGAD          = 10;
    public final static int kApplicationTypeUAVPayload    = 11;
    public final static int kApplicationTypeDSWDASIGN     = 12;

    /**
     * Request codes start at 1 rather than 0 and take four distinct values.
     */
    public static final int REQUEST_CODE_PICTURE               = 1;
    public static final int REQUEST_CODE_TEXT                  = 2;
    public static final int REQUEST_CODE_SELECT_FROM_GALLERY   = 3;
    public static final int REQUEST_CODE_SELECT_FROM_DEVICE    = 4;

    /**
     * These key strings are inlined at compile time like the int codes above.
     */
    public static final String kGCMAPIKeyUAVPilot = "YOUR_FCM_SERVER_KEY_UAV_PILOT";
    public static final String kGCMAPIKeyUNPilot = "YOUR_FCM_SERVER_KEY_UN_PILOT";
    public static final String kGCMAPIKeySatelliteASIGN = "YOUR_FCM_SERVER_KEY_SATELLITE_ASIGN";
    public static final String kGCMAPIKeyUAVPayload = "YOUR_FCM_SERVER_KEY_UAV_PAYLOAD";
    public static final String kGCMAPIKeyASIGNPro = "YOUR_FCM_SERVER_KEY_ASIGN_PRO";

    public static final String kGCMAPIKeyUNASIGN = "YOUR_FCM_SERVER_KEY_UN_ASIGN";
    public static final String kGCMAPIKeyDSWDASIGN = "YOUR_FCM_SERVER_KEY_ASIGN_PRO";
    public static final String kGCMAPIKeyIGADASIGN = "YOUR_FCM_SERVER_KEY_IGAD_ASIGN";
    public static final String kGCMAPIKeyDSIGNPro = "YOUR_FCM_SERVER_KEY_DSIGN_PRO";
    public static final String kGCMAPIKeyUNDSIGN = "YOUR_GOOGLE_API_KEY_UN_DSIGN";
}
