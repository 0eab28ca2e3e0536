package events

/** Posted when a key of the keyboard is tapped; the keyboard commits [emoticon]. */
class EmoticonSelectedEvent(val emoticon: String)
