/*
 * Pairs an account id with an ordered list of risk rules. Each rule is a string type, a string
 * value and a "1"/"0" selection flag, and its position in the list tells which rule it is.
 */
package com.obbero.tiaojiandan.module.manager.bean;

import java.util.List;

/**
 * 风控设置: 按顺序 4 项 (0 权益, 1 开仓次数, 2 弹窗提示, 3 禁止开仓)
 */
public class RiskManageBean {
    private String accountId;
    private List<RiskBean> risk;

    /**
     * Keeps the passed list by reference, so setter changes on its RiskBean entries show through
     * getRisk.
     */
    public RiskManageBean(String accountId, List<RiskBean> risk) {
        this.accountId = accountId;
        this.risk = risk;
    }

    public List<RiskBean> getRisk() {
        return risk;
    }

    public static class RiskBean {
        private String type;//风控类型
        private String value;//数值
        private String select;//是否选中 "1" 选中 "0" 未选

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }
    }
}
