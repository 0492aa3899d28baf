/*
 * Makes the filter list Parcelable by writing code and msg as plain fields and the list of
 * DataBean as one Gson JSON string. The parcel constructor reads them back in the same order.
 */
package com.milelia.murdermystery.module.script.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * The script filters (theme, difficulty, play way ...) with their options; passed between screens
 * in a Bundle.
 */
public class ScriptPositionModel extends BaseModel implements Parcelable {

    public List<DataBean> data;

    public static class DataBean extends ScriptConfigData {
    }

    public ScriptPositionModel() {
    }

    protected ScriptPositionModel(Parcel in) {
        // Reads must follow the order of writeToParcel: code, msg, then the JSON.
        code = in.readInt();
        msg = in.readString();
        // The TypeToken keeps the element type, so Gson builds DataBean objects and not maps. A
        // null list is written as JSON null and read back as null.
        data = new Gson().fromJson(in.readString(), new TypeToken<List<DataBean>>() {
        }.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(new Gson().toJson(data));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScriptPositionModel> CREATOR = new Creator<ScriptPositionModel>() {
        @Override
        public ScriptPositionModel createFromParcel(Parcel in) {
            return new ScriptPositionModel(in);
        }

        @Override
        public ScriptPositionModel[] newArray(int size) {
            return new ScriptPositionModel[size];
        }
    };
}
