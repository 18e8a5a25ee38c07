package play;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Stand-in for Google Play's install referrer service, which the installreferrer client binds to and
 * which Robolectric, the app's host here, does not run. It answers with the referrer the host installed
 * the app with and the times it was given.
 */
public class PlayStoreReferrer extends IGetInstallReferrerService.Stub {
    private final String referrer;
    private final long clickSeconds;
    private final long installSeconds;

    public PlayStoreReferrer(String referrer, long clickSeconds, long installSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installSeconds);
        return details;
    }
}
