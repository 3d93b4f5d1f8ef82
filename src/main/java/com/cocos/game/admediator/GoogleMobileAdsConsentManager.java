/*
 * Wraps the UMP ConsentInformation in a lazily created singleton. gatherConsent first requests a
 * consent info update, then on success loads and shows the consent form if UMP requires one. The
 * listener is called with a FormError from whichever of the two steps failed, or with the form
 * step's result. canRequestAds and the privacy options methods read the same ConsentInformation at
 * any time.
 */
package com.cocos.game.admediator;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class GoogleMobileAdsConsentManager {

    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first call's context is used to obtain ConsentInformation; later contexts are
     * ignored.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void gatherConsent(
            Activity activity,
            OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // Default parameters: no debug geography or test device settings are applied.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        // On success the chained form step reports completion, and on failure the request error
        // does, so the listener is called from exactly one of the two paths.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        formError -> onConsentGatheringCompleteListener.consentGatheringComplete(formError)
                ),
                requestConsentError -> onConsentGatheringCompleteListener.consentGatheringComplete(requestConsentError)
        );
    }

    /**
     * True only when UMP reports REQUIRED, meaning a privacy options entry point should be offered
     * to the user.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(
            Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }

    /**
     * error is null when gathering completed without a failure.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }
}
