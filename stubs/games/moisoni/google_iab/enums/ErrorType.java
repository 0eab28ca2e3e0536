// Stand-in for games.moisoni.google_iab.enums.ErrorType of the google-inapp-billing library (not served here):
// the error kinds the app and the stand-in BillingConnector use.
package games.moisoni.google_iab.enums;

/**
 * Only three of the library's error kinds.
 */
public enum ErrorType {
    USER_CANCELED,
    ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED
}
