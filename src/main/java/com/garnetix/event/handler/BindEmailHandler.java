/*
 * Abstract callback base that maps a BindEmailEvent result to a callback: 0 calls onSuccess with
 * the event data, 1 calls onCancel and 2 calls onFailed. Each of these also calls finishRequest.
 */
package com.garnetix.event.handler;

import core.MovgaSdk;

import com.garnetix.event.BindEmailEvent;
import com.garnetix.event.Handle;

public abstract class BindEmailHandler implements OnceEventHandler {
    public abstract void onSuccess(String data);

    public abstract void onFailed();

    public abstract void onCancel();

    @Handle(BindEmailEvent.class)
    private void onBindEmail(BindEmailEvent event) {
        int result = event.getResult();
        // Only the success branch calls finishRequest before its callback. A code outside 0 to 2
        // calls neither a callback nor finishRequest.
        switch (result) {
            case 0:
                MovgaSdk.getInstance().finishRequest();
                onSuccess(event.getData());
                break;
            case 2:
                onFailed();
                MovgaSdk.getInstance().finishRequest();
                break;
            case 1:
                onCancel();
                MovgaSdk.getInstance().finishRequest();
                break;
        }
    }
}
