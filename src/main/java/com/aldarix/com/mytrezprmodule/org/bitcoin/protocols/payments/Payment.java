/*
 * Describes a payment as an immutable Wire message of four fields, two of them repeated. The
 * constructor passes both lists through the Wire helper before storing them. equals compares all
 * four fields, and hashCode combines them once and keeps the result in the inherited hashCode
 * field.
 */
package com.aldarix.com.mytrezprmodule.org.bitcoin.protocols.payments;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import okio.ByteString;

/**
 * Wire message sent to pay a payment request: the signed transactions, where to refund and a memo.
 */
public final class Payment extends Message {

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Datatype.BYTES)
    public final ByteString merchant_data;

    /**
     * Repeated field: each element is one serialized transaction as raw bytes, and the list may be
     * empty.
     */
    @ProtoField(tag = 2, type = Datatype.BYTES, label = Label.REPEATED)
    public final List<ByteString> transactions;

    /**
     * Each refund destination is a nested Output message, encoded under tag 3.
     */
    @ProtoField(tag = 3, label = Label.REPEATED, messageType = Output.class)
    public final List<Output> refund_to;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String memo;

    public Payment(ByteString merchant_data, List<ByteString> transactions, List<Output> refund_to, String memo) {
        this.merchant_data = merchant_data;
        this.transactions = immutableCopyOf(transactions);
        this.refund_to = immutableCopyOf(refund_to);
        this.memo = memo;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Payment)) return false;
        Payment o = (Payment) other;
        return equals(merchant_data, o.merchant_data)
                && equals(transactions, o.transactions)
                && equals(refund_to, o.refund_to)
                && equals(memo, o.memo);
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed, so a hash that comes out as 0 is recomputed on each
        // call.
        int result = hashCode;
        if (result == 0) {
            result = merchant_data != null ? merchant_data.hashCode() : 0;
            // A null list adds 1, which is also the hashCode an empty List gives under the List
            // contract, so null and empty lists hash alike.
            result = result * 37 + (transactions != null ? transactions.hashCode() : 1);
            result = result * 37 + (refund_to != null ? refund_to.hashCode() : 1);
            result = result * 37 + (memo != null ? memo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
