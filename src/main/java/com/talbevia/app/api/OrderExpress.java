/*
 * Shipment tracking data for one order: its name, number, status text and ExpressRecord list.
 */
package com.talbevia.app.api;

import java.util.List;

public class OrderExpress {

    private String mName;
    private String mNumber;
    /**
     * Stored exactly as passed, so a null list stays null and callers must check before iterating.
     */
    private List<ExpressRecord> mRecords;
    private String mStatus;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public List<ExpressRecord> getRecords() {
        return mRecords;
    }

    public void setRecords(List<ExpressRecord> records) {
        mRecords = records;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }
}
