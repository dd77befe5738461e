package com.garnetix.event.handler;

/**
 * Hears the login that ends an account switch.
 */
public abstract class SwitchUserHandler extends UserLoginHandler {
}
