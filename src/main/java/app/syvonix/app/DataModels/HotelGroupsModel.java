/*
 * Parcelable holder for one group name. writeToParcel writes only name, the protected Parcel
 * constructor reads only name, and CREATOR rebuilds instances through that constructor.
 */
package app.syvonix.app.DataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelGroupsModel implements Parcelable {
    private String name;

    /**
     * Leaves name null; this class has no setter, so only the other constructors give it a value.
     */
    public HotelGroupsModel() {}

    public HotelGroupsModel(String name) {
        this.name = name;
    }

    protected HotelGroupsModel(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    public static final Creator<HotelGroupsModel> CREATOR = new Creator<HotelGroupsModel>() {
        @Override
        public HotelGroupsModel createFromParcel(Parcel in) {
            return new HotelGroupsModel(in);
        }

        @Override
        public HotelGroupsModel[] newArray(int size) {
            return new HotelGroupsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
