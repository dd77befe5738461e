package com.peltetra.framework;

/**
 * The game's role as the game reports it on login (logType "0", or "1" for a new role) and on
 * level up (logType "2"). extData is a JSON text of further values (vipLv, gold, power, party).
 */
public class GameUserInfo {
    public String platformUserID;
    public String gameUserID;
    public String gameUserName;
    public String zoneID;
    public String zoneName;
    public String level;
    public String isPayUser;
    public String isNew;
    public String backday;
    public String inGuide;
    public String logType;
    public String registTime;
    public String extData;
}
