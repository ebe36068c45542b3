/*
 * Holds every setting of one alarm as public fields and moves it between components through
 * Android's Parcel mechanism. The Parcel constructor and writeToParcel must handle the fields in
 * exactly the same order and with the same types. A Parcel carries no field names, so a mismatch
 * shifts every later value. Booleans travel as one byte each, 1 or 0, and are read back as true
 * for any non-zero byte. CREATOR is the factory the framework uses to rebuild instances and
 * arrays. toString lists all fields for logging.
 */
package com.lorvirio.wolfshund.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a time of day plus alarmAt, active and tempAlarm, which QuickButtonModel lacks. The two
 * parcel layouts therefore differ and are not interchangeable.
 */
public class AlarmModel implements Parcelable {

    /**
     * Written and read as a long in the first slot of the parcel.
     */
    public long _id;
    public String nameOfAlarm;
    public int hours;
    public int minutes;
    public int durationOfSnooze;
    public boolean autoSnoozeOption;
    public int autoSnoozeAlarmDuration;
    public int autoSnoozeSnoozeDuration;
    public int autoSnoozeRepeatTimes;
    public boolean smartStopAlarm;
    public boolean smartStopSnooze;
    public String soundPath;
    public String soundName;
    public int position;
    public boolean favorite;
    public boolean active;
    public boolean tempAlarm;
    public long alarmAt;
    public boolean vibration;
    public int alarmDuration;
    public int notificationButton;
    /**
     * When adding a field, add it to toString, the Parcel constructor and writeToParcel at the
     * same position in both parcel methods.
     */
    public int soundVolume;

    @Override
    public String toString() {
        return "AlarmModel{" +
                "_id=" + _id +
                ", nameOfAlarm='" + nameOfAlarm + '\'' +
                ", hours=" + hours +
                ", minutes=" + minutes +
                ", durationOfSnooze=" + durationOfSnooze +
                ", autoSnoozeOption=" + autoSnoozeOption +
                ", autoSnoozeAlarmDuration=" + autoSnoozeAlarmDuration +
                ", autoSnoozeSnoozeDuration=" + autoSnoozeSnoozeDuration +
                ", autoSnoozeRepeatTimes=" + autoSnoozeRepeatTimes +
                ", smartStopAlarm=" + smartStopAlarm +
                ", smartStopSnooze=" + smartStopSnooze +
                ", soundPath='" + soundPath + '\'' +
                ", soundName='" + soundName + '\'' +
                ", position=" + position +
                ", favorite=" + favorite +
                ", active=" + active +
                ", tempAlarm=" + tempAlarm +
                ", alarmAt=" + alarmAt +
                ", vibration=" + vibration +
                ", alarmDuration=" + alarmDuration +
                ", notificationButton=" + notificationButton +
                ", soundVolume=" + soundVolume +
                '}';
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public AlarmModel() {
    }

    /**
     * Reads in the write order of writeToParcel. For example, favorite written as byte 1 is read
     * back as 1 != 0, which is true.
     */
    protected AlarmModel(Parcel in) {
        _id = in.readLong();
        // readString returns null when writeString was given null, so a null name survives the
        // round trip.
        nameOfAlarm = in.readString();
        hours = in.readInt();
        minutes = in.readInt();
        durationOfSnooze = in.readInt();
        autoSnoozeOption = in.readByte() != 0;
        autoSnoozeAlarmDuration = in.readInt();
        autoSnoozeSnoozeDuration = in.readInt();
        autoSnoozeRepeatTimes = in.readInt();
        smartStopAlarm = in.readByte() != 0;
        smartStopSnooze = in.readByte() != 0;
        soundPath = in.readString();
        soundName = in.readString();
        position = in.readInt();
        favorite = in.readByte() != 0;
        active = in.readByte() != 0;
        tempAlarm = in.readByte() != 0;
        // Read as a long to match writeLong; reading it as an int would misalign every later
        // field.
        alarmAt = in.readLong();
        vibration = in.readByte() != 0;
        alarmDuration = in.readInt();
        notificationButton = in.readInt();
        soundVolume = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the wire format: long, string, three ints, byte, three ints, two
        // bytes, two strings, int, three bytes, long, byte, three ints.
        dest.writeLong(_id);
        dest.writeString(nameOfAlarm);
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeInt(durationOfSnooze);
        // A boolean is written as a single byte because this code stores each flag as 1 or 0
        // instead of a boolean.
        dest.writeByte((byte) (autoSnoozeOption ? 1 : 0));
        dest.writeInt(autoSnoozeAlarmDuration);
        dest.writeInt(autoSnoozeSnoozeDuration);
        dest.writeInt(autoSnoozeRepeatTimes);
        dest.writeByte((byte) (smartStopAlarm ? 1 : 0));
        dest.writeByte((byte) (smartStopSnooze ? 1 : 0));
        dest.writeString(soundPath);
        dest.writeString(soundName);
        dest.writeInt(position);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (tempAlarm ? 1 : 0));
        dest.writeLong(alarmAt);
        dest.writeByte((byte) (vibration ? 1 : 0));
        dest.writeInt(alarmDuration);
        dest.writeInt(notificationButton);
        dest.writeInt(soundVolume);
    }

    /**
     * Parcelable requires this exact public static field named CREATOR; the framework looks it up
     * to rebuild objects.
     */
    public static final Parcelable.Creator<AlarmModel> CREATOR = new Parcelable.Creator<AlarmModel>() {
        @Override
        public AlarmModel createFromParcel(Parcel in) {
            return new AlarmModel(in);
        }

        @Override
        public AlarmModel[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new AlarmModel[size];
        }
    };
}
