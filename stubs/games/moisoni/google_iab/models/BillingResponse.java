// Stand-in for games.moisoni.google_iab.models.BillingResponse of the google-inapp-billing library (not served
// here): the error a BillingConnector reports through BillingEventListener.onBillingError.
package games.moisoni.google_iab.models;

import games.moisoni.google_iab.enums.ErrorType;

public class BillingResponse {

    private final ErrorType errorType;
    private final String debugMessage;
    private final int responseCode;

    public BillingResponse(ErrorType errorType, String debugMessage, int responseCode) {
        this.errorType = errorType;
        this.debugMessage = debugMessage;
        this.responseCode = responseCode;
    }

    /**
     * The only getter here; the library's class also gives the debug message and response code.
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType + " (" + responseCode + "): " + debugMessage;
    }
}
