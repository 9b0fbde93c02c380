/*
 * Lists the app's sounds so the user can pick the alarm for the timer being edited, starting with
 * the sound id passed in. Picking a sound writes its id at once to TimerManager's mutable timer
 * and keeps it in soundId. The back button returns to a new AddTimerFragment. When the fragment is
 * destroyed, it stops SoundManager's playback.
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

import net.solmemex.AppManager;
import net.solmemex.R;
import net.solmemex.utils.SoundManager;
import net.solmemex.utils.TimerManager;

public class SoundListFragment extends Fragment {

    private static final String ARG_SOUND_ID = "soundId";
    /**
     * Sound marked as selected when the list opens. It changes with each pick.
     */
    private int soundId;
    private OnListFragmentInteractionListener mListener;

    public SoundListFragment() {
    }


    public static SoundListFragment newInstance(int soundId) {
        SoundListFragment fragment = new SoundListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SOUND_ID, soundId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            soundId = getArguments().getInt(ARG_SOUND_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound_list, container, false);

        View recycle = view.findViewById(R.id.soundList);
        // The adapter and the back button are set up only when the view with the soundList id is a
        // RecyclerView. Otherwise the bare layout is returned.
        if (recycle instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) recycle;

            Button backButton = (Button) view.findViewById(R.id.timerSoundBackButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The pick has already been stored on the mutable timer, so the edit screen is
                    // created without arguments.
                    AddTimerFragment fragmentAddTimer = new AddTimerFragment();
                    getFragmentManager().beginTransaction().replace(R.id.content, fragmentAddTimer, "1").commit();
                }
            });

            MySoundListRecyclerViewAdapter adapter = new MySoundListRecyclerViewAdapter(((AppManager) getActivity().getApplicationContext()).sounds(), soundId, mListener);
            adapter.setOnSoundSelectListener(new MySoundListRecyclerViewAdapter.OnSoundSelectListener() {
                @Override
                public void onSoundSelected(Sound sound) {
                    // The change is written at once; backing out doesn't undo it.
                    TimerManager.instance().getMutatableTimer().setSoundResource(sound.getId());
                    soundId = sound.getId();
                }
            });

            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any sound still playing once the list goes away.
        SoundManager.instance().stop();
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


    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Sound sound);
    }
}
