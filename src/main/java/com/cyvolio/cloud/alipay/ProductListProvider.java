/*
 * Supplies a fixed list of three membership products, each a subject, a description and a price,
 * built anew on every call so a caller may change its copy.
 */
package com.cyvolio.cloud.alipay;

import java.util.ArrayList;

/** The membership products the Alipay order screen offers. */
public final class ProductListProvider {

    public static final class Product {
        public String subject;
        public String body;
        /**
         * The price is display text with a label before the amount, not a number.
         */
        public String price;

        /**
         * Package-private, so products are made only within this package.
         */
        Product(String subject, String body, String price) {
            this.subject = subject;
            this.body = body;
            this.price = price;
        }
    }

    public ArrayList<Product> getProductList() {
        ArrayList<Product> list = new ArrayList<Product>();
        list.add(new Product("白金会员1个月", "迅雷白金会员, 1个月", "一口价:15.00"));
        list.add(new Product("白金会员6个月", "迅雷白金会员, 6个月", "一口价:90.00"));
        list.add(new Product("白金会员12个月", "迅雷白金会员, 12个月", "一口价:149.00"));
        return list;
    }
}
