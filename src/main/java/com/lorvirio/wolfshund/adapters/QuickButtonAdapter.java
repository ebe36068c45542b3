/*
 * Shows saved quick-button presets in a RecyclerView, one row per QuickButtonModel, with edit,
 * delete and favorite controls on each row. As with the alarm list, the adapter keeps its own list
 * that the constructor and manageData refill, QuickButtonHolder caches the row's views, and
 * onBindViewHolder copies the model into them and attaches listeners tied to that model. Edit
 * opens EditQuickButtonActivity for a result, delete removes the preset from the database and asks
 * a hosting MainActivity to reload, and the favorite toggle writes its new state to the model and
 * the database. No Activity reference is stored; listeners use the row's context.
 */
package com.lorvirio.wolfshund.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvirio.wolfshund.alarm.AlarmApp;
import com.lorvirio.wolfshund.alarm.EditQuickButtonActivity;
import com.lorvirio.wolfshund.alarm.MainActivity;
import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.alarm.Utils;
import com.lorvirio.wolfshund.models.QuickButtonModel;

import java.util.ArrayList;
import java.util.List;

public class QuickButtonAdapter extends RecyclerView.Adapter<QuickButtonAdapter.QuickButtonHolder> {

    /**
     * Filled by copying the caller's list; the QuickButtonModel objects are shared, so the
     * favorite toggle's change to a model is seen by other holders of it.
     */
    List<QuickButtonModel> buttons = new ArrayList<>();

    //constructor with new Data
    public QuickButtonAdapter(List<QuickButtonModel> newData) {
        // newData must not be null, since ArrayList.addAll throws NullPointerException on a null
        // collection.
        buttons.clear();
        buttons.addAll(newData);
    }

    //dynamically manage data
    public void manageData(List<QuickButtonModel> newData) {
        buttons.clear();
        buttons.addAll(newData);
        // No per-item change information is kept, so every row is rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    @Override
    public QuickButtonHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_quick_button, viewGroup, false);

        return new QuickButtonHolder(v);
    }

    @Override
    public void onBindViewHolder(QuickButtonHolder holder, int position) {

        final QuickButtonModel model = buttons.get(position);

        holder.tvName.setText(model.nameOfAlarm);
        // The text shows how long after pressing the alarm goes off. With afterHours 2:
        // afterMinutes 0 gives "+ 2", 5 gives "+ 2:05" (zero padded), 30 gives "+ 2:30". Any value
        // below 1, including a negative one, drops the minutes.
        String afterAlarm;
        if (model.afterMinutes < 1)
            afterAlarm = "+ " + model.afterHours;
        else
            afterAlarm = "+ " + model.afterHours + ":" + (model.afterMinutes < 10 ? "0" : "") + model.afterMinutes;

        holder.tvAlarmAfter.setText(afterAlarm);

        holder.tvSnoozeDuration.setText(model.durationOfSnooze + " mins");
        holder.tvAlarmDuration.setText(model.alarmDuration + " sec");

        // Both branches set visibility because holders are recycled; otherwise an icon could carry
        // over from a previous preset.
        if (model.smartStopAlarm) {
            holder.ivIconSmartStop.setVisibility(View.VISIBLE);
        } else
            holder.ivIconSmartStop.setVisibility(View.GONE);

        if (model.smartStopSnooze) {
            holder.ivIconSmartSnooze.setVisibility(View.VISIBLE);
        } else
            holder.ivIconSmartSnooze.setVisibility(View.GONE);

        if (model.autoSnoozeOption) {
            holder.llAutoSnoozeLayout.setVisibility(View.VISIBLE);
            holder.tvAutoSnoozeAlarmDuration.setText(model.autoSnoozeAlarmDuration + " sec");
            holder.tvAutoSnoozeSnoozeDuration.setText(model.autoSnoozeSnoozeDuration + " mins");
            holder.tvAutoSnoozeRepeatTimes.setText(model.autoSnoozeRepeatTimes + " times");
        } else
            holder.llAutoSnoozeLayout.setVisibility(View.GONE);

        // "-1" and "-2" are stored codes for the two default sounds; any other value is shown as
        // the name itself. A null soundName throws NullPointerException.
        if (model.soundName.equals("-1"))
            holder.tvSoundName.setText("Application default");
        else if (model.soundName.equals("-2"))
            holder.tvSoundName.setText("Device default");
        else
            holder.tvSoundName.setText(model.soundName);

        //for edit
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 98 is what the hosting Activity receives in onActivityResult. The
                // context comes from a view in the same row and must be an Activity, or the cast
                // throws ClassCastException.
                Intent intent = new Intent(v.getContext(), EditQuickButtonActivity.class);
                intent.putExtra("quickButton", model);

                ((Activity) holder.tvSoundName.getContext()).startActivityForResult(intent, 98);
            }
        });

        //for delete
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter's own list is not changed here, so only the MainActivity refresh
                // brings the list in line with the database; under any other context the deleted
                // row stays on screen.
                AlarmApp.getInstance().getDb().deleteQuickButton(model);
                //refresh data
                if (v.getContext() instanceof MainActivity)
                    ((MainActivity) v.getContext()).refreshData();
            }
        });

        // Set on every bind because holders are recycled. setChecked does not fire the
        // OnClickListener, so binding never writes to the database.
        if (model.favorite)
            holder.favoriteButton.setChecked(true);
        else
            holder.favoriteButton.setChecked(false);

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ToggleButton flips its checked state before calling onClick, so isChecked
                // already holds the new value to save.
                model.favorite = holder.favoriteButton.isChecked();
                AlarmApp.getInstance().getDb().updateFavoriteQuickButton(model);
            }
        });

        //enable disable vibration button
        if (model.vibration)
            holder.ivIconVibrate.setEnabled(true);
        else
            holder.ivIconVibrate.setEnabled(false);

        holder.tvNotificationButton.setText(model.notificationButton + " mins");

        //show the button's volume, read-only
        holder.sbSoundVolume.setProgress(model.soundVolume);
        holder.sbSoundVolume.setEnabled(false);
        Utils.manageIconSoundVolume(holder.sbSoundVolume.getProgress(), holder.ivIconSoundVolume);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the row's child views once per inflated row. It matches the alarm row's views but
     * swaps the activate button and row click for delete and favorite controls, and tvAlarmAfter
     * shows the delay instead of a clock time.
     */
    public static class QuickButtonHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvAlarmAfter, tvSnoozeDuration, tvAlarmDuration;
        ImageView ivIconSnooze, ivIconDuration;
        ImageView ivIconSmartStop, ivIconSmartSnooze;
        LinearLayout llAutoSnoozeLayout;
        TextView tvAutoSnoozeLabel, tvAutoSnoozeAlarmDuration, tvAutoSnoozeRepeatTimes, tvAutoSnoozeSnoozeDuration;
        ImageView ivIconAutoDuration, ivIconAutoSnooze, ivIconAutoTimes;
        TextView tvSoundName;
        ImageView ivIconSound;

        ImageView ivIconVibrate;
        TextView tvNotificationButton;
        ImageView ivIconNotificationButton;

        SeekBar sbSoundVolume;
        ImageView ivIconSoundVolume;

        Button editButton, deleteButton;
        ToggleButton favoriteButton;

        QuickButtonHolder(View itemView) {

            super(itemView);

            tvName = itemView.findViewById(R.id.tvAlarmName);
            tvAlarmAfter = itemView.findViewById(R.id.tvAfterHours);

            tvSnoozeDuration = itemView.findViewById(R.id.tvSnoozeDuration);
            ivIconSnooze = itemView.findViewById(R.id.ivIconSnooze);
            tvAlarmDuration = itemView.findViewById(R.id.tvAlarmDuration);
            ivIconDuration = itemView.findViewById(R.id.ivIconDuration);

            ivIconSmartSnooze = itemView.findViewById(R.id.ivIconSmartSnooze);
            ivIconSmartStop = itemView.findViewById(R.id.ivIconSmartStop);

            llAutoSnoozeLayout = itemView.findViewById(R.id.llAutoSnooze);
            tvAutoSnoozeLabel = itemView.findViewById(R.id.tvAutoSnoozeLabel);
            tvAutoSnoozeAlarmDuration = itemView.findViewById(R.id.tvAutoSnoozeAlarmDuration);
            ivIconAutoDuration = itemView.findViewById(R.id.ivIconAutoDuration);
            tvAutoSnoozeSnoozeDuration = itemView.findViewById(R.id.tvAutoSnoozeSnoozeDuration);
            ivIconAutoSnooze = itemView.findViewById(R.id.ivIconAutoSnooze);
            tvAutoSnoozeRepeatTimes = itemView.findViewById(R.id.tvAutoSnoozeRepeatTimes);
            ivIconAutoTimes = itemView.findViewById(R.id.ivIconAutoRepeat);

            tvSoundName = itemView.findViewById(R.id.tvSoundName);
            ivIconSound = itemView.findViewById(R.id.ivIconSound);

            ivIconVibrate = itemView.findViewById(R.id.ivIconVibrate);
            tvNotificationButton = itemView.findViewById(R.id.tvNotificationButton);
            ivIconNotificationButton = itemView.findViewById(R.id.ivIconNotificationButton);

            sbSoundVolume = itemView.findViewById(R.id.sbSoundVolume);
            ivIconSoundVolume = itemView.findViewById(R.id.ivIconSoundVolume);

            editButton = itemView.findViewById(R.id.editButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);

            favoriteButton = itemView.findViewById(R.id.favoriteButton);
        }
    }
}
