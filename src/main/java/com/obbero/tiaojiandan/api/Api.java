/*
 * Connection settings and numeric message codes for a socket protocol, grouped by base value:
 * general 10000, market 11000, strategy 12000 and template 13000, with heartbeat fixed at 20000.
 * Each code is its group base plus an offset, cast back to short because the addition yields an
 * int.
 */
package com.obbero.tiaojiandan.api;

public class Api {

    /**
     * Public and non-final, so other code can reassign the host and port at run time; readers see
     * the last value assigned.
     */
    public static String IpHost = "203.0.113.10";
    public static int Port = 6000;


    /**
     * The bases stay private and only the derived codes are exposed; every sum stays under the
     * short limit of 32767, for example 13000 + 2 = 13002.
     */
    private static short general = 10000;
    private static short generalMA = 11000;
    private static short generalCON = 12000;
    private static short generalINS = 13000; //模板策略

    public static short heartBeat = 20000;

    /*   通用   */
    public static short login = (short) (general + 1); //登录
    public static short logout = (short) (general + 2);//登出
    public static short accountPush = (short) (general + 3); //资金推送
    public static short posPush = (short) (general + 4); //持仓推送
    public static short orderPush = (short) (general + 5); //委托推送
    public static short trPush = (short) (general + 6); //成交推送
    public static short insPush = (short) (general + 7); //行情推送
    public static short quickOrder = (short) (general + 8);  //快捷下单
    public static short quickOrderResult = (short) (general + 9);  //快捷下单结果
    public static short quickOrderNum = (short) (general + 10);  //快捷下单合约手数
    /**
     * Offsets 11 to 13 are unused in this group, so cancelOrder is 10014, following quickOrderNum
     * at 10010.
     */
    public static short cancelOrder = (short) (general + 14);  //撤单
    public static short changePrice = (short) (general + 15);  //变价
    public static short oppoFollow = (short) (general + 16);  //对价跟随
    public static short riskTriggered = (short) (general + 17);  //风控触发

    /*   行情接口   */
    public static short symbolList = (short) (generalMA + 1); //品种列表
    public static short insList = (short) (generalMA + 2); //合约列表
    public static short insPrice = (short) (generalMA + 3);  //合约报价
    public static short subMarketData = (short) (generalMA + 4);  //订阅数据
    public static short KLineData = (short) (generalMA + 5);  //实时K线
    public static short KLineHistoryData = (short) (generalMA + 6);  //获取历史K线

    /*   策略文件接口   */
    public static short addCon = (short) (generalCON + 2); //新增或修改策略
    public static short delCon = (short) (generalCON + 3); //删除策略
    public static short modCon = (short) (generalCON + 4); //启动停止策略
    public static short addConResult = (short) (generalCON + 8); //新增策略结果
    public static short modConResult = (short) (generalCON + 9); //启动停止策略结果
    /**
     * Declared out of offset order: pushCon is 12005, between modCon at 12004 and changeConName at
     * 12007; offsets 1 and 6 are unused.
     */
    public static short pushCon = (short) (generalCON + 5); //推送策略状态
    public static short changeConName = (short) (generalCON + 7); //修改策略名称

    /*   模板策略   */
    public static short insMod = (short) (generalINS + 1); //付策略给合约
    public static short insPushBack = (short) (generalINS + 2); //反推成功
}
