/*
 * Abstract callback base that maps an AdditionalEvent's result code to one of three subclass
 * callbacks. Each handled branch also calls finishRequest on the getInstance singleton.
 */
package com.garnetix.event.handler;

import core.MovgaSdk;

import com.garnetix.event.AdditionalEvent;
import com.garnetix.event.Handle;

public abstract class AdditionalHandler implements OnceEventHandler {

    public abstract void getAdditionalSuccess(String additional);

    public abstract void getAdditionalFailed();

    public abstract void onCancel();

    @Handle(AdditionalEvent.class)
    private void onAdditional(AdditionalEvent event) {
        int result = event.getResult();
        switch (result) {
            // Code 0 is success, 1 is cancel and 2 is failure. On success, finishRequest runs
            // before the callback; on cancel and failure it runs after. Any other code calls
            // nothing at all.
            case 0:
                MovgaSdk.getInstance().finishRequest();
                getAdditionalSuccess(event.getAdditional());
                break;
            case 1:
                onCancel();
                MovgaSdk.getInstance().finishRequest();
                break;
            case 2:
                getAdditionalFailed();
                MovgaSdk.getInstance().finishRequest();
                break;
        }
    }
}
