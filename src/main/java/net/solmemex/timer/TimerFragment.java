/*
 * Shows the shared timer list held by TimerManager in a RecyclerView and hands row clicks and the
 * add button on to other screens. A click on an idle timer opens AddTimerFragment for that id, and
 * a click on an active timer opens RunningTimerFragment. The add button first resets the manager's
 * mutable timer and then opens an empty AddTimerFragment. Each of these swaps R.id.content for the
 * new fragment under tag "1". When a row asks to be dragged, the adapter calls back into
 * onStartDrag, which hands the row to the touch helper.
 */
package net.solmemex.timer;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import java.util.List;

import net.solmemex.R;
import net.solmemex.timer.helper.ItemTouchHelperCallback;
import net.solmemex.timer.helper.OnStartDragListener;
import net.solmemex.utils.TimerManager;

/**
 * A fragment representing a list of timers.
 */
public class TimerFragment extends Fragment implements OnStartDragListener {

    /**
     * Stays null until onCreateView finds a RecyclerView, and stays null if the layout's view is
     * some other type.
     */
    private ItemTouchHelperExtension mItemTouchHelper;
    interface OnListFragmentTimerInteractionListener {
    }
    private MyTimerRecyclerViewAdapter.OnTimerClickListener mListener;
    @Override
    public void onStartDrag (RecyclerView.ViewHolder viewHolder) {
        // Reached through the adapter, which receives this fragment as its drag listener when it
        // is created.
        mItemTouchHelper.startDrag(viewHolder);
    }
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TimerFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_list, container, false);
        // Set the adapter
        View recycle = view.findViewById(R.id.timerList);
        // Built before the adapter because the adapter takes it in its constructor.
        mListener = new MyTimerRecyclerViewAdapter.OnTimerClickListener() {
            @Override
            public void onIdleTimerClick(int timerId) {
                AddTimerFragment fragmentAddTimer = AddTimerFragment.newInstance(timerId);
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentAddTimer, "1").commit();
            }
            @Override
            public void onActiveTimerClick(int timerId) {
                RunningTimerFragment fragmentRunningTimer = RunningTimerFragment.newInstance(timerId);
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentRunningTimer, "1").commit();
            }
        };
        if (recycle instanceof RecyclerView) {

            RecyclerView recyclerView = (RecyclerView) recycle;
            // The adapter gets the manager's own list object, not a copy. Swaps and removals made
            // through TimerManager change the very list the adapter shows.
            List<Timer> timerList = TimerManager.instance().getBrewTimers();
            MyTimerRecyclerViewAdapter adapter = new MyTimerRecyclerViewAdapter(timerList, mListener, this);
            recyclerView.setAdapter(adapter);
            // The callback is built around the adapter. The extension helper is then attached to
            // the list so that drag and swipe gestures reach it.
            ItemTouchHelperExtension.Callback callback = new ItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelperExtension(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        }

        Button btnAdd = (Button) view.findViewById(R.id.timerAddButton);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops any unsaved timer left from an earlier add and starts a blank one with id
                // -1. The add screen is opened without an id.
                TimerManager.instance().initMutatableTimer();
                AddTimerFragment fragmentAddTimer = new AddTimerFragment();
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentAddTimer, "1").commit();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
