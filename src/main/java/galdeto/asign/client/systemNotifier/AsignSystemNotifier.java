package galdeto.asign.client.systemNotifier;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.ReplaySubject;

/**
 * Alerts that parts of the app without a screen of their own (such as the media migration at
 * start) raise for the user. Every alert is replayed to each new subscriber, so a screen that
 * opens later still gets it; a screen shows only the alerts not yet marked seen.
 */
public class AsignSystemNotifier {

    private static AsignSystemNotifier sInstance;

    private final ReplaySubject<AlertInfo> alerts = ReplaySubject.create();

    public final Observable<AlertInfo> alertInfoObservable = alerts;

    public static synchronized AsignSystemNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new AsignSystemNotifier();
        }
        return sInstance;
    }

    public void registerSystemAlert(AlertInfo alertInfo) {
        alerts.onNext(alertInfo);
    }

    public void setAlertIsSeen(AlertInfo alertInfo) {
        alertInfo.isSeen = true;
    }

    public static class AlertInfo {
        public final String title;
        public final String message;
        public final String positiveButtonText;
        public boolean isSeen;

        public AlertInfo(String title, String message, String positiveButtonText) {
            this.title = title;
            this.message = message;
            this.positiveButtonText = positiveButtonText;
        }
    }
}
