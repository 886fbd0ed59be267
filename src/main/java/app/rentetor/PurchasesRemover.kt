/*
 * Consumes every in-app (INAPP) purchase the billing client returns, then shows a toast summary
 * and finishes the activity. start launches an IO coroutine that queries purchases; an OK but
 * empty list shows a zero summary on the main thread, while a non-empty list sends one
 * consumeAsync per purchase, all sharing one RemoveResult. Each callback bumps the success or
 * error count and, once their sum reaches the total, shows the summary. A null client or a non-OK
 * query result shows nothing and leaves the activity open.
 */
package app.rentetor

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every call on billingClient is null-safe, so a null client makes start do nothing.
 */
class PurchasesRemover(private val billingClient: BillingClient?, private val activity: Activity) {

    fun start() {
        consumeInAppPurchases()
    }

    private fun consumeInAppPurchases() {
        CoroutineScope(Dispatchers.IO).launch {
            val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(ProductType.INAPP)
                    .build()
            // The KTX queryPurchasesAsync suspends, so the coroutine waits here for the result.
            val purchasesResult = billingClient?.queryPurchasesAsync(queryPurchasesParams)

            if (purchasesResult != null) {
                if (purchasesResult.billingResult.responseCode == BillingResponseCode.OK) {
                    if (purchasesResult.purchasesList.isNotEmpty()) {
                        handlePurchaseList(purchasesResult.purchasesList)
                    } else {
                        // Execute this in main thread
                        CoroutineScope(Dispatchers.Main).launch {
                            // Gives "0 / 0 test purchases deleted successfully."; errorCount is 0,
                            // so the error part is left out.
                            showSummary(RemoveResult(0, 0, 0, -1))
                        }
                    }
                }
            }
        }
    }

    private fun handlePurchaseList(purchasesList: List<Purchase>) {
        val purchaseNo = purchasesList.size
        // Shared by every callback; with 3 purchases the summary appears once completed plus
        // errors reaches 3.
        val result = RemoveResult(0, purchaseNo, 0)

        for (purchaseIndex in 0 until purchaseNo) {
            val purchase = purchasesList[purchaseIndex]
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()

            // Responses can come back in any order; each callback keeps its own purchase for
            // logging.
            billingClient?.consumeAsync(consumeParams) { billingResult, _ ->
                onConsumeResponse(purchase, result, billingResult)
            }
        }
    }

    private fun onConsumeResponse(purchase: Purchase, result: RemoveResult, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Log.d("TestPurchaseRemover", "Removed test purchase $purchase")
            result.completedCount++
        } else {
            Log.d("TestPurchaseRemover", "Impossible to burn purchase $purchase")
            // Only the latest failing code is kept, e.g. failures with 5 then 8 report 8.
            result.errorCount++
            result.lastErrorCode = billingResult.responseCode
        }

        checkAllProcessed(result)
    }

    private fun checkAllProcessed(result: RemoveResult) {
        // Equality means the summary shows once, on the response that brings the sum to the total.
        if (result.completedCount + result.errorCount == result.totalCount) {
            showSummary(result)
        }
    }

    private fun showSummary(result: RemoveResult) {
        var summary = "${result.completedCount} / ${result.totalCount} test purchases deleted successfully. "
        if (result.errorCount > 0) {
            summary += " Errors: ${result.errorCount}, last error code:  ${result.lastErrorCode}"
        }
        Toast.makeText(activity, summary, Toast.LENGTH_LONG).show()

        activity.finish()
    }

    private class RemoveResult(var completedCount: Int, val totalCount: Int, var errorCount: Int, var lastErrorCode: Int? = null)
}
