package events

/** Posted when an emoticon key is long-pressed; the keyboard adds [emoticon] to the favourites. */
class EmoticonLongPressEvent(val emoticon: String)
