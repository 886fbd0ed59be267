/*
 * Developer screen that connects a Play Billing client when it is created. Once setup reports
 * success, it hands the client and this activity to PurchasesRemover. A failed setup shows a toast
 * with the response code and closes the screen, and a lost service connection also closes it.
 */
package com.ralsavia.devtools.rentetor

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.ralsavia.android.weinmagazinde.R
import app.rentetor.PurchasesRemover

class TestPurchaseRemovingActivity : FragmentActivity(), BillingClientStateListener, PurchasesUpdatedListener {

  /**
   * Null until setUpBillingClient runs from onCreate; the same instance is later passed to
   * PurchasesRemover.
   */
  private var billingClient: BillingClient? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_test_purchase_removing)

    setUpBillingClient()
  }

  private fun setUpBillingClient() {
    val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
      .setPackage("com.android.vending")
    billingClient = BillingClient.newBuilder(this)
      .enablePendingPurchases()
      .setListener(this)
      .build()
    // The result arrives asynchronously in onBillingSetupFinished, because this activity is
    // registered as the state listener.
    billingClient?.startConnection(this)
  }

  override fun onBillingSetupFinished(billingResult: BillingResult) {
    billingResult.let {
      // Response code 0 is the billing library's OK code; any other code goes to the
      // toast-and-finish branch.
      if (it.responseCode == 0) {
        PurchasesRemover(billingClient, this).start()
      }
      else Toast.makeText(this, "Error on billing setup. Response code: ${it.responseCode}", Toast.LENGTH_LONG).show()
        .also { finish() }
    }
  }

  override fun onBillingServiceDisconnected() {
    finish()
  }

  override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    // Purchase updates are not handled by this screen.
  }
}
