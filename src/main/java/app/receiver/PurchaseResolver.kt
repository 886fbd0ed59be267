/*
 * Finds, for one issue, the first purchased transaction that matches it, scanning transactions
 * newest first. findTransactionFor asks matchesTransaction for each candidate. Products of an
 * unsupported type match when the issue's pageCount equals the productId. Supported products first
 * need the issue's publicationId among the product's publications, then a rule based on the
 * lowercased type. A consumable matches if the issue is already consumed, or if
 * FileUtils.isTransactionForIssue accepts it and quantity remains. Civil and subscription products
 * use FileUtils.isTransactionForIssue alone. Digital products depend only on the purchase date and
 * duration.
 */
package app.receiver

import android.annotation.SuppressLint
import app.model.Product
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.FileUtils
import java.util.Locale

class PurchaseResolver(mTransactions: PurchasedTransactionList) {
  /**
   * Sorted once, at construction, into a new list; null or empty input is kept as it is.
   */
  private val transactions = sortTransactions(mTransactions)

  private fun matchesModelOrConsumed(issueModel: IssueModel, transaction: PurchasedTransaction): Boolean {
      // An issue already recorded as consumed matches even when no unconsumed quantity is left.
      return isIssueConsumed(transaction, issueModel) || matchesProductPurchased(issueModel, transaction)
  }

  private fun matchesLibraryRule(issueModel: IssueModel, productPurchased: PurchasedTransaction): Boolean {
      return FileUtils.isTransactionForIssue(productPurchased, issueModel)
  }

  private fun isDigitalActive(productPurchased: PurchasedTransaction): Boolean {
      val productInfo = productPurchased.productInfo
      // The issue is not examined here; only the earlier publication check ties a digital purchase
      // to it.
      return FileUtils.isWithinDuration(productPurchased.parsedDate, productInfo.durationInDays)
  }

  private fun matchesProductPurchased(issueModel: IssueModel, productPurchased: PurchasedTransaction): Boolean {
      val productInfo = productPurchased.productInfo
      return FileUtils.isTransactionForIssue(productPurchased, issueModel) && hasUnconsumedQuantity(productPurchased, productInfo)
  }

  // Newest transactions first
  private fun sortTransactions(list: PurchasedTransactionList?): List<PurchasedTransaction>? {
      val transactionList: List<PurchasedTransaction>? = list?.transactions
      return if (transactionList != null && transactionList.isNotEmpty()) {
          // Sorting puts the latest parsedDate first, so findTransactionFor prefers the newest
          // matching purchase.
          transactionList.sortedWith(TransactionDateComparator())
      } else {
          transactionList
      }
  }

  private fun matchesIssueId(issueModel: IssueModel?, productPurchased: PurchasedTransaction): Boolean {
      // A null issue never matches.
      return issueModel != null && issueModel.pageCount == productPurchased.productInfo.productId
  }

  private fun containsProductIssue(productInfo: Product, issueModel: IssueModel): Boolean {
    val publications = productInfo.publications

    // Linear scan; an empty publications list means no supported-type product can match.
    for (indexPublication in publications) {
      if (issueModel.publicationId == indexPublication) {
        return true
      }
    }
    return false
  }

  @SuppressLint("DefaultLocale")
  private fun matchesByProductType(transaction: PurchasedTransaction, issueModel: IssueModel): Boolean {
      val productInfo: Product = transaction.productInfo
      if (containsProductIssue(productInfo, issueModel)) {
          // Lowercasing makes the type check case-insensitive, so "Consumable" is handled like
          // "consumable". Any type outside the four listed cases falls through to false.
          val productType = productInfo.type.lowercase(Locale.getDefault())
          when (productType) {
              "consumable" -> return matchesModelOrConsumed(issueModel, transaction)
              "civil" -> return matchesLibraryRule(issueModel, transaction)
              "subscription" -> return matchesLibraryRule(issueModel, transaction)
              "digital" -> return isDigitalActive(transaction)
          }
      }
      return false
  }

  private fun hasUnconsumedQuantity(productPurchased: PurchasedTransaction, productInfo: Product): Boolean {
      // Quantity remains while consumptions are fewer than numberOfIssues. For example, with 3
      // issues and 2 consumptions it returns true; with 3 consumptions it returns false.
      return productInfo.numberOfIssues > productPurchased.listIssuesConsumptions.size
  }

  private fun matchesTransaction(transaction: PurchasedTransaction, issueModel: IssueModel): Boolean {
      val productInfo: Product? = transaction.productInfo
      // Transactions without product info never match.
      if (productInfo != null) {
          return if (productInfo.isSupportedType) {
              matchesByProductType(transaction, issueModel)
          } else {
              matchesIssueId(issueModel, transaction)
          }
      }
      return false
  }

  fun findTransactionFor(issueModel: IssueModel?): PurchasedTransaction? {
      if (issueModel != null) {
          val cachedTransactions: List<PurchasedTransaction>? = transactions
          if (cachedTransactions != null && !cachedTransactions.isEmpty()) {
              // The first match wins, so when two transactions match, the one with the later date
              // is returned.
              for (purchasedTransaction in cachedTransactions) {
                if (matchesTransaction(purchasedTransaction, issueModel)) {
                    return purchasedTransaction
                }
              }
          }
      }
      return null
  }

  fun isIssueConsumed(transaction: PurchasedTransaction, issueModel: IssueModel): Boolean {
      // Consumed means the issue's folderName appears among the transaction's recorded
      // consumptions.
      return transaction.listIssuesConsumptions.contains(issueModel.folderName)
  }

  class TransactionDateComparator : Comparator<PurchasedTransaction?> {

    override fun compare(obj1: PurchasedTransaction?, obj2: PurchasedTransaction?): Int {
      // The arguments are swapped to sort in descending order: for dates A earlier than B,
      // compare(A, B) is positive, so B sorts first. compareValues ranks a null date lowest, so
      // such transactions go last, while a null element throws.
      return compareValues(obj2!!.parsedDate, obj1!!.parsedDate)
    }
  }
}
