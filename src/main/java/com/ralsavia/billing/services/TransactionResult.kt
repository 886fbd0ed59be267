/*
 * Wraps the outcome of a billing or SSO request as a Parcelable: the transactions, the API status,
 * an optional product id, price and token, and a private ResultType. Each public constructor fixes
 * the ResultType from its arguments, and the predicate methods read only that type, the
 * transactions and the status.
 */
package com.ralsavia.billing.services

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.billing.Price
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.billing.registration.TransactionRegistrationRequestData.RequestType
import com.ralsavia.paperlitcore.api.ApiResponseStatus
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList

/**
 * Private, so resultType can only come from a public constructor or from a parcel.
 */
class TransactionResult private constructor(
  val transactions: PurchasedTransactionList?,
  val responseStatus: ApiResponseStatus,
  val storeProductId: String?,
  val price: Price?,
  val purchaseToken: String?,
  private val resultType: ResultType
) : Parcelable {

  enum class ResultType {
    INAPP_SINGLE_PURCHASE,
    INAPP_SUBSCRIPTION_PURCHASE,
    INAPP_RESTORE,
    ISSUE_CONSUME,
    SSO
  }

  /**
   * A product id given without request data marks an issue consumption, and price and token stay
   * null.
   */
  constructor(
    storeProductId: String,
    transactions: PurchasedTransactionList?,
    responseStatus: ApiResponseStatus
  ): this(transactions, responseStatus, storeProductId, null, null, ResultType.ISSUE_CONSUME)

  constructor(
    transactions: PurchasedTransactionList?,
    responseStatus: ApiResponseStatus
  ): this(transactions, responseStatus, null, null, null, ResultType.SSO)

  constructor(
    requestData: TransactionRegistrationRequestData,
    transactions: PurchasedTransactionList?,
    responseStatus: ApiResponseStatus
  ): this(
    transactions,
    responseStatus,
    requestData.storeProductId,
    requestData.price,
    requestData.purchaseToken,
    requestData.requestType.toResultType()
  )

  /**
   * True for the two purchase kinds; restore, consume and SSO results give false.
   */
  fun isPurchase(): Boolean = (resultType == ResultType.INAPP_SUBSCRIPTION_PURCHASE) ||
    (resultType == ResultType.INAPP_SINGLE_PURCHASE) ||
    (resultType == ResultType.INAPP_SUBSCRIPTION_PURCHASE)
  fun isSinglePurchase(): Boolean = isPurchase() && resultType == ResultType.INAPP_SINGLE_PURCHASE
  /**
   * A successful status with null transactions still gives false.
   */
  fun isSuccessful(): Boolean = transactions != null && responseStatus.isSuccessful()

  override fun describeContents(): Int = 0
  /**
   * This write order is the layout the parcel constructor reads back. The type is written by its
   * enum name, so renaming a constant breaks restoring parcels written before the rename.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(transactions, flags)
    parcel.writeParcelable(responseStatus, flags)
    parcel.writeString(storeProductId)
    parcel.writeParcelable(price, flags)
    parcel.writeString(purchaseToken)
    parcel.writeString(resultType.name)
  }

  /**
   * The status is asserted non-null, so a parcel lacking one throws.
   */
  constructor(parcel: Parcel) : this(
    parcel.readParcelable<PurchasedTransactionList>(PurchasedTransactionList::class.java.classLoader),
    parcel.readParcelable<ApiResponseStatus>(ApiResponseStatus::class.java.classLoader)!!,
    parcel.readString(),
    parcel.readParcelable<Price>(Price::class.java.classLoader),
    parcel.readString(),
    ResultType.valueOf(parcel.readString()!!)
  )

  companion object CREATOR : Parcelable.Creator<TransactionResult> {
    override fun createFromParcel(parcel: Parcel): TransactionResult = TransactionResult(parcel)

    override fun newArray(size: Int): Array<TransactionResult?> = arrayOfNulls(size)

    // This is an exhaustive when expression, so a new RequestType constant fails compilation until
    // it gets a branch here.
    private fun RequestType.toResultType(): ResultType = when (this) {
      RequestType.SUBSCRIPTION_PURCHASE -> ResultType.INAPP_SUBSCRIPTION_PURCHASE
      RequestType.SINGLE_PURCHASE -> ResultType.INAPP_SINGLE_PURCHASE
      RequestType.RESTORE -> ResultType.INAPP_RESTORE
    }
  }
}
