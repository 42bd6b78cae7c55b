/*
 * Holds one delivery address and lets it pass between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must stay in step, since each handles the seven
 * fields in the same fixed order. Adding or moving a field means changing both places together, or
 * every later field is read into the wrong slot.
 */
package com.talbevia.app.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {

    private String mAddress;
    private String mConsignee;
    /**
     * Default flag; false until set, and sent through the parcel as an int.
     */
    private boolean mDefault;
    private String mId;
    /**
     * This object is sent as a nested Parcelable, so it depends on RegionInfo's own parcel code.
     */
    private RegionInfo mRegionInfo;
    private String mTelephone;
    private String mZipcode;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getConsignee() {
        return mConsignee;
    }

    public void setConsignee(String consignee) {
        mConsignee = consignee;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public void setDefault(boolean isDefault) {
        mDefault = isDefault;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public RegionInfo getRegionInfo() {
        return mRegionInfo;
    }

    public void setRegionInfo(RegionInfo regionInfo) {
        mRegionInfo = regionInfo;
    }

    public String getTelephone() {
        return mTelephone;
    }

    public void setTelephone(String telephone) {
        mTelephone = telephone;
    }

    public String getZipcode() {
        return mZipcode;
    }

    public void setZipcode(String zipcode) {
        mZipcode = zipcode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeString(mConsignee);
        // The boolean is written as 1 or 0; createFromParcel treats any value other than 1 as
        // false.
        dest.writeInt(mDefault ? 1 : 0);
        dest.writeString(mId);
        // The flags are passed on so the nested object is written under the same rules; a null
        // region is allowed and is read back as null.
        dest.writeParcelable(mRegionInfo, flags);
        dest.writeString(mTelephone);
        dest.writeString(mZipcode);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {

        @Override
        public Address createFromParcel(Parcel source) {
            // Fields are filled directly, bypassing the setters, in exactly the order
            // writeToParcel wrote them.
            Address address = new Address();
            address.mAddress = source.readString();
            address.mConsignee = source.readString();
            address.mDefault = source.readInt() == 1;
            address.mId = source.readString();
            // RegionInfo's class loader is supplied so the nested object can be found and rebuilt.
            address.mRegionInfo = source.readParcelable(RegionInfo.class.getClassLoader());
            address.mTelephone = source.readString();
            address.mZipcode = source.readString();
            return address;
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
