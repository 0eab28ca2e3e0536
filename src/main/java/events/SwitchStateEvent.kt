package events

/**
 * Posted when the floating switch is turned on or off outside the setup screen (the service posts
 * false, sticky, when the switch is dragged onto the bin); the setup checkbox follows it.
 */
class SwitchStateEvent(val enabled: Boolean)
