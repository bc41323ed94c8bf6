/*
 * Decodes a fixed-layout socket reply into an account's balance, available funds, margin and
 * closed profit. ByteUtil reads the little-endian doubles and the NUL-padded name, and the
 * instance cannot change once built; toString lists every field.
 */
package com.obbero.tiaojiandan.module.users.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

/**
 * 资金账户. Layout: account_id 0-63, balance 64-71, available 72-79, margin 80-87, profit
 * 88-95. Also kept as JSON in the "account" preference.
 */
public class AccountBean {
    private String account_id;//【1】	64	用户名
    private double balance;//【1】	8	权益
    private double available;//【1】	8	可用资金
    private double margin;//【1】	8	占用保证金
    private double profit;//【1】	8	平仓盈亏

    public AccountBean(String account_id, double balance, double available, double margin, double profit) {
        this.account_id = account_id;
        this.balance = balance;
        this.available = available;
        this.margin = margin;
        this.profit = profit;
    }

    public String getAccount_id() {
        return account_id;
    }

    public double getBalance() {
        return balance;
    }

    public double getAvailable() {
        return available;
    }

    public double getMargin() {
        return margin;
    }

    public double getProfit() {
        return profit;
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "account_id='" + account_id + '\'' +
                ", balance=" + balance +
                ", available=" + available +
                ", margin=" + margin +
                ", profit=" + profit +
                '}';
    }

    /**
     * Needs at least 96 bytes, or the last read runs past the end. The name comes from bytes 0-63
     * and stops at the first zero byte, so a 6-byte ASCII id padded with zeros gives those 6
     * characters. Each amount is 8 bytes starting at 64, 72, 80 and 88, lowest byte first.
     */
    public static AccountBean getAccountBeanData(byte[] response) {
        String account_id = ByteUtil.ByteArraytoString(response, 64);
        double balance = ByteUtil.ArryToDouble(response, 64);
        double available = ByteUtil.ArryToDouble(response, 72);
        double margin = ByteUtil.ArryToDouble(response, 80);
        double profit = ByteUtil.ArryToDouble(response, 88);
        return new AccountBean(account_id, balance, available, margin, profit);
    }
}
