// Stand-in for the billing library's product details (a billing service can't be had here):
// plain types only.
package com.android.billingclient.api;

public final class ProductDetails {
    /** A pricing phase of a subscription offer. */
    public static final class PricingPhase {
    }
}
