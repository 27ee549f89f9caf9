package in.live.radiofm.utils;

/**
 * An EventBus message: 2100 favourites changed, 2200 play state changed.
 */
public class EventBusMessageType {

    private final int mEventType;

    public EventBusMessageType(int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }
}
