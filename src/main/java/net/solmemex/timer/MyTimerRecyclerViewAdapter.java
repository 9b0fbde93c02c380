/*
 * Shows a list of Timer objects as RecyclerView rows, each with a label, an hh:mm:ss countdown and
 * start, cancel and reset buttons whose visibility follows the timer's status. Each bind makes the
 * row its timer's tick listener, so live countdowns reach the visible row. Button handlers send
 * commands to the TimerManager singleton by adapter position and then switch the buttons locally.
 * Drags and deletes also go through TimerManager, whose returned list replaces mValues before the
 * RecyclerView is notified, so the shown rows match the manager's order. A touch on a row's handle
 * starts a drag through the drag-start listener.
 */
package net.solmemex.timer;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopeer.itemtouchhelperextension.Extension;

import java.util.List;
import java.util.Locale;

import net.solmemex.R;
import net.solmemex.timer.helper.ItemTouchHelperAdapter;
import net.solmemex.timer.helper.OnStartDragListener;
import net.solmemex.utils.TimerManager;

public class MyTimerRecyclerViewAdapter extends RecyclerView.Adapter<MyTimerRecyclerViewAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Rows shown by the adapter. It is replaced by the list TimerManager returns after each
     * removal or swap, and getItemCount reads its size.
     */
    private List<Timer> mValues;
    /**
     * Receives taps on a row's label or time, split by timer status in ViewHolder.onClick.
     */
    private OnTimerClickListener mListener;
    private final OnStartDragListener mDragStartListener;


    /**
     * Both callbacks carry the timer's id. Running or finished timers go to onActiveTimerClick and
     * stopped ones to onIdleTimerClick.
     */
    interface OnTimerClickListener {
        void onActiveTimerClick(int timerId);

        void onIdleTimerClick(int timerId);

    }

    MyTimerRecyclerViewAdapter(List<Timer> items, OnTimerClickListener listener, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timer_item_container, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(final ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A press on the handle starts a drag at once. Returning false leaves the touch
        // unconsumed.
        holder.mHandleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
        // Keeps the full duration in seconds so that cancel and reset can redraw it without
        // reading the list again.
        holder.duration = mValues.get(position).getDuration();

        // Each bind replaces the timer's single listener, so ticks update whichever holder last
        // bound this position. A holder since rebound to another timer ignores this one.
        final Timer timer = mValues.get(position);
        holder.timer = timer;
        timer.setTimerListener(new Timer.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (holder.timer != timer) {
                    return;
                }
                // Long division drops the fraction before rounding, so 59,950 ms left shows as 59
                // seconds, "00:00:59".
                holder.mTimerView.setText(createTime(Math.round(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                if (holder.timer != timer) {
                    return;
                }
                // A finished row shows the default time text, and only the reset button stays
                // visible.
                holder.mTimerView.setText(R.string.timer_default_time);
                holder.mStartButton.setVisibility(View.INVISIBLE);
                holder.mCancelButton.setVisibility(View.INVISIBLE);
                holder.mResetButton.setVisibility(View.VISIBLE);
            }
        });

        int status = mValues.get(position).getTimerStatus();
        holder.mLabelView.setText(mValues.get(position).getLabel());

        // A finished timer shows zero, "00:00:00". Other timers show the seconds left, which stop
        // restores to the full duration.
        int time = (status == Timer.TIMER_FINISHED) ? 0 : mValues.get(position).getCurrentTime();
        holder.mTimerView.setText(createTime(time));

        // Each of the three status values makes exactly one of the three buttons visible.
        holder.mStartButton.setVisibility((status == Timer.TIMER_STOPPED) ? View.VISIBLE : View.INVISIBLE);
        holder.mCancelButton.setVisibility((status == Timer.TIMER_RUNNING) ? View.VISIBLE : View.INVISIBLE);
        holder.mResetButton.setVisibility((status == Timer.TIMER_FINISHED) ? View.VISIBLE : View.INVISIBLE);

        holder.mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position when the click happens, not at bind time. notifyItemMoved and
                // notifyItemRemoved don't rebind rows, so the bound position can be stale by then.
                TimerManager.instance().startBrewTimer(holder.getAdapterPosition());
                holder.mStartButton.setVisibility(View.INVISIBLE);
                holder.mCancelButton.setVisibility(View.VISIBLE);
                holder.mResetButton.setVisibility(View.INVISIBLE);
            }
        });

        holder.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerManager.instance().stopBrewTimer(holder.getAdapterPosition());
                // The countdown is cancelled, so the row shows the stored full duration again,
                // with only start visible.
                holder.mTimerView.setText(createTime(Math.round(holder.duration)));
                holder.mStartButton.setVisibility(View.VISIBLE);
                holder.mCancelButton.setVisibility(View.INVISIBLE);
                holder.mResetButton.setVisibility(View.INVISIBLE);
            }
        });

        holder.mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset takes the same steps as cancel and returns a finished row to its start
                // state.
                TimerManager.instance().stopBrewTimer(holder.getAdapterPosition());
                holder.mTimerView.setText(createTime(Math.round(holder.duration)));
                holder.mStartButton.setVisibility(View.VISIBLE);
                holder.mCancelButton.setVisibility(View.INVISIBLE);
                holder.mResetButton.setVisibility(View.INVISIBLE);
            }
        });

        holder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete action sits in the action container that a swipe opens. It removes
                // the row at its current position.
                doItemDismiss(holder.getAdapterPosition());
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Left empty; rows are removed only through doItemDismiss.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    public void doItemDismiss(int position) {
        // The list is swapped before the notify so that getItemCount already reflects the removal
        // when the RecyclerView asks.
        mValues = TimerManager.instance().removeTimer(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Same order as a removal: take the manager's reordered list, then notify. Returning true
        // accepts the move.
        mValues = TimerManager.instance().swapTimers(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a constant view type is returned.
        return 1001;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Holds one row's views. As an Extension it tells the swipe helper how far the row may slide
     * open, through getActionWidth.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Extension {
        final View mView;
        final TextView mLabelView;
        final TextView mTimerView;
        final ImageView mHandleView;
        final Button mStartButton;
        final Button mCancelButton;
        final Button mResetButton;
        View mActionContainer;
        View mActionViewDelete;
        public View mViewContent;
        /**
         * Full duration in seconds, copied at bind time.
         */
        int duration;
        /**
         * The timer this holder was last bound to.
         */
        Timer timer;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mLabelView = (TextView) view.findViewById(R.id.timerLabel);
            mTimerView = (TextView) view.findViewById(R.id.timerTime);
            mHandleView = (ImageView) view.findViewById(R.id.handle);
            mStartButton = (Button) view.findViewById(R.id.timerStartButton);
            mCancelButton = (Button) view.findViewById(R.id.timerCancelButton);
            mResetButton = (Button) view.findViewById(R.id.timerResetButton);
            mViewContent = itemView.findViewById(R.id.view_list_main_content);
            mActionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
            // Taps on the label or the time go to onClick below. Other parts of the row aren't
            // routed there.
            mLabelView.setOnClickListener(this);
            mTimerView.setOnClickListener(this);
        }

        @Override
        public float getActionWidth() {
            // The swipe can open the row by the action container's width, which is zero until the
            // layout has been measured.
            return mActionContainer.getWidth();
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTimerView.getText() + "'";
        }


        @Override
        public void onClick(View v) {
            // Status is read at tap time by adapter position. For example, a finished timer goes
            // to onActiveTimerClick with its id.
            int status = mValues.get(getAdapterPosition()).getTimerStatus();
            if (status == Timer.TIMER_RUNNING || status == Timer.TIMER_FINISHED) {
                mListener.onActiveTimerClick(mValues.get(getAdapterPosition()).getId());
            } else if (mListener != null) {
                mListener.onIdleTimerClick(mValues.get(getAdapterPosition()).getId());
            }
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits. For
     * example, 3725 is 1 hour with 125 left, which is 2 minutes and 5 seconds: "01:02:05".
     * Locale.ENGLISH keeps the digits ASCII.
     */
    private String createTime(long time) {

        int hours = (int) time / 3600;
        int remainder = (int) time - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        return String.format(Locale.ENGLISH, "%02d", hours) + ":" + String.format(Locale.ENGLISH, "%02d", mins) + ":" + String.format(Locale.ENGLISH, "%02d", secs);
    }
}
