/* Stand-in for the MobileAppTracker SDK's response callback (not rebuilt). */
package com.mobileapptracker;

import org.json.JSONObject;

public interface MATResponse {
    void didSucceedWithData(JSONObject data);

    void didFailWithError(String error);
}
