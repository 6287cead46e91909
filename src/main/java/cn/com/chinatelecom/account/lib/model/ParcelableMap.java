/*
 * Wraps a parameter map and a header map so both can travel through a Parcel, for example inside
 * an Intent.
 */
package cn.com.chinatelecom.account.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ParcelableMap implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        public ParcelableMap createFromParcel(Parcel in) {
            ParcelableMap parcelableMap = new ParcelableMap();
            // readHashMap rebuilds a HashMap whatever Map type was written, and a map written as
            // null comes back as null.
            parcelableMap.additionalHeaders = in.readHashMap(Map.class.getClassLoader());
            parcelableMap.params = in.readHashMap(Map.class.getClassLoader());
            return parcelableMap;
        }

        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }

    };
    Map params;
    Map additionalHeaders;

    public Map getAdditionalHeaders() {
        return additionalHeaders;
    }

    public void setAdditionalHeaders(Map additionalHeaders) {
        this.additionalHeaders = additionalHeaders;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public ParcelableMap() {
    }

    public ParcelableMap(Map additionalHeaders, Map params) {
        this.additionalHeaders = additionalHeaders;
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Headers are written before params, and createFromParcel reads them back in the same
        // order; changing one side without the other swaps the two maps. Every key and value must
        // be a type Parcel can write, or writing throws.
        dest.writeMap(this.additionalHeaders);
        dest.writeMap(this.params);
    }
}
