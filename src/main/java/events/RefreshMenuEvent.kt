package events

/** Sticky event: a screen built on BaseProActivity that receives it redraws its options menu. */
class RefreshMenuEvent
