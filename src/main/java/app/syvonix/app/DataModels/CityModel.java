/*
 * City record with a name, numeric id and code that can be passed in a Parcel between Android
 * components. writeToParcel and the Parcel constructor must use the same field order, name then id
 * then code, or the fields read back shifted.
 */
package app.syvonix.app.DataModels;

import android.os.Parcel;
import android.os.Parcelable;

public class CityModel implements Parcelable {
    private String name;
    private int id;
    private String code;

    /**
     * Leaves name and code null and id at 0.
     */
    public CityModel() {}

    public CityModel(String name, int id, String code) {
        this.name = name;
        this.id = id;
        this.code = code;
    }

    public CityModel(Parcel in) {
        name = in.readString();
        id = in.readInt();
        code = in.readString();
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel in) {
            return new CityModel(in);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors in the parcelled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(code);
    }
}
