/*
 * Shows the screen for a firing alarm and drives it until it is stopped or snoozed. It loads the
 * alarm by the id in the launching intent, wakes and unlocks the screen, and raises the music
 * stream to maximum after saving the user's level. It then plays a looping sound, optionally
 * vibrates, and counts down on a donut view. When the countdown expires, a handler runnable
 * snoozes the alarm. The user can stop or snooze earlier with buttons or slide gestures, which may
 * first require a pin or colour activity whose result comes back through onActivityResult. Every
 * exit restores the saved volume, stops sound and vibration, and finishes the activity.
 */
package com.lorvirio.wolfshund.alarm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.wolfshund.custom_circle_progress_view.DonutProgress;
import com.lorvirio.wolfshund.models.AlarmModel;
import com.lorvirio.wolfshund.utils.AnimationUtils;
import com.lorvirio.wolfshund.utils.Const;

import java.io.File;

public class AlarmActivity extends BaseActivity {

    /**
     * Set by one of the play methods and released in onDestroy; it can remain null if the bundled
     * asset fails to load.
     */
    MediaPlayer player;

    /**
     * Music stream level read before it is forced to maximum; each exit path writes it back.
     */
    int userVolume;
    Vibrator vibrator;
    /**
     * Only updates the donut display; the actual snooze is scheduled separately on one of the two
     * handlers.
     */
    CountDownTimer timerForAutoSnooze;
    /**
     * Holds the pending auto-snooze runnable; stopAlarm and snoozeAlarm clear it so that runnable
     * cannot fire after the user has already acted.
     */
    Handler handlerForAutoSnooze = new Handler();
    /**
     * Holds the pending plain-snooze runnable from basicAlarmFlow; it is cleared the same way as
     * the auto-snooze handler.
     */
    Handler handlerForAlarmDuration = new Handler();
    AudioManager am;
    private AlarmModel alarmModel;

    /**
     * -99 marks that the slide view's starting X has not been recorded yet; the first touch stores
     * it, and release animations return the view there.
     */
    private float startPositionOfViewStopForDrag = -99;
    private float startPositionOfViewSnoozeForDrag = -99;

    /**
     * Set once a slide reaches its target so later touch events are ignored; onActivityResult
     * clears it when the smart check does not return OK.
     */
    private boolean stopAlreadyStarted = false;
    private boolean snoozeAlreadyStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm);

        // These flags let the activity appear over the lock screen and switch the display on when
        // the alarm fires.
        Window wind = getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved before the stream is set to its maximum so it can be restored afterwards.
        userVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        // The id comes from the intent AlarmService builds; -1 is the fallback when the extra is
        // missing.
        long alarmId = getIntent().getLongExtra("alarmId", -1);
        alarmModel = AlarmApp.getInstance().getDb().getAlarmById(alarmId);

        ((TextView) findViewById(R.id.tvForAlarmName)).setText(alarmModel.nameOfAlarm);

        // "-2" selects the device alarm tone, and any other value longer than one character is
        // passed to playWithPath. Shorter values play the bundled asset.
        if (alarmModel.soundPath.equals("-2")) { // Device default
            this.playDeviceDefault();
        } else {
            if (alarmModel.soundPath.length() > 1) {
                this.playWithPath(alarmModel.soundPath);
            } else {
                this.playApplicationDefault();
            }
        }

        if (alarmModel.vibration) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // With vibrate(pattern, 0) the entries alternate off and on in milliseconds: wait 100,
            // buzz 500, wait 100, buzz 200, wait 100, buzz 1000. Repeat index 0 loops the whole
            // pattern until cancel().
            long[] pattern = {100, 500, 100, 200, 100, 1000};
            vibrator.vibrate(pattern, 0);
        }

        this.setSnoozeAndStopType();

        final DonutProgress donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        donutProgress.setSuffixText("");

        if (alarmModel.autoSnoozeOption) {

            final int alarmDuration = alarmModel.autoSnoozeAlarmDuration;
            int alarmTimes = alarmModel.autoSnoozeRepeatTimes;

            // Counts how many times this alarm has auto-snoozed; AlarmService forwards it, and 1
            // is used when it is absent.
            final int currentTime = getIntent().getIntExtra("alarmCurrentTime", 1);
            // Example: with autoSnoozeRepeatTimes 3, runs 1 and 2 take this branch and schedule
            // run 2 and run 3. Run 3 fails the test and falls back to basicAlarmFlow.
            if (currentTime < alarmTimes && currentTime >= 0) {
                donutProgress.setMax(alarmDuration);
                donutProgress.setProgress(0, String.valueOf(alarmDuration));
                ((TextView) findViewById(R.id.tempAlarmLabel)).setText(currentTime + ". auto snooze in ");
                // Ticks each second. With a duration of 30 and 25000 ms left, progress is 30-25=5
                // and the label shows "25".
                timerForAutoSnooze = new CountDownTimer(alarmDuration * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        donutProgress.setProgress(alarmDuration - (int) (millisUntilFinished / 1000), String.valueOf((int) (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        timerForAutoSnooze.cancel();
                    }
                };
                timerForAutoSnooze.start();
                // Fires after the same duration as the timer. It schedules the next auto-snooze
                // with the counter incremented, silences the alarm, restores the volume, sends the
                // user home and finishes.
                handlerForAutoSnooze.postDelayed(new Runnable() {
                    public void run() {
                        Utils.setAlarmManagerWhenAutoSnooze(getActivity(), alarmModel, currentTime + 1);
                        if (player != null) player.stop();
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                        if (vibrator != null) vibrator.cancel();
                        if (timerForAutoSnooze != null) timerForAutoSnooze.cancel();
                        Utils.forceHomeButton(getActivity());
                        finish();

                    }
                }, alarmDuration * 1000);
            } else {
                this.basicAlarmFlow(donutProgress);
            }
        } else {
            this.basicAlarmFlow(donutProgress);
        }
    }

    /**
     * Only the button-type setting shows the two buttons; any other stored value hides them and
     * enables the slide controls.
     */
    private void setSnoozeAndStopType() {
        Button stop = (Button) findViewById(R.id.buttonStop);
        Button snooze = (Button) findViewById(R.id.buttonSnooze);
        RelativeLayout stopRlForSlide = (RelativeLayout) findViewById(R.id.rlForStopSlide);
        RelativeLayout snoozeRlForSlide = (RelativeLayout) findViewById(R.id.rlForSnoozeSlide);
        if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.STOP_AND_SNOOZE_TYPE) == Const.Settings.BUTTON_TYPE_STOP_AND_SNOOZE) {
            stopRlForSlide.setVisibility(View.GONE);
            snoozeRlForSlide.setVisibility(View.GONE);
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmActivity.this.stopAlarmWithSmartCheck(alarmModel);
                }
            });
            snooze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlarmActivity.this.snoozeAlarmWithSmartCheck(alarmModel);
                }
            });
        } else {
            stop.setVisibility(View.GONE);
            snooze.setVisibility(View.GONE);
            this.setSlideStop();
            this.setSlideSnooze();
        }
    }

    private void setSlideStop() {
        final View stopForDrag = findViewById(R.id.stopViewForSlide);
        final View stopTarget = findViewById(R.id.stopViewForSlideTarget);

        stopForDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While a slide is active, the view follows the finger. Returning true on the down
                // and move events keeps the gesture's later events coming to this listener.
                if (!stopAlreadyStarted) {

                    if (startPositionOfViewStopForDrag == -99) {
                        startPositionOfViewStopForDrag = v.getX();
                    }


                    // Once the finger's raw X reaches the target view's X, stop is triggered. The
                    // flag is set after the call so later events in the same gesture are dropped.
                    if (event.getRawX() >= stopTarget.getX()) {
                        stopAlarmWithSmartCheck(alarmModel);
                        stopAlreadyStarted = true;
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Releasing short of the target animates the view back to its recorded
                            // start over 150 ms. ViewPropertyAnimator starts this without an
                            // explicit start().
                            v.animate()
                                    .translationX(startPositionOfViewStopForDrag)
                                    .setDuration(150)
                                    .setInterpolator(new LinearInterpolator());
                        } else {
                            v.setTranslationX((event.getRawX()));
                            return true;
                        }
                    }
                }
                // Reached on release, after a trigger, and while the flag is set.
                return false;
            }
        });
        this.animateArrowsForSlide((LinearLayout) findViewById(R.id.llStopSlideArrows));
    }

    private void setSlideSnooze() {
        final View snoozeForDrag = findViewById(R.id.snoozeViewForSlide);
        final View snoozeTarget = findViewById(R.id.snoozeViewForSlideTarget);

        snoozeForDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same drag handling as setSlideStop, with its own start position, target and
                // flag, and it leads to snooze instead of stop.
                if (!snoozeAlreadyStarted) {

                    if (startPositionOfViewSnoozeForDrag == -99) {
                        startPositionOfViewSnoozeForDrag = v.getX();
                    }


                    if (event.getRawX() >= snoozeTarget.getX()) {
                        snoozeAlarmWithSmartCheck(alarmModel);
                        snoozeAlreadyStarted = true;
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.animate()
                                    .translationX(startPositionOfViewSnoozeForDrag)
                                    .setDuration(150)
                                    .setInterpolator(new LinearInterpolator());
                        } else {
                            v.setTranslationX((event.getRawX()));
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        this.animateArrowsForSlide((LinearLayout) findViewById(R.id.llSnoozeSlideArrows));
    }

    /**
     * Reads the first four children of the layout. The first arrow starts fading forever at once.
     * Each of the others first runs one fade whose arguments step through .75/.5/.25 and
     * 250/500/750, and only then starts the endless fade, so the arrows pulse out of phase.
     */
    private void animateArrowsForSlide(LinearLayout llArrows) {
        final View firstView = llArrows.getChildAt(0);
        final View secondView = llArrows.getChildAt(1);
        final View thirdView = llArrows.getChildAt(2);
        final View fourthView = llArrows.getChildAt(3);

        AnimationUtils.fadingInfinite(firstView, 1000);
        AnimationUtils.fade(secondView, .75f, 1.0f, 250, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.fadingInfinite(secondView, 1000);
                super.onAnimationEnd(animation);
            }
        });
        AnimationUtils.fade(thirdView, .5f, 1.0f, 500, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.fadingInfinite(thirdView, 1000);
                super.onAnimationEnd(animation);
            }
        });
        AnimationUtils.fade(fourthView, .25f, 1.0f, 750, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.fadingInfinite(fourthView, 1000);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Used when auto-snooze is off or its repeat count is used up. It counts down
     * alarmModel.alarmDuration instead of the auto-snooze duration, and on expiry it snoozes
     * through setAlarmManagerWhenSnooze with -1 instead of advancing a repeat counter.
     */
    private void basicAlarmFlow(final DonutProgress donutProgress) {
        final int alarmDuration = alarmModel.alarmDuration;
        donutProgress.setMax(alarmDuration);
        donutProgress.setProgress(0, String.valueOf(alarmDuration));
        ((TextView) findViewById(R.id.tempAlarmLabel)).setText("Alarm will snooze in:");
        timerForAutoSnooze = new CountDownTimer(alarmDuration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                donutProgress.setProgress(alarmDuration - (int) (millisUntilFinished / 1000), String.valueOf((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timerForAutoSnooze.cancel();
            }
        };
        timerForAutoSnooze.start();
        handlerForAlarmDuration.postDelayed(new Runnable() {
            public void run() {
                Utils.setAlarmManagerWhenSnooze(getActivity(), alarmModel, -1);
                if (player != null) player.stop();
                am.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                if (vibrator != null) vibrator.cancel();
                Utils.forceHomeButton(getActivity());
                finish();
            }
        }, alarmDuration * 1000);
    }

    /**
     * When smart stop is on, the alarm keeps ringing and a pin or colour activity is launched
     * according to the saved setting; stopping happens only in onActivityResult on RESULT_OK. Any
     * other setting value launches nothing.
     */
    private void stopAlarmWithSmartCheck(AlarmModel alarmModel) {
        if (alarmModel.smartStopAlarm) {
            if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_ALARM_TYPE) == Const.Settings.SMART_TYPE_PIN) {
                startActivityForResult(new Intent(getActivity(), SmartPinActivity.class), Const.RequestCode.SMART_ALARM_ACTIVITY_REQUEST_CODE);
            } else if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_ALARM_TYPE) == Const.Settings.SMART_TYPE_COLOR) {
                startActivityForResult(new Intent(getActivity(), SmartColorActivity.class), Const.RequestCode.SMART_ALARM_ACTIVITY_REQUEST_CODE);
            }
        } else {
            stopAlarm(alarmModel);
        }
    }

    /**
     * Silences sound, volume and vibration first, then removes both handlers' pending runnables so
     * no snooze fires afterwards. It then marks the alarm inactive with alarmAt 0. A temporary
     * alarm is deleted, and any other alarm is saved with the new state.
     */
    private void stopAlarm(AlarmModel alarmModel) {
        if (player != null) player.stop();
        am.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
        if (vibrator != null) vibrator.cancel();
        handlerForAutoSnooze.removeCallbacksAndMessages(null);
        handlerForAlarmDuration.removeCallbacksAndMessages(null);
        if (timerForAutoSnooze != null) timerForAutoSnooze.cancel();
        alarmModel.alarmAt = 0;
        alarmModel.active = false;
        if (alarmModel.tempAlarm) {
            AlarmApp.getInstance().getDb().deleteAlarm(alarmModel);
        } else {
            AlarmApp.getInstance().getDb().updateActiveAlarm(alarmModel);
        }
        // Local broadcast so any listening screen reloads its alarm list after the change.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refreshAlarms"));
        Utils.forceHomeButton(getActivity());
        finish();
    }

    /**
     * Same gating as stopAlarmWithSmartCheck, but it uses the snooze flag, the snooze-type setting
     * and the snooze request code.
     */
    private void snoozeAlarmWithSmartCheck(AlarmModel alarmModel) {
        if (alarmModel.smartStopSnooze) {
            if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_SNOOZE_TYPE) == Const.Settings.SMART_TYPE_PIN) {
                startActivityForResult(new Intent(getActivity(), SmartPinActivity.class), Const.RequestCode.SMART_SNOOZE_ACTIVITY_REQUEST_CODE);
            } else if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_SNOOZE_TYPE) == Const.Settings.SMART_TYPE_COLOR) {
                startActivityForResult(new Intent(getActivity(), SmartColorActivity.class), Const.RequestCode.SMART_SNOOZE_ACTIVITY_REQUEST_CODE);
            }
        } else {
            snoozeAlarm(alarmModel);
        }
    }

    /**
     * Performs the same teardown as stopAlarm but leaves the stored alarm unchanged and
     * reschedules it through Utils.
     */
    private void snoozeAlarm(AlarmModel alarmModel) {
        if (player != null) player.stop();
        am.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
        if (vibrator != null) vibrator.cancel();
        handlerForAutoSnooze.removeCallbacksAndMessages(null);
        handlerForAlarmDuration.removeCallbacksAndMessages(null);
        if (timerForAutoSnooze != null) timerForAutoSnooze.cancel();
        Utils.setAlarmManagerWhenSnooze(getActivity(), alarmModel, -1);
        Utils.forceHomeButton(getActivity());
        finish();
    }

    /**
     * Falls back from the alarm tone to the notification tone and then to the ringtone URI. If
     * playback setup throws, the player is released and the bundled sound is played instead.
     */
    private void playDeviceDefault() {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            // alert is null, using backup
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                // alert backup is null, using 2nd backup
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(getActivity(), alert);
            player.prepare();
            // soundVolume is a percentage applied to both channels on top of the maximised stream;
            // for example, 80 becomes 0.8f.
            player.setVolume(alarmModel.soundVolume / 100f, alarmModel.soundVolume / 100f);
            player.setLooping(true);
            player.start();


        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            playApplicationDefault();
        }
    }

    /**
     * Plays the asset music_1.mp3 in a loop. try-with-resources closes the descriptor after
     * prepare, which MediaPlayer allows once setDataSource returns. A failure here is only
     * printed, so no sound plays.
     */
    public void playApplicationDefault() {
        // Read file from assets
        try (AssetFileDescriptor afd = getAssets().openFd("music_1.mp3")) {

            // Create new MediaPlayer and set its data source
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();

            player.setVolume(alarmModel.soundVolume / 100f, alarmModel.soundVolume / 100f);
            player.setLooping(true);
            player.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A "FROM_ASSETS:" prefix names a bundled asset; for example, "FROM_ASSETS:bell.mp3" opens
     * asset "bell.mp3". Any other string is treated as a file path. Both a missing file and a
     * failure to load fall back to the bundled default.
     */
    public void playWithPath(String path) {
        if (path.startsWith("FROM_ASSETS:")) {
            String assetName = path.substring("FROM_ASSETS:".length());
            // Read file from assets
            try (AssetFileDescriptor afd = getAssets().openFd(assetName)) {

                // Create new MediaPlayer and set its data source
                player = new MediaPlayer();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.prepare();

                player.setVolume(alarmModel.soundVolume / 100f, alarmModel.soundVolume / 100f);
                player.setLooping(true);
                player.start();

            } catch (Exception e) {
                e.printStackTrace();
                if (player != null) player.release();
                playApplicationDefault();
            }
        } else {
            if (new File(path).exists()) {
                try {
                    player = new MediaPlayer();
                    player.setDataSource(path);
                    player.prepare();
                    player.setVolume(alarmModel.soundVolume / 100f, alarmModel.soundVolume / 100f);
                    player.setLooping(true);
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.release();
                    playApplicationDefault();
                }
            } else {
                playApplicationDefault();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK completes the pending stop or snooze. Any other result clears the matching
        // flag so the slide can be tried again while the alarm keeps ringing.
        if (requestCode == Const.RequestCode.SMART_ALARM_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                stopAlarm(alarmModel);
            } else {
                stopAlreadyStarted = false;
            }
        } else if (requestCode == Const.RequestCode.SMART_SNOOZE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                snoozeAlarm(alarmModel);
            } else {
                snoozeAlreadyStarted = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player that one of the play methods created; it is nulled so later null
        // checks skip it.
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press does not call super, so the screen stays open. It is treated as a snooze
        // request and goes through the same smart-snooze gating.
        if (alarmModel.smartStopSnooze) {
            if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_SNOOZE_TYPE) == Const.Settings.SMART_TYPE_PIN) {
                startActivityForResult(new Intent(getActivity(), SmartPinActivity.class), Const.RequestCode.SMART_SNOOZE_ACTIVITY_REQUEST_CODE);
            } else if (AlarmApp.getSharedPreferences(getActivity()).getCustomInt(Const.Settings.SMART_SNOOZE_TYPE) == Const.Settings.SMART_TYPE_COLOR) {
                startActivityForResult(new Intent(getActivity(), SmartColorActivity.class), Const.RequestCode.SMART_SNOOZE_ACTIVITY_REQUEST_CODE);
            }
        } else {
            snoozeAlarm(alarmModel);
        }

    }
}
