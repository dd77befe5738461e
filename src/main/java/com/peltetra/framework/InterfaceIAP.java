package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A payment plugin. payForProduct takes the order fields (Product_Id, Product_Name, Product_Price,
 * Product_Count, Role_Id, Role_Name, Server_Id, and optional Product_Type, Coin_Num, EXT).
 */
public interface InterfaceIAP {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    void payForProduct(Hashtable<String, String> info);

    String getOrderId();
}
