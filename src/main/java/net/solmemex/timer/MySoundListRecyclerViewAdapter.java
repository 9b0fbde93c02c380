/*
 * Shows Sound items as rows with a name and a check icon, which is visible only on the row whose
 * id equals soundId. The constructor sets the starting selection. Clicking a row makes its sound
 * the selection and plays it through SoundManager. The click then notifies the fragment listener
 * and the sound-select listener, and rebinds every row so only the new choice stays checked.
 */
package net.solmemex.timer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.solmemex.R;
import net.solmemex.utils.SoundManager;

/**
 * {@link RecyclerView.Adapter} that displays a list of {@link Sound} items and marks the selected one.
 */
class MySoundListRecyclerViewAdapter extends RecyclerView.Adapter<MySoundListRecyclerViewAdapter.ViewHolder> {

    private final List<Sound> mValues;
    private final SoundListFragment.OnListFragmentInteractionListener mListener;
    /**
     * The currently selected sound id; clicks change it and every bind compares against it.
     */
    private int soundId;

    interface OnSoundSelectListener {
        void onSoundSelected(Sound sound);
    }

    /**
     * Optional second callback beside mListener; both are skipped when null.
     */
    private OnSoundSelectListener soundSelectListener;

    MySoundListRecyclerViewAdapter(List<Sound> items, int id, SoundListFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        soundId = id;

    }

    void setOnSoundSelectListener(OnSoundSelectListener listener) {
        soundSelectListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_sound_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Sound snd = mValues.get(position);
        holder.mNameView.setText(snd.getReadableName());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of capturing the bind position, so
                // the row's current place in the list is used.
                Sound snd = mValues.get(holder.getLayoutPosition());
                soundId = snd.getId();
                SoundManager.instance().play(soundId);
                if (null != mListener) {

                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(snd);
                }
                if (soundSelectListener != null)
                    soundSelectListener.onSoundSelected(snd);
                // Make clicked item checked and unselect the others. We need to recreate the View for that.
                notifyDataSetChanged();
            }
        });

        // Both branches are needed because recycled holders keep the visibility from their
        // previous item.
        if (snd.getId() == soundId) {
            holder.mCheckView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so row layout does not shift when the selection
            // moves.
            holder.mCheckView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mNameView;
        final ImageView mCheckView;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = (TextView) view.findViewById(R.id.soundName);
            mCheckView = (ImageView) view.findViewById(R.id.setSoundIcon);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mNameView.getText() + "'";
        }
    }
}
