/*
 * Sets up process-wide state once, when the app process starts and before any activity is created.
 * onCreate hands the context to an AppLaunchHelper and registers itself with Foreground, so
 * foreground and background changes reach that same helper. It then writes fixed values into the
 * shared UserPreferences, installs MyFeatureManager in the AsignManager singleton, turns on ACRA
 * crash reporting only for non-debuggable builds, and registers this app's fonts and resource ids
 * with AsignSkinManager. The class is abstract and setupSkin is protected, so a concrete subclass
 * is the real entry point and may replace the skin mapping.
 */
package no.galdeto.basicasigns;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;

import galdeto.asign.client.AppLaunchHelper;
import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.location.LocationFormatter;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.Foreground;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

import timber.log.Timber;

import static galdeto.asign.client.skin.AsignSkinManager.Key.*;

/**
 * Crash reports are sent silently, as JSON over HTTP PUT with basic authentication, and
 * shared-preference keys matching the listed patterns are left out of every report. These settings
 * take effect only once ACRA.init runs in onCreate.
 */
@SuppressWarnings("JavaDoc")
@ReportsCrashes(
        formKey = "",
        formUri = "https://reports.example/report.php",
        formUriBasicAuthLogin = "report",
        formUriBasicAuthPassword = "<REPORT_PASSWORD>",
        httpMethod = HttpSender.Method.PUT,
        reportType = HttpSender.Type.JSON,
        excludeMatchingSharedPreferencesKeys = { "server_password", "galdeto.asign.crypto.key", "galdeto", "flash_air_." },
        mode = ReportingInteractionMode.SILENT)

public abstract class BAApplication extends Application implements Foreground.Listener {

    // File names inside the assets fonts folder; setupSkin prefixes them with "fonts/", so
    // renaming or moving a file without changing these makes Typeface.createFromAsset throw at
    // startup.
    protected static final String FONT_NAME = "source_sans_pro_regular.ttf";
    protected static final String FONT_NAME_ITALIC = "source_sans_pro_italic.ttf";
    // One helper per process, shared by onCreate and both Foreground callbacks so that launch,
    // foreground and background events all reach the same instance.
    AppLaunchHelper launchHelper = new AppLaunchHelper();

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the Foreground listener is registered on the next line, so the helper is set
        // up before any transition can be forwarded to it.
        launchHelper.onCreate(getApplicationContext());
        // After this registration, Foreground calls onBecameForeground and onBecameBackground
        // below.
        Foreground.init(this).addListener(this);

        // The face-detection flag and port are written on every launch, so any other stored value
        // for them is replaced each time the process starts.
        final UserPreferences prefs = UserPreferences.sharedPrefs();
        prefs.setFeatureFaceDetection(false);

        prefs.setPreferredGr4Port(UserPreferences.DEFAULT_GR4_PORT);

        // Installed before setupSkin and before any activity exists, so code reading
        // sharedFeatureManager gets this app's list; the constructor builds that list at once from
        // the application context.
        AsignManager.instance().sharedFeatureManager = new MyFeatureManager(getApplicationContext());

        // Bit test on the manifest flags: zero means the build is not debuggable, so only
        // non-debug builds send crash reports and debug builds just log.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            Timber.i("Initialising ACRA for non-debug mode!");
            ACRA.init(this);
        }
        else {
            Timber.i("Not initialising ACRA for debug mode!");
        }

        // The app name and launcher icon are stored in the shared preferences, and the launcher
        // icon is given both as the drawable icon and as the silhouette.
        prefs.notificationAppNameID = R.string.app_name;
        prefs.notificationDrawableIconID = R.mipmap.ic_launcher;
        prefs.notificationSilhouetteID = R.mipmap.ic_launcher;

        setupSkin();

        LocationFormatter.addW3W(getApplicationContext());
    }

    // Loads the two fonts from assets and registers them, then maps each AsignSkinManager key to
    // one of this app's layout, view id or drawable resources, one commented group per screen. A
    // subclass override replaces the whole mapping unless it calls super.
    protected void setupSkin() {
        // プレーンなフォント
        AsignSkinManager.setFont(AsignSkinManager.FontKey.FontNormal, Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + FONT_NAME));
        // イタリックのフォント
        AsignSkinManager.setFont(AsignSkinManager.FontKey.FontItalic, Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + FONT_NAME_ITALIC));

        // ウェルカムダイアログ
        AsignSkinManager.setValue(LayoutWelcomeDialog, R.layout.dialog_welcome);
        // The view keys in each group take ids from the layout file registered just above them, so
        // a change to that layout needs matching ids here.
        AsignSkinManager.setValue(ViewWelcomeDialogButtonClose, R.id.welcome_btnClose);
        AsignSkinManager.setValue(ViewWelcomeDialogTextWelcome, R.id.welcome_txtWelcome);

        // ライブラリのアクティビティ
        AsignSkinManager.setValue(LayoutLibrary, R.layout.activity_library);
        AsignSkinManager.setValue(ViewLibraryTabs, R.id.library_tabs);
        AsignSkinManager.setValue(ViewLibraryViewPager, R.id.library_viewpager);
        AsignSkinManager.setValue(ViewLibraryLayoutSelect, R.id.library_selectButtonsLayout);
        AsignSkinManager.setValue(ViewLibraryButtonSelectCancel, R.id.library_btnSelectCancel);
        AsignSkinManager.setValue(ViewLibraryButtonDelete, R.id.library_btnDelete);
        AsignSkinManager.setValue(ViewLibraryButtonSend, R.id.library_btnSend);

        // テキストメッセージ送信のアクティビティ
        AsignSkinManager.setValue(LayoutCreateTextMessageActivity, R.layout.activity_create_text_message);
        AsignSkinManager.setValue(ViewCreateTextTextLocationProvider, R.id.createText_textLocationProvider);
        AsignSkinManager.setValue(ViewCreateTextTextLatitude, R.id.createText_textLatitude);
        AsignSkinManager.setValue(ViewCreateTextTextLongitude, R.id.createText_textLongitude);
        AsignSkinManager.setValue(ViewCreateTextTextAccuracy, R.id.createText_textAccuracy);
        AsignSkinManager.setValue(ViewCreateTextTextAltitude, R.id.createText_textAltitude);
        AsignSkinManager.setValue(ViewCreateTextEditMessage, R.id.createText_editMessage);
        AsignSkinManager.setValue(ViewCreateTextButtonSave, R.id.createText_btnSaveMessage);
        AsignSkinManager.setValue(ViewCreateTextButtonDiscard, R.id.createText_btnDiscardMessage);
        // The save and discard button images are given as drawable resource ids, in the same way
        // as the layouts.
        AsignSkinManager.setValue(DrawableCreateTextSaveButtonImage, R.drawable.save_green);
        AsignSkinManager.setValue(DrawableCreateTextDiscardButtonImage, R.drawable.discard);

        // 送信ダイアログ
        AsignSkinManager.setValue(LayoutSendDialog, R.layout.dialog_send);
        AsignSkinManager.setValue(ViewSendEditTextDesc, R.id.send_edit_caption);
        AsignSkinManager.setValue(ViewSendButtonCancel, R.id.send_btnCancelTransfer);
        AsignSkinManager.setValue(ViewSendButtonSave, R.id.send_btnSave);
        AsignSkinManager.setValue(ViewSendButtonSend, R.id.send_btnSend);
        AsignSkinManager.setValue(ViewSendTextLocationInfo, R.id.send_locationInfoText);
        AsignSkinManager.setValue(ViewSendToggleTags, R.id.send_tag_toggle);
        AsignSkinManager.setValue(ViewSendLayoutEncryption, R.id.send_encryptionLayout);
        AsignSkinManager.setValue(ViewSendTextEncryption, R.id.send_encryptionInfoText);
        AsignSkinManager.setValue(ViewSendToggleEncryption, R.id.send_encryptionToggleButton);

        // FlashAirのアクティビティ
        AsignSkinManager.setValue(LayoutFlashAir, R.layout.activity_flash_air);
        AsignSkinManager.setValue(ViewFlashAirButtonAutoSend, R.id.flashAir_btnAutoSend);
        AsignSkinManager.setValue(ViewFlashAirButtonConnect, R.id.flashAir_btnConnect);
        AsignSkinManager.setValue(ViewFlashAirButtonMonitor, R.id.flashAir_btnMonitor);
        AsignSkinManager.setValue(ViewFlashAirButtonNetworkSwitch, R.id.flashAir_btnNetworkSwitch);
        AsignSkinManager.setValue(ViewFlashAirButtonAPSetup, R.id.flashAir_btnAPSetup);
        AsignSkinManager.setValue(ViewFlashAirTextStationStatus, R.id.flashAir_textStationStatus);
        AsignSkinManager.setValue(ViewFlashAirTextUserInfo, R.id.flashAir_textUserInfo);
        AsignSkinManager.setValue(ViewFlashAirTextAPFlashSSID, R.id.flashAir_textAPFlashSSID);
        AsignSkinManager.setValue(ViewFlashAirTextAPAppName, R.id.flashAir_textAPAppName);
        AsignSkinManager.setValue(ViewFlashAirTextAPNetSSID, R.id.flashAir_textAPNetSSID);
        AsignSkinManager.setValue(ViewFlashAirTextDirectory, R.id.flashAir_textDirectory);
        AsignSkinManager.setValue(ViewFlashAirTextMode, R.id.flashAir_textMode);
        AsignSkinManager.setValue(ViewFlashAirImageStationLED, R.id.flashAir_imageStationLED);
        AsignSkinManager.setValue(ViewFlashAirImageLogo, R.id.flashAir_imageLogo);
        AsignSkinManager.setValue(ViewFlashAirListPhotos, R.id.flashAir_listPhotos);
        AsignSkinManager.setValue(ViewFlashAirLayoutAP, R.id.flashAir_layoutAP);
        AsignSkinManager.setValue(ViewFlashAirLayoutSTA, R.id.flashAir_layoutSTA);
        AsignSkinManager.setValue(ViewFlashAirLayoutNetSwitchToolbar, R.id.flashAir_layoutNetSwitchToolbar);
        AsignSkinManager.setValue(ViewFlashAirProgressSpinner, R.id.flashAir_progressSpinner);

        // フォームのアクティビティ
        AsignSkinManager.setValue(LayoutForms, R.layout.activity_forms);
        AsignSkinManager.setValue(LayoutFormsWebView, R.id.formsWebView);

        // ボイスキャプションのダイアログ
        AsignSkinManager.setValue(ViewMainContainerVoiceCaption, R.id.voiceCaption_mainContainer);
        // Unlike the other groups, the voice caption ids, the container on the line above
        // included, come with no layout key.
        AsignSkinManager.setValue(ViewSendLayoutRecordVoiceCaption, R.id.voiceCaption_layoutRecord);
        AsignSkinManager.setValue(ViewSendButtonRecordVoiceCaption, R.id.voiceCaption_btnRecord);
        AsignSkinManager.setValue(ViewSendButtonPlayVoiceCaption, R.id.voiceCaption_btnPlay);
        AsignSkinManager.setValue(ViewSendButtonRemoveVoiceCaption, R.id.voiceCaption_btnRemove);
        AsignSkinManager.setValue(ViewSendTextElapsedTime, R.id.voiceCaption_textElapsedTime);
        AsignSkinManager.setValue(ViewTextTitleVoiceCaption, R.id.voiceCaption_textTitle);
        AsignSkinManager.setValue(ViewTextSubTitleVoiceCaption, R.id.voiceCaption_textSubtitle);

        // ギャラリーモニターのアクティビティ
        AsignSkinManager.setValue(LayoutGalleryMonitor, R.layout.default_gallery_monitor);
        AsignSkinManager.setValue(ViewGalleryMonitorStartSwitch, R.id.galleryMonitor_startSwitch);
        AsignSkinManager.setValue(ViewGalleryMonitorSendSwitch, R.id.galleryMonitor_sendSwitch);
        AsignSkinManager.setValue(ViewGalleryMonitorGPSSwitch, R.id.galleryMonitor_gpsSwitch);
        AsignSkinManager.setValue(ViewGalleryMonitorImportModeSpinner, R.id.galleryMonitor_importModeSpinner);
        AsignSkinManager.setValue(ViewGalleryMonitorCaptionEditText, R.id.galleryMonitor_captionEditText);
        AsignSkinManager.setValue(ViewGalleryMonitorStatusTextView, R.id.galleryMonitor_statusTextView);
    }

    @Override
    public void onBecameForeground() {
        // Both callbacks only forward to launchHelper; the foreground one passes this application,
        // and the background one passes nothing.
        launchHelper.onBecameForeground(this);
    }

    @Override
    public void onBecameBackground() {
        launchHelper.onBecameBackground();
    }
}
