package fragmentpager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.android.weinmagazinde.R;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * This is basically a hybrid between {@link androidx.recyclerview.widget.RecyclerView.Adapter RecyclerView.Adapter} and {@link androidx.fragment.app.FragmentPagerAdapter}, it holds
 * an instance of {@link FragmentManager} in order to enable attaching/detaching fragments based on the
 * current RecyclerView state, the idea is to name "pages" the {@link Fragment} based views we want
 * the user to be able to swipe through
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public abstract class FragmentPagerAdapterBase extends RecyclerView.Adapter<FragmentPagerAdapterBase.ItemBinder> {
    /**
     * Shared pending transaction. Every path that begins one also commits it and resets it to
     * null, so each attach, detach or recycle starts a fresh one.
     */
    private FragmentTransaction transaction = null;

    private final FragmentManager fragmentManager;

    // key: fragmentID, value: savedState
    private SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    private Set<Integer> usedIds = new HashSet<>();

    private ViewIdGenerator idGenerator = new ViewIdGenerator() {
        private Random random = new Random();

        @Override
        public int generateId(Set<Integer> usedIds) {
            // The range is 0..Integer.MAX_VALUE, plus Integer.MIN_VALUE, because Math.abs of that
            // value overflows back to itself. The usedIds argument is not consulted here.
            return Math.abs(random.nextInt());
        }
    };

    /**
     * @param fragmentManager to enable attaching/detaching fragments
     */
    public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Generates the ids of the fragment containers, used to prevent id duplication
     */
    public interface ViewIdGenerator {
        /**
         * @param usedIds a set of the previously generated ids
         * @return a view id
         */
        int generateId(Set<Integer> usedIds);
    }

    /**
     * Draws ids until none matches a view already in the activity window. If the context is not an
     * Activity, the first draw is returned unchecked.
     */
    private int generateViewId(ViewGroup parent) {
        int id = idGenerator.generateId(usedIds);
        if (parent.getContext() instanceof Activity) {
            Activity activity = (Activity) parent.getContext();
            while (activity.getWindow().getDecorView().findViewById(id) != null) {
                id = idGenerator.generateId(usedIds);
            }
        }
        return id;
    }

    /**
     * As in the {@link androidx.fragment.app.FragmentPagerAdapter} there is a call
     * to {@link #getItemId(int)}, which should return a unique fragment/page id for each "page".
     * If it returns -1 (no id) the id is the position + 1
     *
     * @return id for a fragment/page
     * @see #getItemId(int)
     */
    private int getFragmentId(int position) {
        // getItemId returns -1 (RecyclerView.NO_ID) when stable ids are off. Example: position 0
        // then gives fragment id 1.
        long itemId = getItemId(position);
        if (itemId == -1) {
            // no stable id, fall back to the position
            return position + 1;
        } else {
            // The cast keeps only the low 32 bits, so two long ids that differ only above that map
            // to the same fragment id.
            return (int) itemId;
        }
    }

    // called after the fragment has been detached
    public abstract void onFragmentDetached(int position, Fragment fragment);

    @Override
    public ItemBinder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View container = layoutInflater.inflate(R.layout.rvp_fragment_container, parent, false);

        // Each container needs its own id because FragmentTransaction.replace targets a container
        // by view id.
        int id = generateViewId(parent);
        // set it as id of the inner view
        final View innerView = container.findViewById(R.id.rvp_fragment_container);
        innerView.setId(id);
        usedIds.add(id);

        return new ItemBinder(container);
    }

    @Override
    public void onBindViewHolder(ItemBinder holder, int position) {
        // nothing to do here
    }

    @Override
    public void onViewRecycled(ItemBinder holder) {
        // validate that the current transaction is initialized
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        int fragmentId = getFragmentId(holder.getAdapterPosition());
        Fragment fragment = fragmentManager.findFragmentByTag("" + fragmentId);

        if (fragment != null) {
            // Save the state before removal so createFragment can restore it when this page is
            // bound again.
            savedStates.put(fragmentId, fragmentManager.saveFragmentInstanceState(fragment));
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Run the removal now, so the container is empty before the holder is reused.
            fragmentManager.executePendingTransactions();
        }

        // make sure to remove views
        if (holder.itemView instanceof ViewGroup) {
            ((ViewGroup) holder.itemView).removeAllViews();
        }

        super.onViewRecycled(holder);
    }

    public ItemBinder createItemBinder(View view) {
        return new ItemBinder(view);
    }

    /**
     * Small extension of {@link androidx.recyclerview.widget.RecyclerView.ViewHolder} that holds
     * the logic to attach and detach fragments so you don't have to care about this
     */
    public class ItemBinder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
        /**
         * Fragment attach and detach follow the item view's window attachment, not binding.
         */
        public ItemBinder(View itemView) {
            super(itemView);
            itemView.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            // savedStates.get yields null for a page that was never saved, and createFragment
            // accepts null.
            int fragmentId = getFragmentId(getLayoutPosition());

            // createFragment
            Fragment fragment = createFragment(getLayoutPosition(), savedStates.get(fragmentId));

            if (fragment != null) {
                // The tag is this holder's toString plus the fragment id. onViewDetachedFromWindow
                // looks the fragment up by the same tag, so both must be built the same way.
                transaction.replace(itemView.getId(), fragment, this.toString() + fragmentId);
                transaction.commitAllowingStateLoss();
                transaction = null;

                // Executed immediately so the fragment's view is in the container by the time
                // attach returns.
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            int fragmentId = getFragmentId(getLayoutPosition());

            // validate the status of the fragment transaction and remove our fragment from the current window
            Fragment fragment = fragmentManager.findFragmentByTag(this.toString() + fragmentId);
            if (fragment == null) {
                return;
            }

            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            savedStates.put(fragmentId, fragmentManager.saveFragmentInstanceState(fragment));
            transaction.remove(fragment);

            // commit() throws once the manager's state is saved. The exception is ignored and the
            // transaction is still cleared, so the next call begins a new one.
            try {
                transaction.commit();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
            } finally {
                transaction = null;
            }

            // Called even when the commit above threw.
            onFragmentDetached(getLayoutPosition(), fragment);
        }
    }

    /**
     * @param position
     * @return a new instance of {@link Fragment} for the position, savedState is the state saved
     * when the fragment of that page was last removed, or null
     */
    public abstract Fragment createFragment(int position, @Nullable Fragment.SavedState savedState);
}
