/*
 * Holds one payment output as an immutable Wire message; equals compares both fields, and hashCode
 * combines them once and keeps the result in the hashCode field inherited from Message.
 */
package com.aldarix.com.mytrezprmodule.org.bitcoin.protocols.payments;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * Wire message for one payment output: an amount in satoshis and the script it pays to.
 */
public final class Output extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * No label is given, so this field is optional and is null when the encoded message has no
     * amount.
     */
    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long amount;

    @ProtoField(tag = 2, type = Datatype.BYTES, label = Label.REQUIRED)
    public final ByteString script;

    public Output(Long amount, ByteString script) {
        this.amount = amount;
        this.script = script;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Output)) return false;
        Output o = (Output) other;
        return equals(amount, o.amount)
                && equals(script, o.script);
    }

    @Override
    public int hashCode() {
        // A stored 0 counts as not yet computed, so a hash that really is 0 is worked out again on
        // every call.
        int result = hashCode;
        if (result == 0) {
            result = amount != null ? amount.hashCode() : 0;
            // Multiplying by 37 first makes field order count: amount hash 1 with script hash 2
            // gives 39, while 2 with 1 gives 75.
            result = result * 37 + (script != null ? script.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
