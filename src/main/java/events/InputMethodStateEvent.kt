package events

/** Posted when the input method changes; the setup screen refreshes its steps. */
class InputMethodStateEvent
