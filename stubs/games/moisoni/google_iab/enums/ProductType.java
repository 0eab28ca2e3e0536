// Stand-in for games.moisoni.google_iab.enums.ProductType of the google-inapp-billing library (not served here).
package games.moisoni.google_iab.enums;

public enum ProductType {
    INAPP,
    SUBS
}
