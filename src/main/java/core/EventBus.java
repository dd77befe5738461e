/*
 * Keeps the SDK's event handlers in a copy-on-write list and delivers each dispatched event to
 * their annotated methods by reflection. Since the loop walks a snapshot, handlers may add or
 * remove handlers during a dispatch. MovgaSdk.release posts PlatformReleaseEvent and then calls
 * release, which empties the list.
 */
package core;

import api.EventDispatcher;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.event.Event;
import com.garnetix.event.Handle;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.event.handler.OnceEventHandler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.Logger;

/**
 * Calls, on the posting thread, every @Handle method of the registered handlers whose event class
 * matches the posted event. A OnceEventHandler is removed before its first matching method runs.
 */
public class EventBus implements EventDispatcher {
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    @Override
    public <T extends Event> void dispatchEvent(T event) {
        handlers:
        for (EventHandler handler : handlers) {
            // Walks up to Object so that @Handle methods declared in superclasses are found too;
            // getDeclaredMethods sees only one class.
            for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Handle handle = method.getAnnotation(Handle.class);
                    if (handle == null || !handle.value().isInstance(event)) {
                        continue;
                    }
                    boolean once = handler instanceof OnceEventHandler;
                    // remove returns false when another dispatch has already taken this
                    // once-handler off, so it is skipped and runs at most once.
                    if (once && !handlers.remove(handler)) {
                        continue handlers;
                    }
                    try {
                        // Lets non-public handler methods be called.
                        method.setAccessible(true);
                        method.invoke(handler, event);
                    } catch (Exception e) {
                        // A throwing handler is logged, and the remaining methods and handlers
                        // still run.
                        Logger.logException(e);
                    }
                    if (once) {
                        continue handlers;
                    }
                }
            }
        }
    }

    @Override
    public void addEventHandler(EventHandler eventHandler) {
        handlers.add(eventHandler);
    }

    @Override
    public void removeEventHandler(EventHandler eventHandler) {
        handlers.remove(eventHandler);
    }

    @Override
    public void init(GarnetixRunConfig properties) {
    }

    @Override
    public void release() {
        handlers.clear();
    }
}
