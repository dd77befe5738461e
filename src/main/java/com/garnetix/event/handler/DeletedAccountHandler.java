/*
 * Both private methods are marked @Handle for DeletedAccountEvent. Each one checks the result and
 * calls the no-arg abstract method of the same name only when it matches. A code other than 0 or 1
 * reaches neither, and finishRequest is never called here.
 */
package com.garnetix.event.handler;

import com.garnetix.event.DeletedAccountEvent;
import com.garnetix.event.Handle;

public abstract class DeletedAccountHandler implements EventHandler {
    public abstract void DeletedSuccess();

    public abstract void DeletedFailed();

    @Handle(DeletedAccountEvent.class)
    private void DeletedSuccess(DeletedAccountEvent event) {
        if (event.getResult() == DeletedAccountEvent.SUCCESS) {
            DeletedSuccess();
        }
    }

    @Handle(DeletedAccountEvent.class)
    private void DeletedFailed(DeletedAccountEvent event) {
        if (event.getResult() == DeletedAccountEvent.FAILED) {
            DeletedFailed();
        }
    }
}
