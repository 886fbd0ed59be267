/*
 * Carries a success flag and an optional message for an API call, and is parcelable so
 * TransactionResult can write it into its own parcel.
 */
package com.ralsavia.paperlitcore.api

import android.os.Parcel
import android.os.Parcelable

class ApiResponseStatus(
  private val successful: Boolean,
  val message: String?
) : Parcelable {

  fun isSuccessful(): Boolean = successful

  override fun describeContents(): Int  = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The flag is written as one byte, 1 or 0, and the parcel constructor reads any non-zero byte
    // as true. Reads must follow this same order.
    parcel.writeByte(if (successful) 1 else 0)
    parcel.writeString(message)
  }

  constructor(parcel: Parcel) : this(
    parcel.readByte() != 0.toByte(),
    parcel.readString()
  )

  companion object CREATOR : Parcelable.Creator<ApiResponseStatus> {
    override fun createFromParcel(parcel: Parcel): ApiResponseStatus = ApiResponseStatus(parcel)

    override fun newArray(size: Int): Array<ApiResponseStatus?> = arrayOfNulls(size)
  }
}
