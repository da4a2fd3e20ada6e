/*
 * Carries a fixed integer code and an optional string value in one message. The value stays null
 * until a sender sets it.
 */
package app.update;

/** A message to BrowserActivity over the event bus: 332341 a page went full screen, 33221 load value. */
public final class Event {
    public final int code;
    public String value;

    public Event(int code) {
        this.code = code;
    }
}
