/*
 * Immutable record of a gift order between two users: who sent and received it, when it was
 * created and answered, its status code, the amount paid and the gifts.
 */
package com.mirero.app.ktv.model;

import java.util.List;

public class Order {
    public final User sender;
    public final User receiver;
    public final long createtime;
    public final long respondtime;
    public final int orderstatus;
    public final double pay;
    /**
     * The list reference is kept as passed, so the final field does not stop its contents from
     * changing.
     */
    public final List<Gift> giftList;

    /**
     * Status codes for orderstatus; the constructor accepts any int without checking it against
     * these.
     */
    public static final int STATUS_SEND = 0;
    public static final int STATUS_RECEIVER_ACCEPTED = 1;
    public static final int STATUS_PAYED = 2;
    public static final int STATUS_SEND_SUCCESSED = 3;
    public static final int STATUS_SEND_FAILED = 4;
    public static final int STATUS_RECEIVER_REJECTED = 5;

    public Order(final User sendr, final User receive, final long createTime,
            final long respondtime, final int orderstatus, final double pay,
            final List<Gift> giftList) {
        this.sender = sendr;
        this.receiver = receive;
        this.createtime = createTime;
        this.respondtime = respondtime;
        this.orderstatus = orderstatus;
        this.pay = pay;
        this.giftList = giftList;
    }
}
