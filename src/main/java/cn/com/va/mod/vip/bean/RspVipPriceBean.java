/*
 * Holds the price list as Item entries; each entry keeps two float prices, a discount text and a
 * selection flag.
 */
package cn.com.va.mod.vip.bean;

import java.util.List;

/**
 * "data" of the price_list answer; sel marks the item picked on screen.
 */
public class RspVipPriceBean {
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    public static class Item {
        private int id;
        private String name;
        /**
         * Prices are float, so values like 0.1 are not exact; compare or sum them with rounding in
         * mind, and format them before display.
         */
        private float salePrice;
        private float originalPrice;
        /**
         * Discount text as received; it is not derived here from the two prices.
         */
        private String disount;
        /**
         * Defaults to false for every item and only setSel changes it, so keeping at most one item
         * selected is up to the caller.
         */
        private boolean sel;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(float salePrice) {
            this.salePrice = salePrice;
        }

        public float getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(float originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getDisount() {
            return disount;
        }

        public void setDisount(String disount) {
            this.disount = disount;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }
    }
}
