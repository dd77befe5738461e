package com.garnetix.event.handler;

/**
 * An object registered on the event bus. Its methods marked with @Handle receive the events of
 * their class.
 */
public interface EventHandler {
}
