/*
 * Request body for saving the user's optional list. It pairs a phone value with an ordered list of
 * instrument codes, and each code is wrapped in its own object. Both fields are set through the
 * constructor. toString combines the outer and nested toString methods into one readable line for
 * logging.
 */
package com.obbero.tiaojiandan.module.manager.bean;

import java.util.List;

/**
 * @describe 设置自选请求服务器的实体类
 */
public class SetAllOptionalBean {

    /**
     * instruments : [{"instrument":"ih1807"},{"instrument":"ag1807"},{"instrument":"sr1811"}]
     */

    private String phone;
    /**
     * Each element serialises as {"instrument": code}, as the sample above shows, rather than as a
     * bare string. The phone value sits beside this list in the same object.
     */
    private List<InstrumentsBean> instruments;

    public SetAllOptionalBean(String phone, List<InstrumentsBean> instruments) {
        this.phone = phone;
        this.instruments = instruments;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which calls InstrumentsBean.toString on each
        // element, for example InstrumentsBean{instrument='ih1807'}.
        return "SetAllOptionalBean{" +
                "phone='" + phone + '\'' +
                ", instruments=" + instruments +
                '}';
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<InstrumentsBean> getInstruments() {
        return instruments;
    }

    public void setInstruments(List<InstrumentsBean> instruments) {
        this.instruments = instruments;
    }

    /**
     * A wrapper with a single field. It exists only to give each code the key instrument in the
     * request.
     */
    public static class InstrumentsBean {
        /**
         * instrument : ih1807
         */

        private String instrument;

        public InstrumentsBean(String instrument) {
            this.instrument = instrument;
        }

        @Override
        public String toString() {
            return "InstrumentsBean{" +
                    "instrument='" + instrument + '\'' +
                    '}';
        }

        public String getInstrument() {
            return instrument;
        }

        public void setInstrument(String instrument) {
            this.instrument = instrument;
        }
    }
}
