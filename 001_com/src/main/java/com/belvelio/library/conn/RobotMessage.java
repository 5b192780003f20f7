/*
 * Moves one robot message between processes as a Parcelable holding an index, raw bytes, the
 * sender's package name and a send time. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: int, byte array, string, long. CREATOR is what Android calls to
 * rebuild the object on the receiving side.
 */
package com.belvelio.library.conn;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message between an app and the robot core service: the message index, its data, the package
 * that sent it and when.
 */
public class RobotMessage implements Parcelable {
    private int index;
    private byte[] data;
    private String identifier;
    private long sendTimeStamp;

    public RobotMessage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field in one place
     * without the other shifts every later read onto the wrong bytes.
     */
    protected RobotMessage(Parcel in) {
        index = in.readInt();
        data = in.createByteArray();
        identifier = in.readString();
        sendTimeStamp = in.readLong();
    }

    public static final Creator<RobotMessage> CREATOR = new Creator<RobotMessage>() {
        @Override
        public RobotMessage createFromParcel(Parcel in) {
            return new RobotMessage(in);
        }

        @Override
        public RobotMessage[] newArray(int size) {
            return new RobotMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeByteArray(data);
        dest.writeString(identifier);
        dest.writeLong(sendTimeStamp);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
    }
}
