/*
 * Turns user login and register events into tracking calls. The constructor registers an anonymous
 * handler with the given EventDispatcher, whose @Handle methods receive UserLoginEvent and
 * UserRegisterEvent and pass tagged events to MovgaSdk's TrackManager. Each construction adds one
 * more handler.
 */
package app.tracking;

import core.MovgaSdk;

import api.EventDispatcher;

import com.garnetix.event.Handle;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.UserRegisterEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.manager.TrackManager;

import util.Logger;

/**
 * traceUser login or register
 */
public final class UserEventTrackHandler {

    public UserEventTrackHandler(EventDispatcher eventDispatcher){
        registerHandlers(eventDispatcher);
    }

    public void registerHandlers(EventDispatcher eventDispatcher) {
        Logger.error("RegisterUserHandler - init--");
        eventDispatcher.addEventHandler(new EventHandler() {

            /**
             * 登入追蹤
             */
            @Handle(UserLoginEvent.class)
            private void onLogin(final UserLoginEvent event) {
                Logger.error("RegisterUserHandler - --login" + event.getResult());
                // Only a result of 0 is tracked. A null third-platform name selects login_tag and
                // any other value selects tp_login_tag; tpName is added even when null.
                if (event.getResult() == 0) {
                    String eventTag = event.getUser().getThirdPlatformName() == null ? "login_tag" : "tp_login_tag";
                    MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData(eventTag)
                            .addParam("userId",event.getUser().getUserId())
                            .addParam("tpName",event.getUser().getThirdPlatformName()));
                }
            }

            /**
             * 註冊成功追蹤
             */
            @Handle(UserRegisterEvent.class)
            private void onRegister(final UserRegisterEvent event) {
                // Registration is tracked on every event, with no result check and no parameters.
                MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("register_tag"));
            }
        });
    }


}
