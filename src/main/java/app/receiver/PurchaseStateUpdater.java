/*
 * Works out each issue's purchase status from a fixed list of purchased transactions;
 * IssueListBuilder uses it when the billing store is not enabled. updateIssues keeps the given
 * list and stores copies of it, then clears every status, marks archived issues, applies matching
 * transactions, and fills any status still NULL with a default. getChangedIssues compares the list
 * against those copies. onIssueReceived runs the transaction and default steps for a single issue
 * and keeps an ARCHIVED status it already has.
 */
package app.receiver;

import androidx.annotation.NonNull;

import app.config2.AppConfiguration;
import app.issue.cache.IssuePurchaseType;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

public class PurchaseStateUpdater implements IssueListener {
    private final AppConfiguration appConfiguration;
    private final PurchasedTransactionList purchasedTransactions;
    private final PurchaseResolver purchaseMatcher;
    private List<IssueModel> issues;
    private List<IssueModel> originalIssues;
    private List<IssueModel> archivedIssues;

    public PurchaseStateUpdater(AppConfiguration appConfiguration, PurchasedTransactionList purchasedTransactions) {
        this.appConfiguration = appConfiguration;
        this.purchasedTransactions = purchasedTransactions;
        this.purchaseMatcher = new PurchaseResolver(purchasedTransactions);
    }

    /**
     * Finds the matching transaction through PurchaseResolver and acts on its product type in
     * lower case: consumable goes through the consumption check, the four purchase types mark the
     * issue as bought, and any other type changes nothing. For example, SingleIssue becomes
     * singleissue and is applied as a purchase.
     */
    private void applyTransaction(IssueModel issue) {
        PurchasedTransaction transaction = this.purchaseMatcher.findTransactionFor(issue);

        if (transaction != null) {
            String type = transaction.getProductInfo().getType().toLowerCase();

            switch(type) {
                case "consumable":
                    this.applyConsumable(issue, transaction);
                    break;
                case "digital":
                case "singleissue":
                case "subscription":
                case "civil":
                    this.applyPurchased(transaction, issue);
                    break;
                default: break;
            }
        }
    }

    private void applyTransactionIfAny(IssueModel issue) {
        if (this.hasTransactions()) {
            this.applyTransaction(issue);
        }
    }

    /**
     * Only a NULL status is filled. With no configuration the result is FORSALE; a changed
     * configuration or a preview gives DOWNLOADABLE; otherwise billing disabled but restorable
     * gives FORSSOLOGIN. For example, a non-preview issue under an unchanged configuration with
     * billing enabled ends as FORSALE.
     */
    private void applyForSaleStatus(IssueModel issue) {
        if (issue == null) {
            return;
        }

        if (issue.getStatus().equals(IssuePurchaseType.NULL)) {
            IssuePurchaseType status = IssuePurchaseType.FORSALE;

            if (this.appConfiguration != null) {
                if (this.appConfiguration.isConfigurationChanged() || issue.isPreview()) {
                    status = IssuePurchaseType.DOWNLOADABLE;
                } else {
                    boolean loginToCheck = !this.appConfiguration.hasBillingEnabled() && this.appConfiguration.isBillingRestorable();
                    if (loginToCheck) {
                        status = IssuePurchaseType.FORSSOLOGIN;
                    }
                }
            }

            issue.setStatus(status);
        }
    }

    /**
     * Iterates this.issues, which setLists assigns just before this call; null entries are
     * dropped, so the copy can be shorter than the list.
     */
    private ArrayList<IssueModel> copyIssues(List<IssueModel> origin) {
        ArrayList<IssueModel> replica = new ArrayList<>(origin.size());
        for (IssueModel issue : this.issues) {
            if (issue != null) {
                replica.add(IssueModel.copyOf(issue));
            }
        }

        return replica;
    }

    /**
     * The issues must be stored before copyIssues runs, and the copies keep the state before the
     * update for getChangedIssues to compare against.
     */
    private void setLists(@NonNull List<IssueModel> issues, @NonNull List<IssueModel> archivedIssues) {
        this.issues = issues;
        this.originalIssues = copyIssues(issues);
        this.archivedIssues = archivedIssues;
    }

    private void clearAllStatuses() {
        for (IssueModel issue : this.issues) {
            this.resetStatus(issue);
        }
    }

    /**
     * Finds each issue in the archived list with indexOf, so matching follows IssueModel.equals; a
     * non-favorite match becomes ARCHIVED and takes that entry's short title as its store
     * transaction id.
     */
    private void markArchived() {
        for (IssueModel issue : this.issues) {
            if (issue != null) {
                int index = this.archivedIssues.indexOf(issue);
                if (index != -1 && !issue.isFavorite()) {
                    issue.setStatus(IssuePurchaseType.ARCHIVED);
                    issue.setStoreTransactionId(this.archivedIssues.get(index).getShortTitle());
                }
            }
        }
    }

    /**
     * An ARCHIVED status is kept, and any other status becomes DOWNLOADABLE. Either way the
     * transaction id, the page numbers and the transaction's reason as language are copied, and
     * the favorite flag is cleared.
     */
    private void applyPurchased(PurchasedTransaction transaction, IssueModel issue) {
        if (!issue.getStatus().equals(IssuePurchaseType.ARCHIVED)) {
            issue.setStatus(IssuePurchaseType.DOWNLOADABLE);
        }

        issue.setStoreTransactionId(transaction.getStoreTransactionId());
        issue.setPageNumbers(transaction.getPageNumbers());
        issue.setLanguage(transaction.getReason());
        issue.setFavorite(false);
    }

    /**
     * A consumable counts as bought only when PurchaseResolver reports it consumed for this issue;
     * otherwise the issue gets the transaction id and the status CONSUMABLE.
     */
    private void applyConsumable(IssueModel model, PurchasedTransaction transaction) {
        if (this.purchaseMatcher.isIssueConsumed(transaction, model)) {
            this.applyPurchased(transaction, model);
        } else {
            model.setStoreTransactionId(transaction.getStoreTransactionId());
            model.setStatus(IssuePurchaseType.CONSUMABLE);
        }
    }

    private void resetStatus(IssueModel model) {
        if (model != null) {
            model.setStatus(IssuePurchaseType.NULL);
        }
    }

    private void applyForSaleAll() {
        for (IssueModel issue : this.issues) {
            this.applyForSaleStatus(issue);
        }
    }

    private boolean hasTransactions() {
        return this.purchasedTransactions != null && this.purchasedTransactions.getTransactions() != null && !this.purchasedTransactions.getTransactions().isEmpty();
    }

    private void applyAllTransactions() {
        if (hasTransactions()) {
            for (int i = 0; i < this.issues.size(); i++) {
                this.applyTransaction(this.issues.get(i));
            }
        }
    }

    @Override
    public void onIssueReceived(IssueModel issue) {
        // Keeping ARCHIVED here means applyPurchased leaves it in place and applyForSaleStatus,
        // which fills only NULL, skips it.
        if (issue.getStatus() != IssuePurchaseType.ARCHIVED) {
            this.resetStatus(issue);
        }

        this.applyTransactionIfAny(issue);
        this.applyForSaleStatus(issue);
    }

    /**
     * Pairs each issue with the copy at the same index and reports it when equals fails or the
     * status differs. The copies drop nulls and so can be shorter; an index past their end, like
     * any other exception for an entry, is logged and that entry is left out.
     */
    public List<IssueModel> getChangedIssues() {
        List<IssueModel> changedIssues = new ArrayList<>();
        int count = this.issues.size();
        for (int i = 0; i < count; i++) {
            IssueModel currentIssue = this.issues.get(i);
            try {
                IssueModel originalIssue = this.originalIssues.get(i);
                if (!currentIssue.equals(originalIssue) || currentIssue.getStatus() != originalIssue.getStatus()) {
                    changedIssues.add(currentIssue);
                }
            } catch (Exception e) {
                // probably issue's list lengths are not equals
                e.printStackTrace();
            }
        }

        return changedIssues;
    }

    /**
     * The for-sale pass runs last so it fills only the issues the earlier steps left NULL.
     */
    public void updateIssues(@NonNull List<IssueModel> issues, @NonNull List<IssueModel> archivedIssues) {
        this.setLists(issues, archivedIssues);
        this.clearAllStatuses();
        this.markArchived();
        this.applyAllTransactions();
        this.applyForSaleAll();
    }

}
