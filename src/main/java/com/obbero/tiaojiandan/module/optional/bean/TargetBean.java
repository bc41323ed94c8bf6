/*
 * Decodes the targets available on one exchange into selectable entries. The body carries exchange
 * in byte 0, a declared count starting at byte 1, and 32-byte target names from byte 5. The parser
 * clamps the count to the whole names present and wraps each name in a TargetSelectBean whose
 * selection flag starts false.
 */
package com.obbero.tiaojiandan.module.optional.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class TargetBean {

    String exchange;
    List<TargetSelectBean> target;
    /**
     * getTargetBean never sets this, and the constructor takes no size, so it stays 0 unless
     * setSize is called. The parsed count is target.size().
     */
    int size;

    public TargetBean(String exchange, List<TargetSelectBean> target) {
        this.exchange = exchange;
        this.target = target;
    }

    public List<TargetSelectBean> getTarget() {
        return target;
    }

    public void setTarget(List<TargetSelectBean> target) {
        this.target = target;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "TargetBean{" +
                "exchange='" + exchange + '\'' +
                ", size=" + size +
                ", target=" + target +
                '}';
    }

    //接收
    public static TargetBean getTargetBean(byte[] body) {

        String new_exchange;
        int new_size;
        List<TargetSelectBean> new_target = new ArrayList<>();

        new_exchange = ByteUtil.ByteArraytoString(body, 1);
        // The count follows the one-byte exchange directly, because this header has no 32-byte
        // target field.
        new_size = ByteUtil.getInt(body, 1);
        // Example: a 69-byte body gives (69-5)/32 = 2 names, so a declared 4 becomes 2. A body
        // shorter than 5 bytes, or a negative count, gives 0.
        int available = Math.max(0, (body.length - 5) / 32);
        new_size = Math.max(0, Math.min(new_size, available));

        for (int i = 0; i < new_size; i++) {
            byte[] target_select = new byte[32];
            // Name i starts at 5 + 32i, so the third name begins at byte 69.
            System.arraycopy(body, 5 + i * 32, target_select, 0, 32);
            String target = ByteUtil.ByteArraytoString(target_select, 32);

            new_target.add(new TargetSelectBean(target));
        }

        return new TargetBean(new_exchange, new_target);
    }


    /**
     * One target name plus a selection flag. Parsing never sets the flag, so it starts false and
     * callers change it through setSelect.
     */
    public static class TargetSelectBean {

        boolean isSelect;
        String target;

        public TargetSelectBean(String target) {
            this.target = target;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        @Override
        public String toString() {
            return "TargetSelectBean{" +
                    "isSelect=" + isSelect +
                    ", target='" + target + '\'' +
                    '}';
        }
    }
}
