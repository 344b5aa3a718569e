/*
 * Keeps a single process-wide table that maps named screen elements and font roles to values
 * supplied from outside, so the client's screens can look up what to use instead of fixing it in
 * code. The host registers an int for each Key through setValue and a Typeface for each FontKey
 * through setFont, and screens then read them back through getValue and getFont. Because all
 * access goes through one static instance, a value set anywhere is seen by every later reader.
 * Registration must happen before any screen reads a key, since a read of an unset key throws
 * AsignSkinException unless the caller marks it optional.
 */
package galdeto.asign.client.skin;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class AsignSkinManager {

    /**
     * Names every element whose value can be registered; the prefixes Layout, View and Drawable
     * mark what kind of element each name stands for, and entries are clustered by the screen they
     * belong to. Renaming or removing a constant changes the text of the exception thrown for it,
     * since that text is built from key.name().
     */
    public enum Key {

        LayoutWelcomeDialog,
        ViewWelcomeDialogButtonClose,
        ViewWelcomeDialogButtonNext,
        ViewWelcomeDialogTextWelcome,
        ViewWelcomeDialogTextContent,
        ViewWelcomeDialogFirstViewLayout,
        ViewWelcomeDialogSecondViewLayout,
        LayoutProgressDialog,
        ViewProgressProgressBar,
        ViewProgressButtonCancel,
        ViewProgressTextSending,
        LayoutSendDialog,
        ViewSendEditTextDesc,
        ViewSendButtonCancel,
        ViewSendButtonSave,
        ViewSendButtonSend,
        ViewSendTextLocationInfo,
        ViewSendDialogTitle,
        ViewTextSubTitleVoiceCaption,
        ViewTextTitleVoiceCaption,
        ViewSendLayoutRecordVoiceCaption,
        ViewSendButtonRecordVoiceCaption,
        ViewSendButtonPlayVoiceCaption,
        ViewSendButtonRemoveVoiceCaption,
        ViewSendTextElapsedTime,
        ViewSendToggleTags,
        ViewVoiceCaptionRecorder,
        ViewMainContainerVoiceCaption,
        ViewSendLayoutEncryption,
        ViewSendToggleEncryption,
        ViewSendTextEncryption,
        ViewSendPriorityContainer,
        ViewSendPriorityText,
        ViewSendPriorityFlagImage,
        ViewSendPrioritySlider,
        LayoutSendErrorDialog,
        ViewSendErrorTextSent,
        LayoutSendSuccessDialog,
        ViewSendSuccessTextSent,
        LayoutTakePhotoCoreActivity,
        ViewTakePhotoTextLocationStatus,
        ViewTakePhotoTextLocation,
        ViewTakePhotoTextAccuracy,
        ViewTakePhotoTextDirection,
        ViewTakePhotoImageButtonShutter,
        ViewTakePhotoImageButtonFlash,
        DrawableTakePhotoFlashOn,
        DrawableTakePhotoFlashOff,
        DrawableTakePhotoFlashAuto,
        ViewTakePhotoImageButtonAutofocus,
        DrawableTakePhotoAutofocusOn,
        DrawableTakePhotoAutofocusOff,
        ViewTakePhotoSurfaceView,
        LayoutCameraActivity,
        ViewCameraTextViewElapsedTime,
        ViewCameraImageButtonShutter,
        ViewCameraImageViewFlash,
        ViewCameraTextViewFlash,
        ViewCameraLinearLayoutFlash,
        ViewCameraImageViewAutofocus,
        ViewCameraTextViewAutofocus,
        ViewCameraImageButtonRecordVideo,
        ViewCameraImageButtonSwitch,
        ViewCameraImageViewPhotoResolution,
        ViewCameraTextViewPhotoResolution,
        ViewCameraSurfaceView,
        DrawableCameraAutofocusOn,
        DrawableCameraAutofocusOff,
        ViewCameraRelativeLayoutVideoTools,
        ViewCameraRelativeLayoutPhotoTools,
        ViewCameraProgressBarSavingSpinner,
        LayoutViewPhotoCoreActivity,
        ViewViewPhotoImage,
        ViewViewPhotoTextPhotoIndex,
        ViewViewPhotoImageUploaded,
        ViewViewPhotoButtonDetail,
        ViewViewPhotoPlayVoiceCaption,
        LayoutCreateTextMessageActivity,
        ViewCreateTextTextLocationProvider,
        ViewCreateTextTextLatitude,
        ViewCreateTextTextLongitude,
        ViewCreateTextTextAccuracy,
        ViewCreateTextTextAltitude,
        ViewCreateTextEditMessage,
        ViewCreateTextButtonSave,
        ViewCreateTextButtonDiscard,
        DrawableCreateTextSaveButtonImage,
        DrawableCreateTextDiscardButtonImage,
        LayoutSetCategoryActivity,
        ViewSetCategoryTextStatus,
        ViewSetCategoryListView,
        LayoutLibrary,
        ViewLibraryTabs,
        ViewLibraryViewPager,
        ViewLibraryLayoutSelect,
        ViewLibraryButtonDelete,
        ViewLibraryButtonSend,
        ViewLibraryButtonSelectCancel,
        ViewLibraryButtonHelp,
        LayoutFlashAir,
        ViewFlashAirButtonAutoSend,
        ViewFlashAirButtonConnect,
        ViewFlashAirButtonMonitor,
        ViewFlashAirButtonNetworkSwitch,
        ViewFlashAirButtonAPSetup,
        ViewFlashAirTextStationStatus,
        ViewFlashAirTextUserInfo,
        ViewFlashAirTextAPFlashSSID,
        ViewFlashAirTextAPAppName,
        ViewFlashAirTextAPNetSSID,
        ViewFlashAirTextDirectory,
        ViewFlashAirTextMode,
        ViewFlashAirImageStationLED,
        ViewFlashAirImageLogo,
        ViewFlashAirListPhotos,
        ViewFlashAirLayoutAP,
        ViewFlashAirLayoutSTA,
        ViewFlashAirLayoutNetSwitchToolbar,
        ViewFlashAirProgressSpinner,
        LayoutPhotoInfo,
        ViewPhotoInfoTextSize,
        ViewPhotoInfoTextResolution,
        ViewPhotoInfoTextCamera,
        ViewPhotoInfoTextTime,
        ViewPhotoInfoTextLocation,
        ViewPhotoInfoTextDirection,
        ViewPhotoInfoTextTakenBy,
        ViewPhotoInfoTextReceived,
        ViewPhotoInfoTextOnServer,
        LayoutGalleryMonitor,
        ViewGalleryMonitorStartSwitch,
        ViewGalleryMonitorSendSwitch,
        ViewGalleryMonitorGPSSwitch,
        ViewGalleryMonitorImportModeSpinner,
        ViewGalleryMonitorCaptionEditText,
        ViewGalleryMonitorHelpButton,
        ViewGalleryMonitorStatusTextView,
        LayoutForms,
        LayoutFormsWebView


    }

    /**
     * Font roles that can each be mapped to one Typeface; only these two can be registered or
     * read.
     */
    public enum FontKey {

        FontNormal,
        FontItalic

    }

    /**
     * Unchecked, so callers of getValue and getFont need no try block; it signals that a key was
     * read before anything registered a value for it.
     */
    public static class AsignSkinException extends RuntimeException {

        public AsignSkinException(String desc) {
            super(desc);
        }

    }

    /**
     * Int values per Key; a key is absent until setValue is called for it, and a later call for
     * the same key replaces the earlier value.
     */
    private Map<Key, Integer> idDict;
    /**
     * Typeface per font role, filled only by setFont; null is stored if passed and is then treated
     * by getFont the same as a missing entry.
     */
    private Map<FontKey, Typeface> fontDict;

    /**
     * Built eagerly during class loading, so the maps exist before any static method runs and no
     * null check on the instance is needed.
     */
    private static AsignSkinManager ourInstance = new AsignSkinManager();

    private AsignSkinManager() {
        idDict = new HashMap<>();
        fontDict = new HashMap<>();
    }

    /**
     * Overwrites any earlier value for the key; registering -1 would be indistinguishable from a
     * missing optional key when read back.
     */
    public static void setValue(Key key, int val) {
        ourInstance.idDict.put(key, new Integer(val));
    }

    /**
     * Passing a null Typeface leaves the role effectively unset, so a later getFont for it throws.
     */
    public static void setFont(FontKey key, Typeface val) {
        ourInstance.fontDict.put(key, val);
    }

    /**
     * Strict form: a missing key throws rather than returning a placeholder.
     */
    public static int getValue(Key key) throws AsignSkinException {
        return getValue(key, false);
    }

    /**
     * With optional true a missing key yields -1 instead of throwing, so callers must test for -1
     * before using the result; for example an unregistered ViewSendToggleTags read with optional
     * true returns -1.
     */
    public static int getValue(Key key, boolean optional) throws AsignSkinException {
        Integer val = ourInstance.idDict.get(key);
        if (val == null) {
            if (optional) {
                return -1;
            }
            // Reached only when the key is missing and optional is false; the message names the
            // key so the missing registration can be found.
            throw new AsignSkinException("AsignSkinManager has no value for key " + key.name() + ", programmer fix this!");
        }
        return val.intValue();
    }

    /**
     * No optional form exists for fonts, so every font role a screen reads must be registered
     * first or this throws.
     */
    public static Typeface getFont(FontKey key) throws AsignSkinException {
        Typeface res = ourInstance.fontDict.get(key);
        if (res == null) {
            throw new AsignSkinException("AsignSkinManager has no font for key " + key.name() + ", programmer fix this!");
        }
        return res;
    }

}
