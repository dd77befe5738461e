/*
 * Contract for a tracker that is also a Lifecycle: it is set up with init from a
 * GarnetixRunConfig, torn down with release, and has an argument-free upLoadEvent. The nested
 * TrackEventData is a mutable holder for one event's name, category, label, numeric value, enabled
 * flag and string parameters. The String constants serve as event names, parameter keys and name
 * prefixes.
 */
package com.garnetix.manager;

import api.Lifecycle;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.track.Tracker;
import com.garnetix.utils.NotProguard;

import java.util.HashMap;
import java.util.Map;

public interface TrackManager extends Lifecycle, Tracker, NotProguard {
    /**
     * All fields are public, so callers may bypass the accessors. Only params has a default, an
     * empty HashMap, so a new instance starts with enabled false, value 0 and null strings.
     */
    final class TrackEventData {
        public boolean enabled;
        public String category;
        public String eventName;
        public Map<String, String> params = new HashMap<>();
        public String label;
        public double value;

        public TrackEventData() {
        }

        public TrackEventData(String eventName) {
            this();
            this.eventName = eventName;
        }


        /**
         * A null argument is ignored and the current map is kept. A non-null map is stored as
         * given, not copied, so later addParam calls write into the caller's map.
         */
        public void setParams(Map<String, String> params) {
            if (params != null) {
                this.params = params;
            }
        }


        public String getEventName() {
            return eventName;
        }

        public String getCategory() {
            return category;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public double getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Returns this so calls can be chained. For example, new
         * TrackEventData(LOGIN).addParam(user_level, "5").addParam(power, "120") builds an event
         * with two params. A repeated key replaces the earlier value.
         */
        public TrackEventData addParam(String key, String value) {
            params.put(key, value);
            return this;
        }
    }


    /**
     * Interface fields are implicitly public static final, so every implementer and caller shares
     * these constants.
     */
    String VERIFIED_ORDER = "VERIFIED_ORDER";
    String CANCLE_ORDER = "CANCLE_ORDER";
    String OPEN = "open_tag";
    String LOGIN = "login_tag";
    String LOGIN_TP = "tp_login_tag";
    String REGISTER = "register_tag";
    String CREATE_ORDER = "create_order_tag";
    String FINISH_ORDER = "finish_order_tag";

    String USER_LEVEL_TAG = "user_level_tag";


    /**
     * The *_event constants all have values ending in an underscore, while bare keys such as
     * user_level do not.
     */
    String user_level_event = "user_level_";
    String user_level = "user_level";
    String power = "power";
    String amount_money = "amount_money";
    String isPaid = "isPaid";
    String teamCount = "count";
    String time = "time";
    //领导力等级
    String command_level = "command_level";
    /**
     * This pairs with command_level above, but its value says leader; command_level_event further
     * down uses the command wording.
     */
    String leader_level_event = "leader_level_";

    String legion_state = "legion_state";
    String alliance_level_event = "alliance_level_";//军团等级

    String epidemicState = "epidemicState";

    String matrix_number_event = "matrix_number_";

    String buy_price_event = "buy_price_";//购买价格

    String petriDishLevel = "petriDishLevel";

    String tower_level_event = "tower_level_";//防御塔等级

    String iron_mine_level_event = "iron_mine_level_";//铁矿等级

    String oil_mine_level_event = "oil_mine_level_";//石油

    String hero_gacha_event = "hero_gacha_";


    /**
     * The constant name and its value differ here (current versus currency), as with teamCount
     * versus count above.
     */
    String current = "currency";


    String diamond_consum_event = "diamond_consum_";//钻石消耗


    String damage_point_event = "damage_point_";//伤害值

    String mission_level_event = "mission_level_";//战役等级

    String command_level_event = "command_level_";


    /**
     * The level milestone names carry no _tag suffix. The tutorial, story, group-mission and
     * first-purchase names that follow do, even where the constant name omits it, as with
     * COMPLETED_TUTORIAL.
     */
    String achieved_level = "achieved_level";
    String ACHIEVED_LEVEL_EIGHTY = "achieved_level_eighty";
    String COMMAND_LEVEL_EIGHT = "command_level_eight";
    String USER_LEVEL_SEVEN = "user_level_seven";
    String USER_LEVEL_THREE = "user_level_three";
    String USER_LEVEL_TEN = "user_level_ten";
    String USER_LEVEL_ELEVEN = "user_level_eleven";
    String USER_LEVEL_FIFTEEN = "user_level_fifteen";
    String COMPLETED_TUTORIAL = "completed_tutorial_tag";//新手教学完毕

    String COMPLETED_STORY_TAG = "completed_story_tag";//剧情模式完毕

    String USER_FIRST_GROUP_MISSION_TAG = "user_first_group_mission_tag";

    String USER_GROUP_MISSION_TIMES_TAG = "user_group_mission_times_tag";

    String FIRST_PURCHASE_TIME = "first_purchase_time_tag";//首次充值

    String FIRST_PURCHASE_USERINFO = "first_purchase_userInfo_tag";//首次充值用户信息


    String research_center_level_event = "research_center_level_";//研究中心

    String vip_level_event = "vip_level_";//VIP

    String attack_mine_number_event = "attack_mine_number_";

    String schiff_number_event = "schiff_number_";

    String accessory_number_event = "accessory_number_";

    String attack_player_number_event = "attack_player_number_";//主动攻击敌方玩家


    String turret_mission_event = "turret_mission_";//通关炮台战役

    /**
     * Start-up step values use the st_proc_ prefix, while their constant names spell out
     * startgame_process_.
     */
    String startgame_process_hotupdate_done = "st_proc_hotupdate_done";

    String startgame_process_loadfile_done = "st_proc_loadfile_done";

    String startgame_process_init_gamelogin_done = "st_proc_init_gamelogin_done";

    String startgame_process_server_list_done = "st_proc_server_list_done";


    String startgame_process_entergame = "st_proc_entergame";

    String startgame_process_sdk_login_start = "st_proc_sdk_login_start";

    /**
     * sdk失败
     */
    String startgame_process_sdk_login_failure = "st_proc_sdk_login_failure";

    String startgame_process_sdk_login_call = "st_proc_sdk_login_call";

    String startgame_process_sdk_login_sucess = "st_proc_sdk_login_sucess";

    String startgame_process_sdk_login_back = "st_proc_sdk_login_back";

    String startgame_process_click_gamelogin_done = "st_proc_click_gamelogin_done";

    /**
     * 開始注册
     */
    String startgame_process_sdk_regist_start = "st_proc_sdk_regist_start";

    /**
     * 注册失败
     */
    String startgame_process_sdk_regist_failure = "st_proc_sdk_regist_failure";

    /**
     * 登陆注册UI展示
     */
    String startgame_process_sdk_showdialog = "st_proc_sdk_showdialog";

    /**
     * 启动热更新
     */
    String startgame_process_hotupdate_start = "st_proc_hotupdate_start";

    String startgame_process_hotupdate_end = "st_proc_hotupdate_end";

    String startgame_process_sdk_closedialog = "st_proc_sdk_closedialog";

    /**
     * 注册成功
     */
    String startgame_process_sdk_regist_sucess = "st_proc_sdk_regist_sucess";


    /**
     * 第三方失败
     */
    String startgame_process_sdk_tp_login_failure = "st_proc_sdk_tp_login_failure";

    String startgame_process_sdk_tp_login_start = "st_proc_sdk_tp_login_start";

    String startgame_process_sdk_tp_login_sucess = "st_proc_sdk_tp_login_sucess";


    void upLoadEvent();

    @Override
    void init(GarnetixRunConfig config);

    @Override
    void release();
}
