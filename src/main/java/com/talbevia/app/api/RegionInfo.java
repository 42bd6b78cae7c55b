/*
 * Carries a chosen country, province, city and district as ids, plus names for all but the
 * country, which RegionInfoBuilder fills from an address object. It implements Parcelable so it
 * can be put in an Intent or Bundle: writeToParcel flattens the fields, and CREATOR rebuilds a new
 * instance by reading them back in the same order.
 */
package com.talbevia.app.api;

import android.os.Parcel;
import android.os.Parcelable;

public class RegionInfo implements Parcelable {

    private int mCityId;
    private int mCountryId;
    private int mDistrictId;
    private int mProvinceId;
    private String mCityName;
    private String mDistrictName;
    private String mProvinceName;

    public int getCityId() {
        return mCityId;
    }

    public void setCityId(int cityId) {
        mCityId = cityId;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int countryId) {
        mCountryId = countryId;
    }

    public int getDistrictId() {
        return mDistrictId;
    }

    public void setDistrictId(int districtId) {
        mDistrictId = districtId;
    }

    public int getProvinceId() {
        return mProvinceId;
    }

    public void setProvinceId(int provinceId) {
        mProvinceId = provinceId;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String getDistrictName() {
        return mDistrictName;
    }

    public void setDistrictName(String districtName) {
        mDistrictName = districtName;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String provinceName) {
        mProvinceName = provinceName;
    }

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ints city, country, district and province, then the city, district and
        // province names; createFromParcel reads in exactly this order. All four ids are ints, so
        // swapping two lines on one side raises no error but swaps values, e.g. a city id of 5
        // comes back as the country id.
        dest.writeInt(mCityId);
        dest.writeInt(mCountryId);
        dest.writeInt(mDistrictId);
        dest.writeInt(mProvinceId);
        dest.writeString(mCityName);
        dest.writeString(mDistrictName);
        dest.writeString(mProvinceName);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling; removing or
     * renaming it breaks reading a RegionInfo from a Parcel.
     */
    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {

        @Override
        public RegionInfo createFromParcel(Parcel source) {
            // Fields are assigned directly, not through setters, which works because this
            // anonymous Creator is nested inside RegionInfo.
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.mCityId = source.readInt();
            regionInfo.mCountryId = source.readInt();
            regionInfo.mDistrictId = source.readInt();
            regionInfo.mProvinceId = source.readInt();
            regionInfo.mCityName = source.readString();
            regionInfo.mDistrictName = source.readString();
            regionInfo.mProvinceName = source.readString();
            return regionInfo;
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };
}
