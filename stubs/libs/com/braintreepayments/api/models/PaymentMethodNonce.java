// Stand-in for the Braintree payments models (not served by any registry): the one-time nonce of a
// payment method; subclasses give the CREATOR.
package com.braintreepayments.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class PaymentMethodNonce implements Parcelable {
    protected String mNonce;

    protected PaymentMethodNonce(String nonce) {
        mNonce = nonce;
    }

    protected PaymentMethodNonce(Parcel in) {
        mNonce = in.readString();
    }

    public String getNonce() {
        return mNonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNonce);
    }
}
