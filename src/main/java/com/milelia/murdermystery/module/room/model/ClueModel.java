/*
 * Clue record that Room stores in the clue_model table and that Android passes between components
 * as a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so a new field must go in the same position in both. The nested deep_clue is
 * parceled recursively as a Parcelable of the same class.
 */
package com.milelia.murdermystery.module.room.model;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

@Entity(tableName = "clue_model")
public class ClueModel implements Parcelable {

    /**
     * Room primary key; it must be set to a non-null value before the row is inserted.
     */
    @PrimaryKey
    @NonNull
    public String id;
    public String script_id;
    public int level = 0;
    public int type; // 类型
    public String related_id;
    public String name;
    public String image;
    public String content;
    public String content_self;
    public String role_id; // 哪个用户的线索,0表示公共线索
    public String root_related_id; // 0表示当前是 深度线索的关联的父线索
    @Embedded
    public ClueModel deep_clue;

    public int isMyselfLook = 0;   //客户端使用,看了就置为1

    public int look = 0;        //客户端使用，是否检查过该线索
    public String open_role_id; // 公共线索 ,哪个用户释放的

    public ClueModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; if one read is out of place,
     * every later field gets the wrong value.
     */
    protected ClueModel(Parcel in) {
        id = in.readString();
        script_id = in.readString();
        level = in.readInt();
        type = in.readInt();
        related_id = in.readString();
        name = in.readString();
        image = in.readString();
        content = in.readString();
        content_self = in.readString();
        role_id = in.readString();
        root_related_id = in.readString();
        // Uses this class's loader to rebuild the nested clue; if null was written, null comes
        // back.
        deep_clue = in.readParcelable(ClueModel.class.getClassLoader());
        isMyselfLook = in.readInt();
        look = in.readInt();
        open_role_id = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(script_id);
        dest.writeInt(level);
        dest.writeInt(type);
        dest.writeString(related_id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(content);
        dest.writeString(content_self);
        dest.writeString(role_id);
        dest.writeString(root_related_id);
        // Passes the caller's flags on, so the nested clue is written the same way as its parent.
        dest.writeParcelable(deep_clue, flags);
        dest.writeInt(isMyselfLook);
        dest.writeInt(look);
        dest.writeString(open_role_id);
    }

    /**
     * The Parcelable contract requires this creator; Android looks it up by name to rebuild single
     * ClueModel objects and arrays of them.
     */
    public static final Creator<ClueModel> CREATOR = new Creator<ClueModel>() {
        @Override
        public ClueModel createFromParcel(Parcel source) {
            return new ClueModel(source);
        }

        @Override
        public ClueModel[] newArray(int size) {
            return new ClueModel[size];
        }
    };
}
