/*
 * Abstract callback base that maps a ThiredPlatFormEvent result to one of five callbacks, and
 * pairs each with a finishRequest call. Only the success callback receives the event data.
 */
package com.garnetix.event.handler;

import core.MovgaSdk;

import com.garnetix.event.Handle;
import com.garnetix.event.ThiredPlatFormEvent;

public abstract class ThiredPlatFormHandler implements OnceEventHandler {
    public abstract void onSuccess(String data);

    public abstract void onFailed();

    public abstract void onCancel();

    public abstract void onPlatformNotSupport();

    public abstract void onPlatformDisabled();

    @Handle(ThiredPlatFormEvent.class)
    private void onPlatForm(ThiredPlatFormEvent event) {
        int result = event.getResult();
        // The codes here differ from the sibling handlers. 1 is failure and 4 is cancel, while 2
        // means disabled and 3 means not supported. Success calls finishRequest first; the others
        // call it after their callback. Codes outside 0 to 4 do nothing.
        switch (result) {
            case 0:
                MovgaSdk.getInstance().finishRequest();
                onSuccess(event.getData());
                break;
            case 1:
                onFailed();
                MovgaSdk.getInstance().finishRequest();
                break;
            case 4:
                onCancel();
                MovgaSdk.getInstance().finishRequest();
                break;
            case 3:
                onPlatformNotSupport();
                MovgaSdk.getInstance().finishRequest();
                break;
            case 2:
                onPlatformDisabled();
                MovgaSdk.getInstance().finishRequest();
                break;
        }
    }
}
