/*
 * Realm object that holds a list of orders, the time that list was last refreshed and an extra
 * free string, under the default key "-1". updateOrderList is the one path that both stamps the
 * refresh time and adds orders to DATA.
 */
package com.raltavia.oasis.model.inbound.database;

import com.raltavia.oasis.utilities.helper.FormatUtil;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

/**
 *
 * @工单订单API的本地存储JSON
 * 工单JOSN
 *
 */

public class OrderApiEntity extends RealmObject {

    @PrimaryKey
    public String ID;

    public RealmList<OrderEntity> DATA;
    public Date mRefreshTime;
    public String OTHER;

    public OrderApiEntity() {
        ID = "-1";
        DATA = new RealmList<OrderEntity>();
    }

    /**
     * Stamps the refresh time even when the list is null or empty. Entries are appended rather
     * than replacing the current ones, so 3 stored orders plus 2 passed in leaves 5.
     */
    public void updateOrderList(ArrayList<OrderEntity> orderEntityList) {
        setRefreshTime();
        if (FormatUtil.isNullOrEmpty(orderEntityList))
            return;

        for (int i = 0; i < orderEntityList.size(); i++) {
            DATA.add(orderEntityList.get(i));
        }
    }

    public void setRefreshTime() {
        mRefreshTime = new Date();
    }

    public Date getRefreshTime() {
        return mRefreshTime;
    }

    /********************* Constants *****************************/
    public static final class COLUMN {

        /**
         * These names match the DATA and OTHER fields so queries can refer to them. The private
         * constructor throws, so even reflection cannot create this holder.
         */
        public static final String DATA = "DATA";
        public static final String OTHER = "OTHER";

        /**
         * Utility class, can not be instantiated.
         */
        private COLUMN() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }
    }
}
