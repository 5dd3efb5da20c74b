/*
 * Holds one app package's id, file paths, version fields, redirect path and a map of extra
 * arguments, and can be sent through an Android Parcel. putArgument sends each named value either
 * to a field or to the argument map, and setRp builds the redirect path from appId, so appId must
 * be set before "rp" is given. Both the Parcel constructor and readFromParcel read the fields in
 * the same order that writeToParcel writes them.
 */
package com.dj71.gtlm.gyt.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.HashMap;

public class MpInfo implements Parcelable {
    public String appId;
    public String filePath;
    public String defaultFilePath;// 本地文件路径
    /**
     * Gson fills this field from the JSON key "versionName", not from "name".
     */
    @SerializedName("versionName")
    public String name;
    public String modifyAt;
    public int versionNumber;
    public String redirectPath;
    private HashMap<String, Object> arguments;
    public String versionDesc;

    public MpInfo() {

    }

    /**
     * Reads in the exact order writeToParcel writes; defaultFilePath is not among the parceled
     * fields, so it comes back null.
     */
    protected MpInfo(Parcel in) {

        appId = in.readString();
        filePath = in.readString();
        name = in.readString();
        modifyAt = in.readString();
        versionNumber = in.readInt();
        redirectPath = in.readString();
        // Gives back whatever map was written, or null if the argument map had never been created.
        arguments = (HashMap<String, Object>) in.readSerializable();
        versionDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in both the Parcel constructor
        // and readFromParcel, or later fields read the wrong values.
        dest.writeString(appId);
        dest.writeString(filePath);
        dest.writeString(name);
        dest.writeString(modifyAt);
        dest.writeInt(versionNumber);
        dest.writeString(redirectPath);
        // Writing the map serializes its values too, so every stored argument must itself be
        // Serializable.
        dest.writeSerializable(arguments);
        dest.writeString(versionDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MpInfo> CREATOR = new Creator<MpInfo>() {
        @Override
        public MpInfo createFromParcel(Parcel in) {
            return new MpInfo(in);
        }

        @Override
        public MpInfo[] newArray(int size) {
            return new MpInfo[size];
        }
    };

    /**
     * Refills an existing instance with the same read order as the Parcel constructor.
     */
    public void readFromParcel(Parcel src) {
        appId = src.readString();
        filePath = src.readString();
        name = src.readString();
        modifyAt = src.readString();
        versionNumber = src.readInt();
        redirectPath = src.readString();
        arguments = (HashMap<String, Object>) src.readSerializable();
        versionDesc = src.readString();

    }

    public void putArgument(String key, Object obj) {
        switch (key) {
            // A URL sets filePath only when non-null and is not stored in the argument map.
            case "url":
                if (obj != null) {
                    filePath = obj.toString();
                }
                break;
            // An incoming appId is dropped, so the existing appId is kept.
            case "appId":
                break;
            case "name":
                // the name is also kept among the extra arguments
                name = obj.toString();
                putArgumentOnly(key, obj);
                break;
            case "redirectPath":
                // An empty value leaves any earlier redirectPath in place.
                if (!TextUtils.isEmpty(obj.toString())) {
                    redirectPath = obj.toString();
                }
                break;
            case "rp":
                // Turns the short page name into a full redirect path; see setRp.
                setRp(obj.toString());
                break;
            case "v":
                // The value must be integer text, e.g. "12" gives versionNumber 12; other text
                // makes parseInt throw NumberFormatException.
                String str = obj.toString();
                if (!TextUtils.isEmpty(str)) {
                    versionNumber = Integer.parseInt(str);
                }
                break;
            default:
                putArgumentOnly(key, obj);
                break;
        }
    }

    /**
     * Creates the map on first use, so getArguments returns null until some key reaches this
     * method.
     */
    private void putArgumentOnly(String key, Object obj) {
        if (arguments == null) {
            arguments = new HashMap<>();
        }
        arguments.put(key, obj);
    }

    /**
     * Example: appId "__UNI__AB12" and path "home" give "modules/ab12/pages/home/index"; an empty
     * path leaves redirectPath unchanged.
     */
    public void setRp(String path) {
        if (!TextUtils.isEmpty(path)) {
            redirectPath = "modules/" + appId.replace("__UNI__", "").toLowerCase() + "/pages/" + path + "/index";
        }
    }

    /**
     * The file sits directly in the app's private files directory and is named after appId, e.g.
     * "<filesDir>/X.wgt".
     */
    public File getDownloadFile(Context context) {
        String path = context.getFilesDir().getPath();
        String fileEnd = appId + ".wgt";
        return new File(path + "/" + fileEnd);
    }

    @Override
    public String toString() {
        return "MpInfo{" +
                "appId='" + appId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", defaultFilePath='" + defaultFilePath + '\'' +
                ", name='" + name + '\'' +
                ", modifyAt='" + modifyAt + '\'' +
                ", versionNumber=" + versionNumber +
                ", redirectPath='" + redirectPath + '\'' +
                ", arguments=" + arguments +
                ", versionDesc='" + versionDesc + '\'' +
                '}';
    }

    public HashMap<String, Object> getArguments() {
        return arguments;
    }
}
