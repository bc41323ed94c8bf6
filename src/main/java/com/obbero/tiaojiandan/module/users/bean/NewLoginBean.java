/*
 * Phone-login reply wrapping one trading-account record: the account, the broker code and the
 * broker name. getTradeinfo returns null whenever the field was never set.
 */
package com.obbero.tiaojiandan.module.users.bean;

/**
 * 手机号登录 (clilogin 的 result): 绑定的交易账户
 */
public class NewLoginBean {
    private TradeinfoBean tradeinfo;

    public TradeinfoBean getTradeinfo() {
        return tradeinfo;
    }

    public static class TradeinfoBean {
        private String tradeId;//交易账户
        private String brokerId;//期货公司代码
        private String brokerName;//期货公司名称

        public String getTradeId() {
            return tradeId;
        }

        public String getBrokerId() {
            return brokerId;
        }

        public String getBrokerName() {
            return brokerName;
        }
    }
}
