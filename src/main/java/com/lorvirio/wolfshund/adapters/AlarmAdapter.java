/*
 * Feeds a RecyclerView with a detailed row for each alarm: time, name, alarm and snooze durations,
 * smart stop and smart snooze icons, an auto-snooze block, sound name, vibration, notification
 * value and a read-only volume bar. Each row also carries actions. Edit opens EditAlarmActivity
 * for a result with the model as the "alarm" extra, delete removes the record from the database,
 * and the favorite toggle saves its checked state. The activate button changes the alarm's active
 * state, saves it, and schedules or unschedules the alarm. Whether the model is active sets the
 * activated state on most views in the row.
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
import com.lorvirio.wolfshund.alarm.EditAlarmActivity;
import com.lorvirio.wolfshund.alarm.MainActivity;
import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.alarm.Utils;
import com.lorvirio.wolfshund.models.AlarmModel;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmHolder> {

    /**
     * Adapter's own copy of the rows; changes to a caller's list show only after manageData copies
     * them in.
     */
    List<AlarmModel> alarms = new ArrayList<>();

    // Set up list with given alarms
    public AlarmAdapter(List<AlarmModel> newData) {
        alarms.clear();
        alarms.addAll(newData);
    }

    // Remove data and add new
    public void manageData(List<AlarmModel> newData) {
        alarms.clear();
        alarms.addAll(newData);
        // Rebinds every visible row, so all the listeners and states set in onBindViewHolder are
        // applied again from the current models.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public AlarmHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create new view
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_alarm, viewGroup, false);
        // Return instance of our view holder which contains reference of all elements in one item view
        return new AlarmHolder(v);
    }

    @Override
    public void onBindViewHolder(final AlarmHolder holder, int position) {
        // The listeners below capture this model; because they are replaced on every bind, a
        // recycled holder never acts on a previous row's alarm.
        final AlarmModel model = alarms.get(position);
        // Set proper text to appropriate labels
        holder.tvName.setText(model.nameOfAlarm);
        holder.tvAlarmTime.setText(Utils.getTimeFromModelHoursAndMinutesWithZeroInMinutes(model));
        // Numbers are shown with units appended: a durationOfSnooze of 5 becomes "5 mins" and an
        // alarmDuration of 30 becomes "30 sec".
        holder.tvSnoozeDuration.setText(model.durationOfSnooze + " mins");
        holder.tvAlarmDuration.setText(model.alarmDuration + " sec");

        // Each visibility and state below is set in both branches because holders are reused;
        // dropping a branch would leave the previous row's state showing.
        if(model.smartStopAlarm){
            holder.ivIconSmartStop.setVisibility(View.VISIBLE);
        } else{
            holder.ivIconSmartStop.setVisibility(View.GONE);
        }

        if(model.smartStopSnooze){
            holder.ivIconSmartSnooze.setVisibility(View.VISIBLE);
        } else{
            holder.ivIconSmartSnooze.setVisibility(View.GONE);
        }

        // The auto-snooze texts are filled only when the block is shown; while hidden they may
        // hold an older row's values, which are not visible.
        if(model.autoSnoozeOption) {
            holder.llAutoSnoozeLayout.setVisibility(View.VISIBLE);
            holder.tvAutoSnoozeAlarmDuration.setText(model.autoSnoozeAlarmDuration + " sec");
            holder.tvAutoSnoozeSnoozeDuration.setText(model.autoSnoozeSnoozeDuration + " mins");
            holder.tvAutoSnoozeRepeatTimes.setText(model.autoSnoozeRepeatTimes + " times");
        } else{
            holder.llAutoSnoozeLayout.setVisibility(View.GONE);
        }

        // soundName must not be null here; "-1" and "-2" map to the two default labels, and any
        // other value is shown as it is.
        if(model.soundName.equals("-1")){
            holder.tvSoundName.setText("Application default");
        } else if(model.soundName.equals("-2")){
            holder.tvSoundName.setText("Device default");
        } else{
            holder.tvSoundName.setText(model.soundName);
        }

        // The cast needs the row's context to be an Activity; 98 is the request code returned to
        // that activity's onActivityResult.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Create new intent to create new activity
                 Intent intent = new Intent(v.getContext(), EditAlarmActivity.class);
                 // You can pass data to new activity to be used there
                 intent.putExtra("alarm", model);
                 // Start new activity
                 ((Activity)holder.tvSoundName.getContext()).startActivityForResult(intent,98);
             }
         }
        );

        // Only the database record is deleted and this adapter's list is left as is; a refresh
        // follows only when the host is MainActivity.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmApp.getInstance().getDb().deleteAlarm(model);

                if(v.getContext() instanceof MainActivity) {
                    ((MainActivity) v.getContext()).refreshData();
                }
            }
        });

        // The toggle is set from the model on each bind; setChecked does not fire an
        // OnClickListener, so binding never writes to the database.
        if(model.favorite){
            holder.favoriteButton.setChecked(true);
        } else{
            holder.favoriteButton.setChecked(false);
        }

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has already flipped when onClick runs, so isChecked gives the new
                // state, which is stored in the model and saved.
                model.favorite = holder.favoriteButton.isChecked();
                AlarmApp.getInstance().getDb().updateFavoriteAlarm(model);
            }
        });

        holder.activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Change status to active/not active alarm
                Utils.activateAlarmModel(model);
                // Written after activateAlarmModel, so the database holds whatever state that call
                // left on the model.
                AlarmApp.getInstance().getDb().updateActiveAlarm(model);

                // The branch reads model.active after the change: an alarm that is now active is
                // scheduled, and one that is now inactive has its scheduled alarm removed.
                if(model.active) {
                    Utils.setAlarmManager(v.getContext(),model,1);
                } else{
                    Utils.removeAlarmManager(v.getContext(),model);
                }
                // Rebinding refreshes the row's activated styling to match the new state.
                notifyDataSetChanged();
            }
        });

        // setActivated only flags each view; what an activated view looks like depends on the
        // state-aware drawables and colors in its resources.
        if(model.active) {
            holder.tvName.setActivated(true);
            holder.tvAlarmTime.setActivated(true);
            holder.tvSnoozeDuration.setActivated(true);
            holder.tvAlarmDuration.setActivated(true);
            holder.ivIconDuration.setActivated(true);
            holder.ivIconSnooze.setActivated(true);
            holder.favoriteButton.setActivated(true);
            holder.tvAutoSnoozeLabel.setActivated(true);
            holder.tvAutoSnoozeAlarmDuration.setActivated(true);
            holder.ivIconAutoDuration.setActivated(true);
            holder.tvAutoSnoozeSnoozeDuration.setActivated(true);
            holder.ivIconAutoSnooze.setActivated(true);
            holder.tvAutoSnoozeRepeatTimes.setActivated(true);
            holder.ivIconAutoTimes.setActivated(true);
            holder.tvSoundName.setActivated(true);
            holder.ivIconSound.setActivated(true);
            holder.tvNotificationButton.setActivated(true);
            holder.ivIconNotificationButton.setActivated(true);
            holder.ivIconVibrate.setActivated(true);
            holder.ivIconSmartSnooze.setActivated(true);
            holder.ivIconSmartStop.setActivated(true);
            holder.ivIconSoundVolume.setActivated(true);
            holder.activateButton.setActivated(true);
        } else{
            holder.tvName.setActivated(false);
            holder.tvAlarmTime.setActivated(false);
            holder.tvSnoozeDuration.setActivated(false);
            holder.tvAlarmDuration.setActivated(false);
            holder.ivIconDuration.setActivated(false);
            holder.ivIconSnooze.setActivated(false);
            holder.favoriteButton.setActivated(false);
            holder.tvAutoSnoozeLabel.setActivated(false);
            holder.tvAutoSnoozeAlarmDuration.setActivated(false);
            holder.ivIconAutoDuration.setActivated(false);
            holder.tvAutoSnoozeSnoozeDuration.setActivated(false);
            holder.ivIconAutoSnooze.setActivated(false);
            holder.tvAutoSnoozeRepeatTimes.setActivated(false);
            holder.ivIconAutoTimes.setActivated(false);
            holder.tvSoundName.setActivated(false);
            holder.ivIconSound.setActivated(false);
            holder.tvNotificationButton.setActivated(false);
            holder.ivIconNotificationButton.setActivated(false);
            holder.ivIconVibrate.setActivated(false);
            holder.ivIconSmartSnooze.setActivated(false);
            holder.ivIconSmartStop.setActivated(false);
            holder.ivIconSoundVolume.setActivated(false);
            holder.activateButton.setActivated(false);
        }

        // Vibration is shown by enabling or disabling the icon, apart from the activated flag set
        // above.
        if(model.vibration) {
            holder.ivIconVibrate.setEnabled(true);
        } else{
            holder.ivIconVibrate.setEnabled(false);
        }

        holder.tvNotificationButton.setText(model.notificationButton + " mins");

        // The bar is filled from the model and then disabled, so it only displays the volume.
        // getProgress returns the value after the bar clamps it to its range, so with a max of 100
        // a stored 150 gives the icon 100.
        holder.sbSoundVolume.setProgress(model.soundVolume);
        holder.sbSoundVolume.setEnabled(false);
        Utils.manageIconSoundVolume(holder.sbSoundVolume.getProgress(),holder.ivIconSoundVolume);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    // Holds references of all elements in one item view to be used
    public static class AlarmHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAlarmTime;
        TextView tvSnoozeDuration;
        ImageView ivIconSnooze;
        TextView tvAlarmDuration;
        ImageView ivIconDuration;
        ImageView ivIconSmartSnooze;
        ImageView ivIconSmartStop;
        LinearLayout llAutoSnoozeLayout;
        TextView tvAutoSnoozeLabel;
        TextView tvAutoSnoozeAlarmDuration;
        ImageView ivIconAutoDuration;
        TextView tvAutoSnoozeSnoozeDuration;
        ImageView ivIconAutoSnooze;
        TextView tvAutoSnoozeRepeatTimes;
        ImageView ivIconAutoTimes;
        TextView tvSoundName;
        ImageView ivIconSound;
        ImageView ivIconVibrate;
        TextView tvNotificationButton;
        ImageView ivIconNotificationButton;
        SeekBar sbSoundVolume;
        ImageView ivIconSoundVolume;
        Button editButton;
        Button deleteButton;
        Button activateButton;
        ToggleButton favoriteButton;

        /**
         * Each child is looked up once per holder; a field stays null if its id is missing from
         * item_alarm. Some fields use ids with other names, such as ivIconAutoTimes from
         * ivIconAutoRepeat and activateButton from buttonActivate.
         */
        AlarmHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvAlarmName);
            tvAlarmTime = (TextView) itemView.findViewById(R.id.tvAlarmTime);
            tvSnoozeDuration = (TextView) itemView.findViewById(R.id.tvSnoozeDuration);
            ivIconSnooze = (ImageView) itemView.findViewById(R.id.ivIconSnooze);
            tvAlarmDuration = (TextView) itemView.findViewById(R.id.tvAlarmDuration);
            ivIconDuration = (ImageView) itemView.findViewById(R.id.ivIconDuration);
            ivIconSmartSnooze = (ImageView) itemView.findViewById(R.id.ivIconSmartSnooze);
            ivIconSmartStop = (ImageView) itemView.findViewById(R.id.ivIconSmartStop);
            llAutoSnoozeLayout = (LinearLayout) itemView.findViewById(R.id.llAutoSnooze);
            tvAutoSnoozeLabel = (TextView) itemView.findViewById(R.id.tvAutoSnoozeLabel);
            tvAutoSnoozeAlarmDuration = (TextView) itemView.findViewById(R.id.tvAutoSnoozeAlarmDuration);
            ivIconAutoDuration = (ImageView) itemView.findViewById(R.id.ivIconAutoDuration);
            tvAutoSnoozeSnoozeDuration = (TextView) itemView.findViewById(R.id.tvAutoSnoozeSnoozeDuration);
            ivIconAutoSnooze = (ImageView) itemView.findViewById(R.id.ivIconAutoSnooze);
            tvAutoSnoozeRepeatTimes = (TextView) itemView.findViewById(R.id.tvAutoSnoozeRepeatTimes);
            ivIconAutoTimes = (ImageView) itemView.findViewById(R.id.ivIconAutoRepeat);
            tvSoundName = (TextView) itemView.findViewById(R.id.tvSoundName);
            ivIconSound = (ImageView) itemView.findViewById(R.id.ivIconSound);
            ivIconVibrate = (ImageView) itemView.findViewById(R.id.ivIconVibrate);
            tvNotificationButton = (TextView) itemView.findViewById(R.id.tvNotificationButton);
            ivIconNotificationButton = (ImageView) itemView.findViewById(R.id.ivIconNotificationButton);
            sbSoundVolume = (SeekBar) itemView.findViewById(R.id.sbSoundVolume);
            ivIconSoundVolume = (ImageView) itemView.findViewById(R.id.ivIconSoundVolume);

            editButton = (Button) itemView.findViewById(R.id.editButton);
            deleteButton = (Button) itemView.findViewById(R.id.deleteButton);
            activateButton = (Button) itemView.findViewById(R.id.buttonActivate);
            favoriteButton = (ToggleButton) itemView.findViewById(R.id.favoriteButton);
        }
    }


}
