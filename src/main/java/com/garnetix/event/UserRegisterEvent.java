package com.garnetix.event;

/**
 * Posted when an account has been registered.
 */
public class UserRegisterEvent implements Event {
}
