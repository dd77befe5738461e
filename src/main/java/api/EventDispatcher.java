package api;

import com.garnetix.event.Event;
import com.garnetix.event.handler.EventHandler;

/**
 * Interface exposed for event dispatching.
 */
public interface EventDispatcher extends Lifecycle {
    /**
     * Dispatches the event so the registered handlers can be notified.
     *
     * @param event Event that will be dispatched.
     */
    <T extends Event> void dispatchEvent(T event);

    /**
     * Adds the specified event handler into the list of objects
     * that will be notified of new events dispatched by this
     * object.
     *
     * @param eventHandler Object with event handling capabilities
     */
    void addEventHandler(EventHandler eventHandler);

    /**
     * Removes the specified event handler from the list of
     * objects that will be notified of new events dispatched by
     * this object.
     *
     * @param eventHandler Object with event handling capabilities
     */
    void removeEventHandler(EventHandler eventHandler);

}
