/*
 * Wire-based protobuf message that carries the details of a payment request. It holds a network
 * name, a list of outputs, creation and expiry times, a memo, a payment URL and opaque merchant
 * bytes. Only time is required. The other fields stay null when unset, and the DEFAULT_ constants
 * are not applied by this class. The nested Builder gathers values, rejects output lists that
 * contain null elements, and checks the required field in build() before the private constructor
 * copies the values in. The constructor stores outputs as an immutable copy, so later changes to
 * the caller's list do not reach the message.
 */
package com.aldarix.com.mytrezprmodule.org.bitcoin.protocols.payments;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class PaymentDetails extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_NETWORK = "main";
    public static final List<Output> DEFAULT_OUTPUTS = Collections.emptyList();
    public static final Long DEFAULT_TIME = 0L;
    public static final Long DEFAULT_EXPIRES = 0L;
    public static final String DEFAULT_MEMO = "";
    public static final String DEFAULT_PAYMENT_URL = "";
    public static final ByteString DEFAULT_MERCHANT_DATA = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String network;

    @ProtoField(tag = 2, label = Label.REPEATED, messageType = Output.class)
    public final List<Output> outputs;

    @ProtoField(tag = 3, label = Label.REQUIRED, type = Datatype.UINT64)
    public final Long time;

    @ProtoField(tag = 4, type = Datatype.UINT64)
    public final Long expires;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String memo;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String payment_url;

    @ProtoField(tag = 7, type = Datatype.BYTES)
    public final ByteString merchant_data;

    public PaymentDetails(String network, List<Output> outputs, Long time, Long expires, String memo, String payment_url, ByteString merchant_data) {
        this.network = network;
        // Copies outputs into an unmodifiable list, so the message stays immutable even if the
        // builder's or caller's list changes later.
        this.outputs = immutableCopyOf(outputs);
        this.time = time;
        this.expires = expires;
        this.memo = memo;
        this.payment_url = payment_url;
        this.merchant_data = merchant_data;
    }

    private PaymentDetails(Builder builder) {
        this(builder.network, builder.outputs, builder.time, builder.expires, builder.memo, builder.payment_url, builder.merchant_data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PaymentDetails)) return false;
        PaymentDetails o = (PaymentDetails) other;
        // Every field, including the outputs list element by element, must match through the
        // null-safe helper for two messages to be equal.
        return equals(network, o.network)
                && equals(outputs, o.outputs)
                && equals(time, o.time)
                && equals(expires, o.expires)
                && equals(memo, o.memo)
                && equals(payment_url, o.payment_url)
                && equals(merchant_data, o.merchant_data);
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily and cached in the inherited field, with 0 meaning "not
        // computed". For example, when every field is null, the value is 0 after network and then
        // 0*37+1 = 1 after outputs. It then grows as 1*37+0 = 37, 37*37 = 1369, and so on through
        // the last five fields.
        int result = hashCode;
        if (result == 0) {
            result = network != null ? network.hashCode() : 0;
            // A null outputs list contributes 1 rather than 0, unlike the other fields.
            result = result * 37 + (outputs != null ? outputs.hashCode() : 1);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (expires != null ? expires.hashCode() : 0);
            result = result * 37 + (memo != null ? memo.hashCode() : 0);
            result = result * 37 + (payment_url != null ? payment_url.hashCode() : 0);
            result = result * 37 + (merchant_data != null ? merchant_data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PaymentDetails> {

        public String network;
        public List<Output> outputs;
        public Long time;
        public Long expires;
        public String memo;
        public String payment_url;
        public ByteString merchant_data;

        public Builder() {
        }

        public Builder(PaymentDetails message) {
            super(message);
            if (message == null) return;
            this.network = message.network;
            // Takes a fresh copy of the list, so edits made through this builder never touch the
            // source message.
            this.outputs = copyOf(message.outputs);
            this.time = message.time;
            this.expires = message.expires;
            this.memo = message.memo;
            this.payment_url = message.payment_url;
            this.merchant_data = message.merchant_data;
        }

        public Builder network(String network) {
            this.network = network;
            return this;
        }

        public Builder outputs(List<Output> outputs) {
            // Rejects a list that contains null elements, so a null entry fails here rather than
            // later at encoding.
            this.outputs = checkForNulls(outputs);
            return this;
        }

        /**
         * time and expires are uint64 on the wire but are held in a signed Long. Values above
         * Long.MAX_VALUE therefore appear negative here.
         */
        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        public Builder expires(Long expires) {
            this.expires = expires;
            return this;
        }

        public Builder memo(String memo) {
            this.memo = memo;
            return this;
        }

        public Builder payment_url(String payment_url) {
            this.payment_url = payment_url;
            return this;
        }

        public Builder merchant_data(ByteString merchant_data) {
            this.merchant_data = merchant_data;
            return this;
        }

        @Override
        public PaymentDetails build() {
            // Fails if time is null, because tag 3 is the only REQUIRED field. All other fields
            // may remain unset.
            checkRequiredFields();
            return new PaymentDetails(this);
        }
    }
}
