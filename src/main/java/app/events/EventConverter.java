package app.events;

import io.opencensus.internal.Utils;
import io.opencensus.trace.BaseMessageEvent;
import io.opencensus.trace.MessageEvent;
import io.opencensus.trace.NetworkEvent;

/** Converts events between the message event and network event types. */
public final class EventConverter {

  /**
   * Returns the argument itself when it is already a MessageEvent; otherwise builds a new
   * MessageEvent from the NetworkEvent.
   */
  public static MessageEvent toMessageEvent(BaseMessageEvent event) {
    Utils.checkNotNull(event, "event");
    // Any event that is not a MessageEvent is taken to be a NetworkEvent.
    if (event instanceof MessageEvent) {
      return (MessageEvent) event;
    } else {
      // Any other BaseMessageEvent subtype fails this cast with ClassCastException.
      NetworkEvent source = (NetworkEvent) event;
      MessageEvent.Type type;
      // Only RECV becomes RECEIVED; every other network type maps to SENT.
      type =
          source.getType() == NetworkEvent.Type.RECV
              ? MessageEvent.Type.RECEIVED
              : MessageEvent.Type.SENT;
      // The message id and both sizes are copied unchanged.
      return MessageEvent.builder(type, source.getMessageId())
          .setUncompressedMessageSize(source.getUncompressedMessageSize())
          .setCompressedMessageSize(source.getCompressedMessageSize())
          .build();
    }
  }

  public static NetworkEvent toNetworkEvent(BaseMessageEvent event) {
    Utils.checkNotNull(event, "event");
    // Any event that is not a NetworkEvent is taken to be a MessageEvent.
    if (event instanceof NetworkEvent) {
      return (NetworkEvent) event;
    } else {
      MessageEvent source = (MessageEvent) event;
      NetworkEvent.Type type;
      // Only RECEIVED becomes RECV; every other type maps to SENT.
      type =
          source.getType() == MessageEvent.Type.RECEIVED
              ? NetworkEvent.Type.RECV
              : NetworkEvent.Type.SENT;
      return NetworkEvent.builder(type, source.getMessageId())
          .setUncompressedMessageSize(source.getUncompressedMessageSize())
          .setCompressedMessageSize(source.getCompressedMessageSize())
          .build();
    }
  }
}
