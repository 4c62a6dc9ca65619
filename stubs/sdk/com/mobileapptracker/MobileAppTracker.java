/*
 * Stand-in for the MobileAppTracker SDK (ad-tracking service, not rebuilt): it keeps its settings
 * and hands each tracked event, with its name, total, currency and referrer, to the MATResponse
 * that was set. Only the members this project calls.
 */
package com.mobileapptracker;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAppTracker {
    private final String advertiserId;
    private boolean allowDuplicates;
    private boolean debugMode;
    private String eventReferrer;
    private MATResponse matResponse;

    public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setEventReferrer(String referrer) {
        eventReferrer = referrer;
    }

    public void setMATResponse(MATResponse response) {
        matResponse = response;
    }

    public void trackInstall(Context context) {
        trackAction("install");
    }

    public void trackAction(String eventName) {
        trackAction(eventName, null, null);
    }

    public void trackAction(String eventName, Double revenue, String currency) {
        if (matResponse == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject().put("advertiser_id", advertiserId)
                    .put("action", eventName).put("referrer", eventReferrer)
                    .put("revenue", revenue).put("currency_code", currency)
                    .put("debug", debugMode).put("allow_duplicates", allowDuplicates);
            matResponse.didSucceedWithData(event);
        } catch (JSONException e) {
            matResponse.didFailWithError(e.toString());
        }
    }
}
