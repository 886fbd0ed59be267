/*
 * Feeds a RecyclerView with publication rows and tracks which publication is selected by its code.
 * setPublications swaps the list and rebinds all rows, and each bind writes the name, cover and
 * selection look into a PublicationViewHolder and installs a click handler. A click stores the
 * publication's code in selectedId, notifies the listener, then asks every holder created so far
 * to restyle itself, so the holders list is state shared between the adapter and its rows.
 * releaseHolders hands each row's views to the ColorApplier for removal and forgets the holders.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.weinmagazinde.R;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.util.ImageUrlFormatter;
import com.ralsavia.reader.view.PPTextView;

import app.nav.ItemStyleProvider;

import java.util.ArrayList;
import java.util.List;

import app.config2.ColorApplier;
import app.binding.impl.ViewTarget;
import navigation.PublicationModelList;
import app.text.StringUtils;

public class PublicationListAdapter extends RecyclerView.Adapter<PublicationListAdapter.PublicationViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private PublicationModelList publications;
    /**
     * Every holder created by onCreateViewHolder, in creation order. Entries are dropped only by
     * releaseHolders, and selectPublication walks this list to restyle rows.
     */
    private List<PublicationViewHolder> holders = new ArrayList<>();
    private OnPublicationSelectedListener selectionListener;
    private ItemStyleProvider displayHelper;
    private ColorApplier viewManager;
    /**
     * Code of the selected publication; null counts as no selection in isSelected.
     */
    private String selectedId;
    private int layoutId;

    public PublicationListAdapter(

            Context context, ColorApplier viewManager,
            ItemStyleProvider displayHelper, int layoutId) {
        this.context = context;
        this.displayHelper = displayHelper;
        this.layoutId = layoutId;
        this.viewManager = viewManager;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null on either side counts as not selected, so a null code never matches a null selectedId.
     */
    private boolean isSelected(String id) {
        return id != null && selectedId != null && StringUtils.equalsChars(id, selectedId);
    }

    public void releaseHolders() {
        for (PublicationViewHolder holder : holders) {
            holder.releaseViews();
        }
        // Because the list is cleared after release, a later selection only reaches holders
        // created afterwards.
        holders.clear();
    }

    @Override
    public void onBindViewHolder(PublicationViewHolder holder, int position) {
        // publications must be set by now; getItemCount returns 0 while it is null, so no
        // positions are requested then.
        holder.bind(position, publications.get(position));
    }

    @Override
    public PublicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout actually inflated is whatever resource displayHelper returns for layoutId.
        int layout = displayHelper.getWidth(layoutId);
        View view = inflater.inflate(layout, parent, false);
        PublicationViewHolder holder = new PublicationViewHolder(view);
        holders.add(holder);
        return holder;
    }

    public void setSelectionListener(OnPublicationSelectedListener listener) {
        selectionListener = listener;
    }

    public void setPublications(PublicationModelList publications) {
        this.publications = publications;
        // A full data-set change rebinds every visible row, which refreshes names, covers and
        // selection together.
        notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        // Only the field changes here; rows already on screen keep their look until they are
        // rebound or updateSelectionState runs.
        selectedId = id;
    }

    @Override
    public int getItemCount() {
        return publications != null ? publications.size() : 0;
    }

    public interface OnPublicationSelectedListener {
        void onPublicationSelected(PublicationModel publicationModel);
    }

    public class PublicationViewHolder extends RecyclerView.ViewHolder {
        /**
         * The selected icon's drawable, kept so the keyed color callback can recolor the same
         * instance later.
         */
        Drawable iconDrawable;
        @BindView(R.id.publication_cover_image)
        @Nullable
        CachedUrlImageView coverImageView;
        @BindView(R.id.publication_name_text)
        PPTextView publicationTextView;
        @BindView(R.id.publication_view)
        @Nullable
        View publicationView;
        @BindView(R.id.row_publication_name_selected)
        @Nullable
        RelativeLayout publicationTextSelected;
        @BindView(R.id.row_publication_name_selected_border)
        @Nullable
        View publicationSelectedBorder;
        @BindView(R.id.row_publication_name_selected_icon)
        @Nullable
        ImageView rowPublicationSelectedIcon;
        @BindView(R.id.publication_label)
        @Nullable
        PPTextView publicationLabelTextView;
        /**
         * Adapter position from the last bind, read by updateSelectionState.
         */
        private int position;

        public PublicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            applyIconTint();
            if (publicationSelectedBorder != null) {
                viewManager.applyTint(publicationSelectedBorder);
            }
            if (publicationTextView != null) {
                viewManager.applyTint(publicationTextView);
                viewManager.applyKeyedTint(R.string.key_secondary_tint_color_1,
                        publicationTextView);
            }
        }

        private void bindCover(PublicationModel publication) {
            // The tag holds the last loaded description string. The check compares references, so
            // the image is set again only when a different String instance arrives, and an empty
            // description leaves the previous image in place.
            if (coverImageView != null && !publication.getDescription().isEmpty() &&
                    coverImageView.getTag() != publication.getDescription()) {
                coverImageView.setTag(publication.getDescription());
                coverImageView.setImageURI(Uri.parse(publication.getDescription()));
            }
        }

        private void bindSelection(String code) {
            if (publicationTextSelected != null) {
                // Shows the selected marker when the row's code has the same characters as
                // selectedId and hides it otherwise, so a recycled row drops a marker left from
                // its earlier position.
                int viewState = StringUtils.equalsChars(code, selectedId) ?
                                View.VISIBLE : View.GONE;
                publicationTextSelected.setVisibility(viewState);
            }
        }

        /**
         * The label is hidden when empty and shown again when a recycled row gets a label.
         */
        private void bindNames(String name, String publicationLabel) {
            publicationTextView.setText(name);
            viewManager.applyTextStyle(publicationTextView);
            if (publicationLabelTextView != null) {
                if (publicationLabel != null && !publicationLabel.isEmpty()) {
                    publicationLabelTextView.setText(publicationLabel);
                    publicationLabelTextView.setVisibility(View.VISIBLE);
                } else {
                    publicationLabelTextView.setVisibility(View.GONE);
                }
            }
        }

        private void onItemClick(PublicationModel publication, View view) {
            selectPublication(publication);
        }

        private void selectPublication(PublicationModel publication) {
            // Order: store the code, notify the listener, then restyle every known holder, each
            // comparing its own item's code against the new selectedId.
            selectedId = publication.getCode();
            if (selectionListener != null) {
                selectionListener.onPublicationSelected(publication);
            }
            for (PublicationViewHolder holder : holders) {
                holder.updateSelectionState();
            }
        }

        private void applyIconTint() {
            if (rowPublicationSelectedIcon != null) {
                // The icon view must already carry a drawable from the layout. It first gets the
                // accent color from resources, then the ViewTarget registered below recolors it
                // whenever the ColorApplier calls applyValue.
                iconDrawable = rowPublicationSelectedIcon.getDrawable();
                iconDrawable.setColorFilter(context.getResources()
                                .getColor(R.color.accent_background_color_1),
                        PorterDuff.Mode.SRC_IN);
                viewManager.bindKeyedColor(R.string.key_accent_background_color_1,
                        new ViewTarget(rowPublicationSelectedIcon) {

                            @Override
                            public void applyValue(Object value) {
                                // The value's string form is parsed as a color, with Color.BLACK
                                // passed as the fallback.
                                int color = ImageUrlFormatter.parseColor(value.toString(), Color.BLACK);
                                iconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            }
                        });
            }
        }

        public void bind(int position, final PublicationModel publication) {
            this.position = position;
            // The second argument, publication.getCoverUrl(), becomes the label text, so a null or
            // empty value hides the label.
            bindNames(publication.getName(), publication.getCoverUrl());
            bindCover(publication);
            bindSelection(publication.getCode());
            // bindSelection toggles the marker, and updateSelectionState restyles the whole
            // publicationView through displayHelper; both read selectedId.
            updateSelectionState();

            // A new listener is set on every bind, so a click selects the publication bound now
            // and not one from an earlier position.
            itemView.setOnClickListener(v -> onItemClick(publication, v));
        }

        public void releaseViews() {
            // Each view is handed to viewManager.remove as it is, including optional views that
            // are null.
            viewManager.remove(rowPublicationSelectedIcon);
            viewManager.remove(publicationSelectedBorder);
            viewManager.remove(publicationTextView);
            viewManager.remove(publicationView);
        }

        /**
         * Looks the item up again by the stored position, and does nothing if publications no
         * longer contains that index.
         */
        public void updateSelectionState() {
            if (!(publicationView == null || publications == null
                    || position >= publications.size())) {
                PublicationModel publicationModel = publications.get(position);
                String code = publicationModel.getCode();

                // The item is read at the stored position, not captured at bind time, so the list
                // as it is now decides the selection.
                boolean isSelected = isSelected(code);
                displayHelper.bindCover(context, layoutId,
                        isSelected, publicationView, viewManager);
            }
        }
    }
}
