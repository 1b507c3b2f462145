package com.telvotor.wm.bean;

/**
 * Charging piles of the pile list response.
 */
public class ChargingPileBean {

    /**
     * A pile; ischecked and isselected are list state.
     */
    public static class DataBean {
        public boolean ischecked;
        public boolean isselected;
        private String sn;
        private String name;

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
