/*
 * Sends each tracking event to every tracker built from the run config, holding back start-of-game
 * events until the SDK is ready. init reads the initStyle attribute and builds by reflection only
 * the trackers whose init_style matches it. trackEvent sorts events by name prefix: start events
 * that arrive before the SDK is ready are queued; on a new device each start event name is
 * forwarded at most once; on a device that is not new, start events are dropped; all other events
 * go straight to every tracker. upLoadEvent replays the queue on a new device and otherwise
 * discards it.
 */
package com.garnetix.engine.track;

import core.MovgaSdk;

import app.request.NamedParams;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.manager.TrackManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.Logger;

public class TrackManagerImpl implements TrackManager {
    private List<Tracker> trackerList = new ArrayList<Tracker>();
    private String initStyle;
    /**
     * Names of start events already forwarded; it lives only in this instance's memory.
     */
    private Map<String,Boolean> startGameEvents = new HashMap<>();
    /**
     * Start events queued before the SDK is ready; adding to it and replaying it are both
     * synchronized on this list.
     */
    private List<TrackEventData> uploadEventList = new ArrayList<>();
    private MovgaSdk garnetixController;

    @Override
    public void init(GarnetixRunConfig runConfig) {
        // If the attribute is missing, initStyle is null, and the equals call in initTracker
        // throws; that exception becomes a RuntimeException for the first tracker.
        initStyle = runConfig.getExtraAttribute("initStyle");
        for (NamedParams trackerConfig : runConfig.getTrackerList()) {
            initTracker(trackerConfig);
        }
    }

    public void initTracker(NamedParams params) {
        try {
            // The tracker class comes from the config name, so "Adjust" resolves to
            // com.garnetix.engine.track.AdjustTracker. The class must declare a constructor taking a
            // Map.
            Class clazz = Class.forName(
                    "com.garnetix.engine.track." + params.getName() + "Tracker");
            // A tracker with no init_style counts as Activity; a tracker whose style differs from
            // initStyle is skipped without any message.
            String style = params.getParams().get("init_style");
            if (style == null) {
                style = "Activity";
            }
            if (initStyle.equals(style)) {
                Constructor constructor = clazz.getDeclaredConstructor(Map.class);
                Tracker tracker = (Tracker) constructor.newInstance(params.getParams());
                trackerList.add(tracker);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown class, no Map constructor or an exception inside the
            // tracker constructor, is logged and rethrown, which ends init for the trackers after
            // it.
            Logger.logException(e);
            throw new RuntimeException("Cannot init this Tracker : " + params.getName());
        }
    }


    /**
     * Start events are recognised only by prefix, e.g. first_purchase_time_tag counts and
     * login_tag does not.
     */
    private boolean containStartGameEvent(String eventName){
        return (eventName.startsWith("st_proc_") || eventName.startsWith("newguide_") || eventName.startsWith("first_") );
    }

    @Override
    public void trackEvent(TrackEventData data) {
        // The SDK instance is fetched on first use and then reused.
        if (garnetixController == null) {
            garnetixController = MovgaSdk.getInstance();
        }
        boolean isNewDevice = garnetixController.isNewDevice();
        boolean isSdkReady = garnetixController.isSdkReady();
        boolean eventStart = containStartGameEvent(data.getEventName());

        Logger.info(" Track trackEvent==> " + isNewDevice + isSdkReady +eventStart);

        if (!isSdkReady  && eventStart) {
            synchronized (uploadEventList) {
                uploadEventList.add(data);
                Logger.info(" Track add uploadEventList 稍后上传==> " + data.getEventName());
            }
        }else{
                // The startGameEvents check makes each start event name reach the trackers at most
                // once, e.g. a second newguide_step1 is only logged.
                if(isNewDevice && isSdkReady && eventStart){
                    if(!startGameEvents.containsKey(data.getEventName())){
                        Logger.info("Track  第一次上传 "+data.getEventName()+ " is First . ");
                        startGameEvents.put(data.getEventName(),true);
                        //上传第一登陆数据
                        for (Tracker tracker : trackerList) {
                            tracker.trackEvent(data);
                        }
                    }else {
                        Logger.info("Track  已存在不需要再次统计 " + data.getEventName()+ "  ");
                    }
                }else {
                    // Reached when the SDK is ready and the device is not new, or when the event
                    // is not a start event; in this branch start events are not sent.
                    if(!containStartGameEvent(data.getEventName())){
                        for (Tracker tracker : trackerList) {
                            tracker.trackEvent(data);
                        }
                    }
                }
        }
    }

    @Override
    public void upLoadEvent() {
        if (garnetixController == null) {
            garnetixController = MovgaSdk.getInstance();
        }
        boolean isNewDevice = garnetixController.isNewDevice();
        Logger.info(" Track upLoadEvent  上传状态 isNewDevice state ==> " + isNewDevice);
        // The replay goes through trackEvent, so the once-per-name rule still applies; the list is
        // cleared after the loop whether or not each event was sent.
        if(isNewDevice){
            synchronized (uploadEventList) {
                for (TrackEventData eventData : uploadEventList) {
                    Logger.info(" Track upLoadEvent 上传中 ==> " + eventData.getEventName());
                    trackEvent(eventData);
                }
                uploadEventList.clear();
            }
        }else {
            Logger.info(" Track 不是新设备清除 start game 事件 ==> " + uploadEventList.size());
            // On a device that is not new, the queued start events are thrown away without being
            // sent.
            uploadEventList.clear();
        }


    }

    @Override
    public void release() {

    }
}
