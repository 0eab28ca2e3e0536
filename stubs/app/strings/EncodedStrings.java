// Stand-in for app.strings.EncodedStrings, the compile-time string encoder that hides the app's own strings
// (keys, ids, texts). Its data cannot be had here, and this stand-in recovers nothing: it does not decode.
//
// decode(id) returns a token made from the id alone: "s" followed by the id's decimal digits, with a leading
// '-' written as 'm'. So decode(-73905358691L) is "sm73905358691" and decode(42L) is "s42".
// A resource that must equal a decoded string (such as a preference key in res/xml) uses that same token.
package app.strings;

public final class EncodedStrings {

    private EncodedStrings() {
    }

    public static String decode(long id) {
        return "s" + Long.toString(id).replace('-', 'm');
    }
}
