/*
 * Holds one page of orders as a list of Item plus a Paginator; list sits behind accessors, while
 * mPaginator is a public field read directly.
 */
package cn.com.va.mod.vip.bean;

import java.util.List;

/**
 * "data" of the order_list answer: one page of VIP orders, times as yyyyMMddHHmmss.
 */
public class RspVipOrderBean {
    private List<Item> list;
    public Paginator mPaginator;

    public static class Paginator {
        /**
         * The only paging value kept; nothing here ties it to the size of list.
         */
        private int totalResult;

        public int getTotalResult() {
            return totalResult;
        }

        public void setTotalResult(int totalResult) {
            this.totalResult = totalResult;
        }
    }

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * One order, all text except id; amounts and times stay unparsed strings, so any formatting or
     * arithmetic on them happens in the caller.
     */
    public static class Item {
        private int id;
        private String name;
        private String descript;
        /**
         * Kept as text, so it is shown exactly as the server wrote it, with no float rounding.
         */
        private String orderAmount;
        private String orderAt;
        private String endAt;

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

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOrderAt() {
            return orderAt;
        }

        public void setOrderAt(String orderAt) {
            this.orderAt = orderAt;
        }

        public String getEndAt() {
            return endAt;
        }

        public void setEndAt(String endAt) {
            this.endAt = endAt;
        }
    }
}
