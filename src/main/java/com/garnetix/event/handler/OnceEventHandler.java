package com.garnetix.event.handler;

/**
 * An event handler that the bus drops after the first event it handles.
 */
public interface OnceEventHandler extends EventHandler {
}
