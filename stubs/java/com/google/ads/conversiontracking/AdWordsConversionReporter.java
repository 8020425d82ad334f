/*
 * Stand-in for Google's conversion tracking (an ad service): the report is written to the
 * Android log (tag "AdWordsConversion") instead of being sent to Google.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
            boolean isRepeatable) {
        Log.i("AdWordsConversion", "id=" + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + isRepeatable);
    }
}
