/*
 * Binds a list of events into rows showing title, price, date range, optional recurrence and
 * early-bird details, facility, and a day/month badge taken from the start date. Each bind sets
 * every optional section's visibility in both cases, so recycled rows carry no stale state. It
 * then attaches click listeners that report the bound position to an EventAdapterListener, either
 * for a row tap or for an edit tap. A boolean mode, set at construction and through
 * changeEventType, decides whether the edit button shows. Five resource colors are loaded once
 * into a palette.
 */
package com.priravia.insight.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravia.insight.R;
import com.priravia.insight.helper.Tools;
import com.priravia.insight.model.events.Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.MyViewHolder> {

    private Typeface typeface;
    /**
     * Parses start dates written as a four-digit year, two-digit month and two-digit day joined by
     * hyphens; other shapes fail to parse.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private final Context context;
    private final List<Event> events;
    private final EventAdapterListener listener;
    /**
     * When true, each bound row shows the edit button.
     */
    private boolean eventType;

    /**
     * A five-entry palette that setColor indexes with a title hash.
     */
    private final int[] colors;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, price, startDate, endDate, recurringTv, earlyBirdPrice, day, month,facility;
        public RelativeLayout dateContainer;
        public LinearLayout recurringLinear, earlyBirdLinear, container;
        public ImageView editEvent;

        // view holder
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            startDate = view.findViewById(R.id.start_date_tv);
            endDate = view.findViewById(R.id.end_date_tv);
            recurringTv = view.findViewById(R.id.recurring_tv);
            earlyBirdPrice = view.findViewById(R.id.early_bird_tv);
            day = view.findViewById(R.id.day);
            month = view.findViewById(R.id.month);
            facility = view.findViewById(R.id.facility_name);
            dateContainer = view.findViewById(R.id.date_container);
            recurringLinear = view.findViewById(R.id.recurring_linear);
            earlyBirdLinear = view.findViewById(R.id.early_bird_linear);
            container = view.findViewById(R.id.container);

            editEvent = view.findViewById(R.id.change_event_btn);
        }
    }



    public EventAdapter(Context context, List<Event> events, EventAdapterListener listener, boolean eventType) {
        this.context = context;
        this.events = events;
        this.listener = listener;
        this.eventType = eventType;


        // Context.getColor(int) is available from API level 23.
        colors = new int[] {
                context.getColor(R.color.event_color_1),
                context.getColor(R.color.event_color_2),
                context.getColor(R.color.event_color_3),
                context.getColor(R.color.event_color_4),
                context.getColor(R.color.event_color_5)
        };
    }


    @Override
    public int getItemCount() {
        return this.events.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_list_row, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Event event = this.events.get(position);

        holder.title.setText(Tools.capitalizeFirstChar(event.getTitle()));
        holder.title.setTypeface(typeface);
        // price
        String price = String.format("%.2f", event.getPrice());
        // %.2f fixes two decimals in the default locale, e.g. 12.5 becomes "12.50", or "12,50"
        // where a decimal comma is used; the result fills the events_price format argument.
        holder.price.setText(context.getString(R.string.events_price, price));

        // date range
        holder.startDate.setText(event.getStartDate());
        holder.endDate.setText(event.getEndDate());

        // recurring data
        if (event.getIsRecurring() == 1) {
            // The recurring flag is compared with 1, so any other value hides the section.
            holder.recurringTv.setText(event.getFrequency());
            holder.recurringLinear.setVisibility(View.VISIBLE);
        } else {
            holder.recurringLinear.setVisibility(View.GONE);
        }

        // early bird data
        if (event.getEarlyBird() == 1) {
            // The amount goes through String.valueOf, so it gets none of the two-decimal
            // formatting used for the main price.
            String amount = "$" + String.valueOf(event.getEarlyBirdAmount());
            String date = String.valueOf(event.getEarlyBirdDeadline());

            // Joins the amount, the localized until word and the deadline with spaces.
            String generatedEarlyBird = amount + " " + context.getString(R.string.until) + " " + date + ")";

            holder.earlyBirdPrice.setText(generatedEarlyBird);
            holder.earlyBirdLinear.setVisibility(View.VISIBLE);
        } else {
            holder.earlyBirdLinear.setVisibility(View.GONE);
        }

        // showing and hiding add/edit events
        if (eventType) {
            holder.editEvent.setVisibility(View.VISIBLE);
        } else {
            holder.editEvent.setVisibility(View.GONE);
        }

        // facility
        String facility = event.getFacility();
        // A null or an empty facility both hide the view.
        if (facility != null && !facility.isEmpty()) {
            holder.facility.setVisibility(View.VISIBLE);
            holder.facility.setText(Tools.capitalizeFirstChar(facility));
        } else {
            holder.facility.setVisibility(View.GONE);
        }


        // day and month, left blank when the start date does not parse
        Date date = getDate(event.getStartDate());
        // DateFormat.format returns a CharSequence, hence the cast; "dd" pads to two digits, e.g.
        // day 5 shows as "05".
        String day = date == null ? "" : (String) DateFormat.format("dd", date); // 20
        holder.day.setText(day);
        // "MMM" gives the abbreviated month name in the device's default locale.
        String month = date == null ? "" : (String) DateFormat.format("MMM", date); // Jun
        holder.month.setText(month);

        // Listeners are set again on every bind so they report this row's position rather than one
        // a recycled holder held before.
        setClickEvents(holder, position);
    }


    private void setClickEvents(final MyViewHolder holder, final int position) {
        // clicking the row
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position was captured at bind time, so it can point at a different event
                    // if the list changes without a matching notify call.
                    listener.onEventClicked(position);
                }
            }
        });

        //clicking the edit button
        holder.editEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChangeClicked(position);
                }
            }
        });
    }

    /**
     * Catching Exception also covers a null start string, since parse throws on null, so the badge
     * stays blank instead of crashing the bind.
     */
    private Date getDate(String dateString) {
        Date date = null;

        try {
            date = format.parse(dateString);
        } catch (Exception e) {
            // unparseable dates yield null
        }

        return date;
    }

    /**
     * Only the flag changes; rows already on screen show the new mode once they are rebound, e.g.
     * after notifyDataSetChanged.
     */
    public void changeEventType(boolean eventType) {
        this.eventType = eventType;
    }


    public interface EventAdapterListener {
        void onEventClicked(int position);
        void onChangeClicked(int position);
    }

    /**
     * Chooses a badge background from the palette by title hash, so the same title maps to the
     * same color each time.
     */
    private void setColor(MyViewHolder holder, Event event) {

        int color = event.getTitle().hashCode();

        if (color < 0) {
            color = -color; // make it positive
        }

        // The remainder picks a palette slot, e.g. hash -12 becomes 12, and 12 % 5 = 2 selects
        // event_color_3.
        int index = color % this.colors.length;
        holder.dateContainer.setBackgroundColor(this.colors[index]);
    }


}
