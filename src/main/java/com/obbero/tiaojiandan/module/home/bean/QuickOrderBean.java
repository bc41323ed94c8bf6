/*
 * Models quick-order messages and converts them to and from fixed-width byte layouts. Each
 * constructor fills a different subset of fields to match the message it serves: a full order for
 * sendQuickOrderBean, an account and contract for sendQuickOrderNum, per-direction quantities from
 * getQuickOrderNum, and an order result from getResult. Fields that a constructor does not set
 * stay null or 0.
 */
package com.obbero.tiaojiandan.module.home.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickOrderBean {

    public QuickOrderBean(String account_id, String contract, String dir, int num, double price, String order_type) {
        this.account_id = account_id;
        this.contract = contract;
        this.dir = dir;
        this.num = num;
        this.price = price;
        this.order_type = order_type;
    }

    public QuickOrderBean(String account_id, String contract, String dir) {
        this.account_id = account_id;
        this.contract = contract;
        this.dir = dir;
    }

    public QuickOrderBean(String account_id, String contract) {
        this.account_id = account_id;
        this.contract = contract;
    }

    public QuickOrderBean(String contract, String dir, int num) {
        this.contract = contract;
        this.dir = dir;
        this.num = num;
    }

    public QuickOrderBean(int code, String contract, int num, double price, String dir, String order_type) {
        this.code = code;
        this.contract = contract;
        this.num = num;
        this.price = price;
        this.dir = dir;
        this.order_type = order_type;
    }

    private String account_id;
    private String contract;
    private String dir;
    private int num;
    private double price;
    private String order_type;

    /**
     * This is the result code. Only getResult's constructor sets it, and neither send method
     * writes it.
     */
    int code;


    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "QuickOrderBean{" +
                "account_id='" + account_id + '\'' +
                ", contract='" + contract + '\'' +
                ", dir='" + dir + '\'' +
                ", num=" + num +
                ", price=" + price +
                ", order_type='" + order_type + '\'' +
                ", code=" + code +
                '}';
    }

    /**
     * Writes in this order: account id at 64 bytes, contract at 32, num through ByteUtil.toLH,
     * price through ByteUtil.DoubleToArray, then dir and order_type at one byte each. The reply
     * decoded by getResult uses a different order, with a leading code and no account.
     */
    public static byte[] sendQuickOrderBean(QuickOrderBean quickOrderBean){

        String account_id = quickOrderBean.account_id;
        byte[] accountbytes = ByteUtil.string2CharArray2ByteArray(account_id,64);

        String contract = quickOrderBean.contract;
        byte[] contractbytes = ByteUtil.string2CharArray2ByteArray(contract,32);

        int num = quickOrderBean.num;
        byte[] numbytes = ByteUtil.toLH(num);

        double price = quickOrderBean.price;
        byte[] pricebytes = ByteUtil.DoubleToArray(price);

        String dir = quickOrderBean.dir;
        byte[] dirbytes = ByteUtil.string2CharArray2ByteArray(dir,1);

        String order_type = quickOrderBean.order_type;
        byte[] order_typebytes = ByteUtil.string2CharArray2ByteArray(order_type,1);

        byte[] headBytes = ByteUtil.byteConcat(accountbytes,contractbytes,numbytes);
        byte[] tailBytes = ByteUtil.byteConcat(pricebytes,dirbytes,order_typebytes);

        byte[] allBytes = ByteUtil.byteMerger(headBytes,tailBytes);
        return allBytes;

    }

    /**
     * Builds the quantity query, which sends only the 64-byte account id followed by the 32-byte
     * contract.
     */
    public static byte[] sendQuickOrderNum(QuickOrderBean quickOrderBean){
        String account_id = quickOrderBean.account_id;
        byte[] accountbytes = ByteUtil.string2CharArray2ByteArray(account_id,64);

        String contract = quickOrderBean.contract;
        byte[] contractbytes = ByteUtil.string2CharArray2ByteArray(contract,32);

        byte[] dataArray = ByteUtil.byteMerger(accountbytes,contractbytes);
        return dataArray;
    }

    /**
     * Reads a 32-byte account text at offset 0, then two ints at 32 and 36 (32 + i * 4). As the
     * fixed text passed to each entry states, index 0 holds the long side and index 1 the short
     * side.
     */
    public static List<QuickOrderBean> getQuickOrderNum(byte[] dataBytes){
        List<QuickOrderBean> list = new ArrayList<>();
        byte[] dataArray = new byte[64];
        System.arraycopy(dataBytes,0,dataArray,0,32);
        String account_id = ByteUtil.ByteArraytoString(dataArray,32);
        for (int i = 0; i < 2; i++){
            int num = ByteUtil.getInt(dataBytes,32+(i*4));
            list.add(new QuickOrderBean(account_id,"第一个是多头，第二个是空头",num));
        }
        return list;
    }

    /**
     * Reads the reply this way: code as an int at 0, contract in bytes 4 to 35, num as an int at
     * 36, price as a double at 40, dir at 48 and order_type at 49, 50 bytes in all.
     */
    public static QuickOrderBean getResult(byte[] dataBytes){
        int code = ByteUtil.getInt(dataBytes,0);
        // The 64-byte scratch buffer is reused for contract, dir and order_type. The one-byte
        // copies overwrite only its first byte, and only that byte is read back.
        byte[] conbytes = new byte[64];
        System.arraycopy(dataBytes,4,conbytes,0,32);
        String contract = ByteUtil.ByteArraytoString(conbytes,32);
        int num = ByteUtil.getInt(dataBytes,4+32);
        double price = ByteUtil.ArryToDouble(dataBytes,4+32+4);
        System.arraycopy(dataBytes,4+32+4+8,conbytes,0,1);
        String dir = ByteUtil.ByteArraytoString(conbytes,1);
        System.arraycopy(dataBytes,4+32+4+8+1,conbytes,0,1);
        String order_type = ByteUtil.ByteArraytoString(conbytes,1);

        return new QuickOrderBean(code,contract,num,price,dir,order_type);
    }

}
