/*
 * String constants naming the fields of a payment request: product id, count and name, amount
 * paid, in-game user id and name, server, pay info, order, game and callback URL.
 */
package com.mitezo.mojiezhanji.channelAPI;

public class PayParams {
    public final static String PRODUCT_ID = "product_id";
    public final static String PRODUCT_COUNT = "product_count";
    public final static String PAY_MONEY = "pay_money";
    public final static String PRODUCT_NAME = "product_name";
    public final static String UID_IN_GAME = "uid_in_game";
    public final static String USER_NAME_IN_GAME = "user_name_in_game";
    public final static String SERVER_ID = "server_id";
    public final static String PAY_INFO = "pay_info";
    public final static String ORDER_ID = "order_id";
    public final static String GAME_ID = "game_id";
    public final static String CALLBACK_URL = "callback_url";
}
