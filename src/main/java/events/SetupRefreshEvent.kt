package events

/**
 * Posted when the floating switch's transparency has been stored; the setup screen restarts the
 * running switch so that it takes the new value.
 */
class SetupRefreshEvent
