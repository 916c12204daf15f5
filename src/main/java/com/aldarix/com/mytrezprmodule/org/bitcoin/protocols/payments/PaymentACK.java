/*
 * Wire-based protobuf message that pairs a Payment with an optional memo. Instances are immutable:
 * they are built either directly through the public constructor or through the nested Builder,
 * whose build() checks that the required payment is set before calling the private constructor.
 * equals and hashCode compare and hash both fields, and the hash is cached after its first
 * computation.
 */
package com.aldarix.com.mytrezprmodule.org.bitcoin.protocols.payments;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PaymentACK extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_MEMO = "";

    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final Payment payment;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String memo;

    public PaymentACK(Payment payment, String memo) {
        this.payment = payment;
        this.memo = memo;
    }

    private PaymentACK(Builder builder) {
        this(builder.payment, builder.memo);
        // Links the new message to its builder through the Wire base class. The field values were
        // already copied by the chained constructor.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PaymentACK)) return false;
        PaymentACK o = (PaymentACK) other;
        // Uses the base class's null-safe equals helper, so two messages whose memos are both null
        // compare equal.
        return equals(payment, o.payment)
                && equals(memo, o.memo);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and 0 means "not yet computed". A
        // message with a null payment and an empty memo hashes to 0, so it is recomputed on every
        // call.
        int result = hashCode;
        if (result == 0) {
            result = payment != null ? payment.hashCode() : 0;
            result = result * 37 + (memo != null ? memo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PaymentACK> {

        public Payment payment;
        public String memo;

        public Builder() {
        }

        public Builder(PaymentACK message) {
            super(message);
            // A null source leaves the builder empty instead of failing.
            if (message == null) return;
            this.payment = message.payment;
            this.memo = message.memo;
        }

        public Builder payment(Payment payment) {
            this.payment = payment;
            return this;
        }

        public Builder memo(String memo) {
            this.memo = memo;
            return this;
        }

        @Override
        public PaymentACK build() {
            // Fails when payment is still null, because tag 1 is marked REQUIRED. memo may stay
            // unset.
            checkRequiredFields();
            return new PaymentACK(this);
        }
    }
}
