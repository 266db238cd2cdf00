/*
 * Carries one product's shown price, micros amount, currency, billing period and cycle count, plus
 * optional introductory and free pricing phases.
 */
package billing.product

import com.android.billingclient.api.ProductDetails

data class GoogleProduct(
    val formattedPrice: String?,
    val priceAmountMicros: Long?,
    val priceCurrencyCode: String?,
    val billingPeriod: String?,
    val billingCycleCount: Int?,
    val introductoryPricingPhase: ProductDetails.PricingPhase?,
    val freePricingPhase: ProductDetails.PricingPhase?
)
