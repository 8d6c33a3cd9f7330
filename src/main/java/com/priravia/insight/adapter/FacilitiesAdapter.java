/*
 * Binds a list of Facility records into card rows showing a name, up to three district names, a
 * rating bar, a review count, degrees and title for CounsellorOrTherapist entries, specialty chips
 * wrapped into table rows by measured width, and a logo or avatar loaded through Glide.
 * onBindViewHolder drives each row and hands work to the apply helpers. Comma-separated id strings
 * are turned into ints by getIdsForString and matched against the district, degree and specialty
 * lookups. Row taps go to the listener with the current list and the bound position. Selection
 * state is kept in position-keyed sparse arrays that toggleSelection, clearSelections and
 * removeData update.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priravia.insight.R;
import com.priravia.insight.helper.RoundedSquareTransform;
import com.priravia.insight.manager.LocationsManager;
import com.priravia.insight.manager.StaticDataManager;
import com.priravia.insight.model.CounsellorOrTherapist;
import com.priravia.insight.model.Degree;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.FacilityType;
import com.priravia.insight.model.location.Districts;
import com.priravia.insight.network.ApiClient;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class FacilitiesAdapter extends RecyclerView.Adapter<FacilitiesAdapter.MyViewHolder> {

    private Context mContext;
    private List<Facility> facilities;
    private SparseBooleanArray selectedItems;
    private MessageAdapterListener listener;
    private MessageAdapterListener rateListener;
    /**
     * Maps a specialty id to its display text. SparseArray.get returns null for an id with no
     * entry, so that chip is shown with no text.
     */
    private SparseArray<String> specialties;
    private List<FacilityType> facilityTypes;
    // array used to perform multiple animation at once
    private SparseBooleanArray animationItemsIndex;
    private boolean reverseAllAnimations = false;
    /**
     * Screen width in dp, worked out once in the constructor. For example, 1080 px at density 3.0
     * gives 360 dp. It is the starting width budget for specialty chips.
     */
    private float screenWidthDp;
    private float density;
    /**
     * District lookup fetched once at construction. It is scanned in full for every district id of
     * every bound row.
     */
    private List<Districts> listDistricts;


    // index is used to animate only the selected row
    private static int currentSelectedIndex = -1;

    /**
     * Built once, when the class loads, from the API base URL. A counsellor's avatar file name is
     * appended to it when the facility has no logo.
     */
    private static final String ROOT_IMAGE_URL = ApiClient.getBaseUrl() + "uploads/";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView fromTv, sectionTv, reviewsNumTv;
        public ImageView image;
        public TextView cityTv, degreeTv, titleTv;
        public RelativeLayout messageContainer;
        public ScaleRatingBar ratingBar;
        private TableLayout specialtiesTable;
        private RelativeLayout imageWrapper;
        private int imageWidthWithMargins;

        public MyViewHolder(View view) {
            super(view);
            fromTv = view.findViewById(R.id.from_tv);
            messageContainer = view.findViewById(R.id.facility_message_container);
            sectionTv = view.findViewById(R.id.section_tv);
            reviewsNumTv = view.findViewById(R.id.reviews_num_tv);
            ratingBar = view.findViewById(R.id.simple_rating_bar);
            image = view.findViewById(R.id.facility_message_image);
            cityTv = view.findViewById(R.id.facility_message_city);
            degreeTv = view.findViewById(R.id.degree_tv);
            titleTv = view.findViewById(R.id.title_tv);
            specialtiesTable = view.findViewById(R.id.specialties_table);
            imageWrapper = view.findViewById(R.id.left_half_layout);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Pixel width of the image plus the wrapper's start margin counted twice, which takes
            // the end margin to equal the start. For example, an 80 px image with a 10 px margin
            // gives 100 px. It comes from layout params, so it reflects the inflated XML values,
            // not a measured size.
            imageWidthWithMargins = imageLayoutParams.width + 2 * ((RelativeLayout.LayoutParams) imageWrapper.getLayoutParams()).getMarginStart();

        }
    }


    /**
     * listener must not be null, because every row tap calls it. The four-argument constructor
     * passes null for rateListener.
     */
    public FacilitiesAdapter(Context mContext, List<Facility> facilities, MessageAdapterListener listener, SparseArray<String> specialties, MessageAdapterListener rateListener) {
        this.mContext = mContext;
        this.facilities = facilities;
        this.listener = listener;
        this.rateListener = rateListener;
        this.specialties = specialties;
        selectedItems = new SparseBooleanArray();
        animationItemsIndex = new SparseBooleanArray();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        screenWidthDp = metrics.widthPixels / metrics.density;
        density = metrics.density;
        listDistricts = LocationsManager.getInstance().getDistricts(mContext);
    }


    public FacilitiesAdapter(Context context, List<Facility> facilities, MessageAdapterListener listener, SparseArray<String> specialties) {
        this(context, facilities, listener, specialties, null);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.facility_message_list_row2, parent, false);
        // Clipping to the background's outline makes the row's content, such as the image, follow
        // the background's shape, for example rounded corners.
        itemView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        itemView.setClipToOutline(true);
        facilityTypes = StaticDataManager.getInstance().getFaciityTypes(mContext);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Facility facility = facilities.get(position);
        applyRatingData(holder, facility);
        // user profile name
        holder.fromTv.setText(facility.getName());

        // No ids gives "Areas: /". More than three ids shows the first three plus "...", for
        // example "Areas: North, South, East, ...". One to three ids lists them all. An id that
        // matches no district adds nothing.
        String cityStr = "Areas: ";
        int[] ids = getIdsForString(facility.getDistrict_id());
        if (ids.length == 0) {
            cityStr = cityStr.concat("/");
        } else if (ids.length > 3) {
            for (int i = 0; i < 3; i++) {
                for (Districts district : listDistricts) {
                    if (district.getId() == ids[i]) {
                        cityStr = cityStr.concat(district.getName().trim() + ", ");
                    }
                }
            }
            cityStr = cityStr.concat("...");
        } else {
            for (int i = 0; i < ids.length; i++) {
                for (Districts district : listDistricts) {
                    if (district.getId() == ids[i]) {
                        cityStr = cityStr.concat(district.getName().trim() + ", ");
                    }
                }
            }
            // Strips the final ", ", for example turning "Areas: North, South, " into "Areas:
            // North, South".
            cityStr = cityStr.substring(0, cityStr.length() - 2);
        }
        holder.cityTv.setText(cityStr);
        // Only counsellors and therapists show degrees and a title. Other facilities hide both
        // views, so a recycled holder does not keep text from an earlier row.
        if (facility instanceof CounsellorOrTherapist) {
            String degreesIds = ((CounsellorOrTherapist) facility).getDegrees();
            // getDegrees must not return null here, since equals is called on its result. The same
            // holds for getTitle below.
            if (!degreesIds.equals("")) {
                List<Degree> degreeNames = StaticDataManager.getInstance().getDegrees(mContext);
                ids = getIdsForString(degreesIds);
                String degrees = "";
                for (int i = 0; i < ids.length; i++) {
                    for (Degree degree : degreeNames) {
                        if (degree.getId() == ids[i]) {
                            degrees = degrees.concat(", ")
                                    .concat(degree.getDegree_name());
                        }
                    }
                }
                holder.degreeTv.setText(degrees);
                holder.degreeTv.setVisibility(View.VISIBLE);
            } else {
                holder.degreeTv.setVisibility(View.GONE);
            }


            String title = facility.getTitle();
            if (!title.equals("")) {
                holder.titleTv.setText(title);
                holder.titleTv.setVisibility(View.VISIBLE);
            } else {
                holder.titleTv.setVisibility(View.GONE);
            }
        } else {
            holder.degreeTv.setVisibility(View.GONE);
            holder.titleTv.setVisibility(View.GONE);
        }


        if (facility.getTotalReviews() != 0) {
            holder.reviewsNumTv.setVisibility(View.VISIBLE);
            // One review gives "(1 Review)" and three give "(3 Reviews)".
            String reviewsStr = facility.getTotalReviews() == 1
                    ? "(" + facility.getTotalReviews() + " Review)"
                    : "(" + facility.getTotalReviews() + " Reviews)";
            holder.reviewsNumTv.setText(reviewsStr);
            // Back to the layout's 4dp start margin, which a zero-review row sets to 0.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.reviewsNumTv.getLayoutParams();
            params.setMarginStart(Math.round(4 * density));
            holder.reviewsNumTv.setLayoutParams(params);
        } else {
            // With no reviews, the label becomes the be-the-first prompt followed by the facility
            // name. Fresh WRAP_CONTENT params with a zero start margin replace the layout's
            // params.
            String beTheFirst = mContext.getResources().getString(R.string.be_the_first) + " " + facility.getName();
            holder.reviewsNumTv.setText(beTheFirst);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(0);
            holder.reviewsNumTv.setLayoutParams(params);
        }

        applyTagAdapter(holder, facility);

        applyProfilePicture(holder, facility);
        // The click listener is reattached on every bind, so a recycled row reports its new
        // position.
        applyClickEvents(holder, position);

        applyTypeBanners(holder, facility);
    }

    /**
     * The table is emptied first because holders are reused. More than two ids shows the first two
     * specialties and a "more" chip, and later ids are not shown. Exactly two ids shows both. One
     * id shows a single chip with no width check. No ids leaves the table empty.
     */
    private void applyTagAdapter(MyViewHolder holder, Facility facility) {

        holder.specialtiesTable.removeAllViews();
        int[] ids = getIdsForString(facility.getSpecialties());
        if (ids.length > 2) {
            // Width budget in dp: the screen width minus the image area, converted from px, less a
            // 10 px allowance. For example, a 360 dp screen with a 100 px image area at density 2
            // gives 360 − 45 = 315 dp.
            float accW = screenWidthDp - (holder.imageWidthWithMargins - 10) / density;
            TableRow row = new TableRow(mContext);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 5);

            TableRow.LayoutParams specialtyParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            specialtyParams.setMargins(0, 0, 10, 0);
            for (int i = 0; i < 3; i++) {
                TextView specialty = (TextView) LayoutInflater.from(mContext).inflate(R.layout.specialty_table_item_layout, null);
                if (i != 2) {
                    specialty.setText(specialties.get(ids[i]));
                } else {
                    specialty.setText(mContext.getResources().getString(R.string.more_button));
                }
                // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the chip's
                // natural width in px. Dividing by density converts it to dp.
                specialty.measure(0, 0);
                accW = accW - specialty.getMeasuredWidth() / density;
                // Once the budget reaches 50 dp or less, the current row is committed and a new
                // row is started with a full budget. The chip that crossed the limit goes into the
                // new row. For example, 315 − 130 = 185 stays on the row, while 185 − 140 = 45
                // moves the second chip down.
                if (!(accW > 50)) {
                    holder.specialtiesTable.addView(row, params);
                    row = new TableRow(mContext);
                    accW = screenWidthDp - (holder.imageWidthWithMargins - 10) / density;
                }
                row.addView(specialty, specialtyParams);

            }
            // Commits the last row after the loop; it holds at least the final chip.
            holder.specialtiesTable.addView(row, params);

        } else if (ids.length == 2) {
            float accW = screenWidthDp - (holder.imageWidthWithMargins - 10) / density;
            TableRow row = new TableRow(mContext);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 5);

            TableRow.LayoutParams specialtyParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            specialtyParams.setMargins(0, 0, 10, 0);

            for (int i = 0; i < 2; i++) {
                TextView specialty = (TextView) LayoutInflater.from(mContext).inflate(R.layout.specialty_table_item_layout, null);
                specialty.setText(specialties.get(ids[i]));
                specialty.measure(0, 0);
                accW = accW - specialty.getMeasuredWidth() / density;
                if (!(accW > 50)) {
                    holder.specialtiesTable.addView(row, params);
                    row = new TableRow(mContext);
                    accW = screenWidthDp - (holder.imageWidthWithMargins - 10) / density;
                }
                row.addView(specialty, specialtyParams);

            }
            holder.specialtiesTable.addView(row, params);
        } else if (ids.length == 1) {
            TableRow row = new TableRow(mContext);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 5);
            TextView specialty = (TextView) LayoutInflater.from(mContext).inflate(R.layout.specialty_table_item_layout, null);
            specialty.setText(specialties.get(ids[0]));
            // Added without TableRow params, so this single chip gets the row's defaults, not the
            // 10 px end margin.
            row.addView(specialty);
            holder.specialtiesTable.addView(row, params);
        }
    }


    /**
     * A rating of zero hides the bar. Otherwise an "f" is appended, which Float.parseFloat accepts
     * as a float suffix, so 4 becomes "4f" and then 4.0f.
     */
    private void applyRatingData(MyViewHolder holder, Facility facility) {
        if (facility.getRating() == 0) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            String rating = facility.getRating() + "f";
            holder.ratingBar.setRating(Float.parseFloat(rating));
        }
    }

    private void applyClickEvents(MyViewHolder holder, final int position) {
        // facilities is read from the field when the row is tapped, so after filterList the
        // listener receives the new list with the position bound here.
        holder.messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageRowClicked(facilities, position);
            }
        });

    }

    /**
     * Picks the image source in order: the logo URL, then for counsellors the avatar under
     * ROOT_IMAGE_URL, then a fallback. thumbnail(0.5f) shows a half-size pass first.
     * DiskCacheStrategy.ALL caches both the source and the transformed image. The error drawable
     * appears if a load fails.
     */
    private void applyProfilePicture(MyViewHolder holder, Facility facility) {
        if (!TextUtils.isEmpty(facility.getLogo())) {
            Glide.with(mContext)
                    .load(facility.getLogo())
                    .transform(new RoundedSquareTransform(mContext, 5))
                    .thumbnail(0.5f)
                    .error(R.drawable.logo_error_image)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
            holder.image.setColorFilter(null);
        } else if (facility instanceof CounsellorOrTherapist) {
            Glide.with(mContext)
                    .load(ROOT_IMAGE_URL + ((CounsellorOrTherapist) facility).getAvatar())
                    .transform(new RoundedSquareTransform(mContext, 5))
                    .thumbnail(0.5f)
                    .error(R.drawable.logo_error_image)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
            holder.image.setColorFilter(null);
        } else {
            // Cancels any load still pending from the holder's earlier row, so it cannot overwrite
            // the fallback drawable.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.logo_error_image);
            holder.image.setBackground(null);
        }
    }

    /**
     * "3,7,12" becomes {3, 7, 12}, and null or "" gives an empty array. split drops trailing empty
     * strings, so "3,7," gives {3, 7}. A piece with spaces or letters, such as " 7", makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int[] getIdsForString(String idString) {
        if (idString == null || idString.isEmpty())
            return new int[0];
        String[] idsStrings = idString.split(",");
        int[] idsInt = new int[idsStrings.length];
        for (int i = 0; i < idsInt.length; i++) {
            idsInt[i] = Integer.parseInt(idsStrings[i]);
        }
        return idsInt;
    }

    /**
     * Clears the reverse flag and every animated position. clearSelections sets the flag but
     * leaves this set intact.
     */
    public void resetAnimationIndex() {
        reverseAllAnimations = false;
        animationItemsIndex.clear();
    }

    @Override
    public long getItemId(int position) {
        // The facility's id serves as the stable item id, which RecyclerView uses only when stable
        // ids are enabled.
        return facilities.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return facilities.size();
    }

    /**
     * Flips the row's membership in both sparse arrays, so toggling position 3 twice leaves it
     * unselected. It records the position and rebinds just that row.
     */
    public void toggleSelection(int pos) {
        currentSelectedIndex = pos;
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            animationItemsIndex.delete(pos);
        } else {
            selectedItems.put(pos, true);
            animationItemsIndex.put(pos, true);
        }
        notifyItemChanged(pos);
    }


    /**
     * Empties the selection and rebinds every row, with the reverse flag set for that pass.
     */
    public void clearSelections() {
        reverseAllAnimations = true;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the positions in ascending order, since SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Removes the item from the list passed to the constructor without notifying the RecyclerView.
     * Selection keys are not shifted, so a key past this position now points at the next item.
     */
    public void removeData(int position) {
        facilities.remove(position);
        resetCurrentIndex();
    }

    private void resetCurrentIndex() {
        currentSelectedIndex = -1;
    }

    public interface MessageAdapterListener {
        void onMessageRowClicked(List<Facility> list, int position);
    }

    /**
     * Swaps in a new list and rebinds everything. Selection keys are positions, so they now refer
     * to rows of the filtered list.
     */
    public void filterList(ArrayList<Facility> filteredList) {
        facilities = filteredList;
        notifyDataSetChanged();
    }

    private void applyTypeBanners(MyViewHolder holder, Facility facility) {
    }
}
