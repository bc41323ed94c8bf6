/*
 * Holds one condition order with its typed list of trigger conditions, and converts it to and from
 * fixed-offset byte messages. getConditionBean and getChangeConditionBean slice a received message
 * field by field through a reused 64-byte buffer. They then read up to a header count of
 * fixed-size condition records and pass everything to the private constructor, which picks the
 * typed list from condition_type. sendConditionBean and changeConditionBean go the other way but
 * write only header fields, in layouts that differ from the ones the parsers read. The chain list
 * and the selection and expansion flags are plain mutable state kept alongside.
 */
package com.obbero.tiaojiandan.module.condition.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class ConditionOrderBean {

    private String account_id;
    private String customize_name;
    private String local_id;
    private String system_id;
    private String instrument;
    private String target;
    /**
     * exchange, direction, condition_type and isEnd each occupy a single byte in the message and
     * are held as one-character strings.
     */
    private String exchange;
    private int  volume;
    private String direction;
    private String local_chain;
    private String system_chain;
    private String chain_name;
    /**
     * One-character code that decides which list is filled: "0" fills fixPriceConditionBeans, "1"
     * bollConditionBeans, "2" maConditionBeans and "3" singleMaConditionBeans. Any other code
     * leaves every list null.
     */
    private String condition_type;
    /**
     * Taken from the message header. The parsers also stop when the message runs out, so this can
     * be larger than the number of entries actually in list.
     */
    private int condition_size;
    private int status;
    /**
     * Read from offset 527 by getConditionBean. getChangeConditionBean always sets it to "1", and
     * the public constructors leave it null.
     */
    private String isEnd;
    private boolean isExpand;
    /**
     * The private constructor sets at most one of these four typed lists. The one it sets is the
     * same object as list, so a change through either reference shows in both.
     */
    private List<FixPriceConditionBean> fixPriceConditionBeans;
    private List<MaConditionBean> maConditionBeans;
    private List<BollConditionBean> bollConditionBeans;
    private List<SingleMaConditionBean> singleMaConditionBeans;
    /**
     * Untyped view of whichever typed list the private constructor chose. It is null after the
     * public constructors or for an unknown condition_type. toString prints this field instead of
     * the typed ones.
     */
    private List list;

    /**
     * Starts as an empty list so chained orders can be added without a null check. Only
     * setChainConditionBean replaces it, and it accepts null.
     */
    private List<ConditionOrderBean> chainConditionBean = new ArrayList<ConditionOrderBean>();
    private boolean isSelect;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    /**
     * The element type depends on condition_type, so callers must cast elements to match it.
     */
    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public List<BollConditionBean> getBollConditionBeans() {
        return bollConditionBeans;
    }

    public void setBollConditionBeans(List<BollConditionBean> bollConditionBeans) {
        this.bollConditionBeans = bollConditionBeans;
    }

    public List<SingleMaConditionBean> getSingleMaConditionBeans() {
        return singleMaConditionBeans;
    }

    public void setSingleMaConditionBeans(List<SingleMaConditionBean> singleMaConditionBeans) {
        this.singleMaConditionBeans = singleMaConditionBeans;
    }

    public List<FixPriceConditionBean> getFixPriceConditionBeans() {
        return fixPriceConditionBeans;
    }

    public void setFixPriceConditionBeans(List<FixPriceConditionBean> fixPriceConditionBeans) {
        this.fixPriceConditionBeans = fixPriceConditionBeans;
    }

    /**
     * customize_name, chain_name, target, exchange, isEnd and every condition list stay null here;
     * only chainConditionBean starts non-null.
     */
    public ConditionOrderBean(String account_id, String local_id, String system_id, String instrument, int volume, String direction, String local_chain
            , String system_chain, String condition_type, int condition_size, int status) {
        this.account_id = account_id;
        this.local_id = local_id;
        this.system_id = system_id;
        this.instrument = instrument;
        this.volume = volume;
        this.direction = direction;
        this.local_chain = local_chain;
        this.system_chain = system_chain;
        this.condition_type = condition_type;
        this.condition_size = condition_size;
        this.status = status;
    }


    /**
     * Same as the first constructor plus customize_name; chain_name, target, exchange, isEnd and
     * all lists remain null.
     */
    public ConditionOrderBean(String account_id, String customize_name, String local_id, String system_id, String instrument, int volume, String direction, String local_chain
            , String system_chain, String condition_type, int condition_size, int status) {
        this.account_id = account_id;
        this.customize_name = customize_name;
        this.local_id = local_id;
        this.system_id = system_id;
        this.instrument = instrument;
        this.volume = volume;
        this.direction = direction;
        this.local_chain = local_chain;
        this.system_chain = system_chain;
        this.condition_type = condition_type;
        this.condition_size = condition_size;
        this.status = status;
    }

    //关联单的bean
    public ConditionOrderBean(String account_id, String customize_name, String local_id, String system_id, String instrument, int volume, String direction, String local_chain
            , String system_chain, String chain_name, String condition_type, int condition_size, int status) {
        // Unlike the private constructor, this leaves target, exchange, isEnd and the condition
        // lists null.
        this.account_id = account_id;
        this.customize_name = customize_name;
        this.local_id = local_id;
        this.system_id = system_id;
        this.instrument = instrument;
        this.volume = volume;
        this.direction = direction;
        this.local_chain = local_chain;
        this.system_chain = system_chain;
        this.chain_name = chain_name;
        this.condition_type = condition_type;
        this.condition_size = condition_size;
        this.status = status;
    }

    //根据condition_type把条件列表存入对应的字段
    private ConditionOrderBean(String account_id, String customize_name, String local_id, String system_id, String instrument, String target, String exchange, int volume, String direction, String local_chain
            , String system_chain, String chain_name, String condition_type, int condition_size, int status,String isEnd, List conditionBeans) {
        // conditionBeans is a raw list stored without checking its elements. Elements that do not
        // match condition_type fail with ClassCastException only when read through the typed
        // getters.
        this.account_id = account_id;
        this.customize_name = customize_name;
        this.local_id = local_id;
        this.system_id = system_id;
        this.instrument = instrument;
        this.target = target;
        this.exchange = exchange;
        this.volume = volume;
        this.direction = direction;
        this.local_chain = local_chain;
        this.system_chain = system_chain;
        this.chain_name = chain_name;
        this.condition_type = condition_type;
        this.condition_size = condition_size;
        this.status = status;
        this.isEnd = isEnd;
        // condition_type must be non-null because equals is called on it. An unrecognised code
        // matches no branch, so conditionBeans is dropped and list plus all typed lists stay null;
        // both parsers' error fallbacks end up here.
        if (condition_type.equals("2")) {
            this.maConditionBeans = conditionBeans;
            this.list = conditionBeans;
        }else if (condition_type.equals("0")){
            this.fixPriceConditionBeans = conditionBeans;
            this.list = fixPriceConditionBeans;
        }else if (condition_type.equals("1")){
            this.bollConditionBeans = conditionBeans;
            this.list = bollConditionBeans;
        }else if (condition_type.equals("3")){
            this.singleMaConditionBeans = conditionBeans;
            this.list = singleMaConditionBeans;
        }

    }


    /**
     * Returns the stored list itself, so the caller's additions change this bean.
     */
    public List<ConditionOrderBean> getChainConditionBean() {
        return chainConditionBean;
    }

    public void setChainConditionBean(List<ConditionOrderBean> chainConditionBean) {
        this.chainConditionBean = chainConditionBean;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public List<MaConditionBean> getMaConditionBeans() {
        return maConditionBeans;
    }

    public void setMaConditionBeans(List<MaConditionBean> maConditionBeans) {
        this.maConditionBeans = maConditionBeans;
    }

    public String getCustomize_name() {
        return customize_name;
    }

    public void setCustomize_name(String customize_name) {
        this.customize_name = customize_name;
    }

    public String getChain_name() {
        return chain_name;
    }

    public void setChain_name(String chain_name) {
        this.chain_name = chain_name;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getSystem_id() {
        return system_id;
    }

    public void setSystem_id(String system_id) {
        this.system_id = system_id;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLocal_chain() {
        return local_chain;
    }

    public void setLocal_chain(String local_chain) {
        this.local_chain = local_chain;
    }

    public String getSystem_chain() {
        return system_chain;
    }

    public void setSystem_chain(String system_chain) {
        this.system_chain = system_chain;
    }

    public String getCondition_type() {
        return condition_type;
    }

    public void setCondition_type(String condition_type) {
        this.condition_type = condition_type;
    }

    public int getCondition_size() {
        return condition_size;
    }

    public void setCondition_size(int condition_size) {
        this.condition_size = condition_size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints list rather than the typed fields and leaves out isSelect. It also prints each
     * chained bean, because the list's toString calls toString on its elements.
     */
    @Override
    public String toString() {
        return "ConditionOrderBean{" +
                "account_id='" + account_id + '\'' +
                ", customize_name='" + customize_name + '\'' +
                ", local_id='" + local_id + '\'' +
                ", system_id='" + system_id + '\'' +
                ", instrument='" + instrument + '\'' +
                ", target='" + target + '\'' +
                ", exchange='" + exchange + '\'' +
                ", volume=" + volume +
                ", direction='" + direction + '\'' +
                ", local_chain='" + local_chain + '\'' +
                ", system_chain='" + system_chain + '\'' +
                ", chain_name='" + chain_name + '\'' +
                ", condition_type='" + condition_type + '\'' +
                ", condition_size=" + condition_size +
                ", status=" + status +
                ", isEnd='" + isEnd + '\'' +
                ", isExpand='" + isExpand + '\'' +
                ", list=" + list +
                ", chainConditionBean=" + chainConditionBean +
                '}';
    }


    /**
     * Reads account_id 0-63, customize_name 64-127, local_id 128-191, system_id 192-255,
     * instrument 256-287 and target 288-319. Then comes exchange at 320, volume int at 321,
     * direction at 325, local_chain 326-389, system_chain 390-453 and chain_name 454-517. Last are
     * condition_type at 518, condition_size int at 519, status int at 523 and isEnd at 527,
     * followed by condition records from 528. A message shorter than 528 bytes makes the header
     * copies throw.
     */
    public static ConditionOrderBean getConditionBean(byte[] message) {

        // account_id starts at offset 0, so it is read straight from message without going through
        // buff.
        String account_id = ByteUtil.ByteArraytoString(message ,64);
        // One scratch buffer is reused for every field and record. Each copy overwrites only its
        // own length and leaves earlier bytes behind it, so every reader must use only the length
        // it was handed.
        byte[] buff = new byte[64];
        System.arraycopy(message, 64, buff, 0, 64);
        String customize_name = ByteUtil.ByteArraytoString(buff , 64);
        System.arraycopy(message, 128, buff, 0, 64);
        String local_id = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 192, buff, 0, 64);
        String system_id = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 256, buff, 0, 32);
        String instrument = ByteUtil.ByteArraytoString(buff ,32);
        System.arraycopy(message, 288, buff, 0, 32);
        String target = ByteUtil.ByteArraytoString(buff ,32);
        System.arraycopy(message, 320, buff, 0, 1);
        String exchange = ByteUtil.ByteArraytoString(buff ,1);
        // volume, condition_size and status are read directly from message at their offsets, not
        // through buff.
        int volume = ByteUtil.getInt(message ,321);
        System.arraycopy(message, 325, buff, 0, 1);
        String direction = ByteUtil.ByteArraytoString(buff ,1);
        System.arraycopy(message, 326, buff, 0, 64);
        String local_chain = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 390, buff, 0, 64);
        String system_chain = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 454, buff, 0, 64);
        String chain_name = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 518, buff, 0, 1);
        String condition_type = ByteUtil.ByteArraytoString(buff ,1);
        int condition_size = ByteUtil.getInt(message ,519);
        int status = ByteUtil.getInt(message ,523);
        System.arraycopy(message, 527, buff, 0, 1);
        String isEnd = ByteUtil.ByteArraytoString(buff ,1);
        // All four lists are created up front, and only the one matching condition_type is filled.
        // The empty MA list is what the fallback passes.
        List maConditions = new ArrayList();
        List fixPriceConditions = new ArrayList();
        List bollConditions = new ArrayList();
        List singleMaConditions = new ArrayList();
        if (condition_type.equals("2")) {
            // MA records are 14 bytes. The second test stops at the last complete record. With
            // condition_size 3 and a 556-byte message, i=0 needs 542 bytes and i=1 needs 556, so
            // both fit. i=2 needs 570, so only two records are read while condition_size still
            // says 3.
            for (int i = 0 ; i < condition_size && i*14+528+14 <= message.length ; i++) {
                System.arraycopy(message, i*14+528, buff, 0, 14);
                maConditions.add(MaConditionBean.getMaConditionBeanData(buff));
            }

            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,isEnd, maConditions);
        }else if (condition_type.equals("0")){
            // Fixed-price records are 10 bytes, which matches getFixPriceConditionBeanData reading
            // offsets 0 to 9 of buff.
            for (int i = 0 ; i < condition_size && i*10+528+10 <= message.length ; i++) {
                System.arraycopy(message, i*10+528, buff, 0, 10);
                fixPriceConditions.add(FixPriceConditionBean.getFixPriceConditionBeanData(buff));
            }
            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,isEnd, fixPriceConditions);
        }else if (condition_type.equals("1")){
            // Boll records are 7 bytes, so record i starts at 528 + 7*i.
            for (int i = 0 ; i < condition_size && i*7+528+7 <= message.length ; i++) {
                System.arraycopy(message, i*7+528, buff, 0, 7);
                bollConditions.add(BollConditionBean.getBollConditionBeanData(buff));
            }
            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,isEnd, bollConditions);
        }else if (condition_type.equals("3")){
            // Single-MA records use the same 10-byte stride as fixed-price ones.
            for (int i = 0 ; i < condition_size && i*10+528+10 <= message.length ; i++) {
                System.arraycopy(message, i*10+528, buff, 0, 10);
                singleMaConditions.add(SingleMaConditionBean.getSingleMaConditionBeanData(buff));
            }
            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,isEnd, singleMaConditions);
        }
        // For an unknown condition_type this returns a bean instead of throwing. Its
        // customize_name holds an error text and its local_id is "0", and since the constructor
        // matches no branch, list and every typed list are null.
        return new ConditionOrderBean(account_id,"条件单价格类型错误","0",system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                ,chain_name,condition_type,condition_size,status,isEnd, maConditions);

    }


    /**
     * Writes header fields only, in this order: account_id, local_id, system_id, instrument,
     * volume, direction, local_chain, system_chain, condition_type, condition_size, status.
     * customize_name, target, exchange, chain_name, isEnd and the conditions are not written, so
     * the layout differs from the one getConditionBean reads.
     */
    public static byte[] sendConditionBean(ConditionOrderBean bean) {
        // Each string is written at the fixed width given as the second argument (64, 32 or 1).
        // Those widths must match what the receiving side expects.
        byte[] account_id = ByteUtil.string2CharArray2ByteArray(bean.account_id,64);
        byte[] local_id = ByteUtil.string2CharArray2ByteArray(bean.local_id,64);
        byte[] system_id = ByteUtil.string2CharArray2ByteArray(bean.system_id,64);
        byte[] instrument = ByteUtil.string2CharArray2ByteArray(bean.instrument,32);

        byte[] volume = ByteUtil.toLH(bean.volume);
        byte[] direction = ByteUtil.string2CharArray2ByteArray(bean.direction,1);

        byte[] local_chain = ByteUtil.string2CharArray2ByteArray(bean.local_chain,64);
        byte[] system_chain = ByteUtil.string2CharArray2ByteArray(bean.system_chain,64);
        byte[] condition_type = ByteUtil.string2CharArray2ByteArray(bean.condition_type,1);
        byte[] condition_size = ByteUtil.toLH(bean.condition_size);
        byte[] status = ByteUtil.toLH(bean.status);
        // byteConcat joins three arrays and byteMerger joins two. The merges keep the order
        // message1, message2, message3, message4, which gives the field order listed above.
        byte[] message1 = ByteUtil.byteConcat(account_id ,local_id ,system_id);
        byte[] message2 = ByteUtil.byteConcat(instrument ,volume ,direction);
        byte[] message3 = ByteUtil.byteConcat(local_chain ,system_chain ,condition_type);
        byte[] message4 = ByteUtil.byteMerger(condition_size ,status);
        byte[] messagetemp = ByteUtil.byteMerger(message1 ,message2);
        byte[] messagetemp1 = ByteUtil.byteMerger(message3 ,message4);
        byte[] messaged = ByteUtil.byteMerger(messagetemp ,messagetemp1);


        return messaged;
    }


    /**
     * Same as sendConditionBean with customize_name inserted right after account_id. target,
     * exchange, chain_name, isEnd and the conditions are still not written.
     */
    public static byte[] changeConditionBean(ConditionOrderBean bean) {
        byte[] account_id = ByteUtil.string2CharArray2ByteArray(bean.account_id,64);
        byte[] customize_name = ByteUtil.string2CharArray2ByteArray(bean.customize_name,64);
        byte[] local_id = ByteUtil.string2CharArray2ByteArray(bean.local_id,64);
        byte[] system_id = ByteUtil.string2CharArray2ByteArray(bean.system_id,64);
        byte[] instrument = ByteUtil.string2CharArray2ByteArray(bean.instrument,32);

        byte[] volume = ByteUtil.toLH(bean.volume);
        byte[] direction = ByteUtil.string2CharArray2ByteArray(bean.direction,1);

        byte[] local_chain = ByteUtil.string2CharArray2ByteArray(bean.local_chain,64);
        byte[] system_chain = ByteUtil.string2CharArray2ByteArray(bean.system_chain,64);
        byte[] condition_type = ByteUtil.string2CharArray2ByteArray(bean.condition_type,1);
        byte[] condition_size = ByteUtil.toLH(bean.condition_size);
        byte[] status = ByteUtil.toLH(bean.status);
        // The grouping into message1 to message4 differs from sendConditionBean, but the
        // concatenated result follows the field order above.
        byte[] message1 = ByteUtil.byteConcat(account_id ,customize_name ,local_id);
        byte[] message2 = ByteUtil.byteConcat(system_id ,instrument ,volume);
        byte[] message3 = ByteUtil.byteConcat(direction ,local_chain ,system_chain);
        byte[] message4 = ByteUtil.byteConcat(condition_type ,condition_size,status);
        byte[] messagetemp = ByteUtil.byteMerger(message1 ,message2);
        byte[] messagetemp1 = ByteUtil.byteMerger(message3 ,message4);
        byte[] messaged = ByteUtil.byteMerger(messagetemp ,messagetemp1);


        return messaged;
    }


    /**
     * Reads the same header as getConditionBean up to status at 523, but there is no isEnd byte.
     * Condition records begin at 527, and every result, including the fallback, gets isEnd "1".
     */
    public static ConditionOrderBean getChangeConditionBean(byte[] message) {

        String account_id = ByteUtil.ByteArraytoString(message ,64);
        byte[] buff = new byte[64];
        System.arraycopy(message, 64, buff, 0, 64);
        String customize_name = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 128, buff, 0, 64);
        String local_id = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 192, buff, 0, 64);
        String system_id = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 256, buff, 0, 32);
        String instrument = ByteUtil.ByteArraytoString(buff ,32);
        System.arraycopy(message, 288, buff, 0, 32);
        String target = ByteUtil.ByteArraytoString(buff ,32);
        System.arraycopy(message, 320, buff, 0, 1);
        String exchange = ByteUtil.ByteArraytoString(buff ,1);
        int volume = ByteUtil.getInt(message ,321);
        System.arraycopy(message, 325, buff, 0, 1);
        String direction = ByteUtil.ByteArraytoString(buff ,1);
        System.arraycopy(message, 326, buff, 0, 64);
        String local_chain = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 390, buff, 0, 64);
        String system_chain = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 454, buff, 0, 64);
        String chain_name = ByteUtil.ByteArraytoString(buff ,64);
        System.arraycopy(message, 518, buff, 0, 1);
        String condition_type = ByteUtil.ByteArraytoString(buff ,1);
        int condition_size = ByteUtil.getInt(message ,519);
        int status = ByteUtil.getInt(message ,523);
        List maConditions = new ArrayList();
        List fixPriceConditions = new ArrayList();
        List bollConditions = new ArrayList();
        List singleMaConditions = new ArrayList();
        if (condition_type.equals("2")) {
            // Same 14-byte MA stride as getConditionBean, shifted one byte earlier: record i
            // starts at 527 + 14*i.
            for (int i = 0 ; i < condition_size && i*14+527+14 <= message.length ; i++) {
                System.arraycopy(message, i*14+527, buff, 0, 14);
                maConditions.add(MaConditionBean.getMaConditionBeanData(buff));
            }

            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,"1", maConditions);
        }else if (condition_type.equals("0")){
            for (int i = 0 ; i < condition_size && i*10+527+10 <= message.length ; i++) {
                System.arraycopy(message, i*10+527, buff, 0, 10);
                fixPriceConditions.add(FixPriceConditionBean.getFixPriceConditionBeanData(buff));
            }
            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,"1", fixPriceConditions);
        }else if (condition_type.equals("1")){
            for (int i = 0 ; i < condition_size && i*7+527+7 <= message.length ; i++) {
                System.arraycopy(message, i*7+527, buff, 0, 7);
                bollConditions.add(BollConditionBean.getBollConditionBeanData(buff));
            }
            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,"1", bollConditions);
        }else if (condition_type.equals("3")){
            for (int i = 0 ; i < condition_size && i*10+527+10 <= message.length ; i++) {
                System.arraycopy(message, i*10+527, buff, 0, 10);
                singleMaConditions.add(SingleMaConditionBean.getSingleMaConditionBeanData(buff));
            }
            return new ConditionOrderBean(account_id,customize_name,local_id,system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                    ,chain_name,condition_type,condition_size,status,"1", singleMaConditions);
        }
        // Same error fallback as getConditionBean, with isEnd fixed to "1".
        return new ConditionOrderBean(account_id,"条件单价格类型错误","0",system_id,instrument,target,exchange,volume,direction,local_chain,system_chain
                ,chain_name,condition_type,condition_size,status,"1", maConditions);

    }



}
