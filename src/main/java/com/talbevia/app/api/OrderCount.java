/*
 * Per-state order counts for one user, reached through User.getOrderCount(); UserBuilder fills it
 * with OrderCountBuilder from the order_count object.
 */
package com.talbevia.app.api;

public class OrderCount {

    /**
     * Each count is a plain int that stays 0 until set, and nothing here checks that the per-state
     * counts add up to mAll.
     */
    private int mAll;
    private int mNoPay;
    private int mNoReceived;
    private int mNoShipped;
    private int mUnconfirmed;
    private int mClosed;
    private int mFinished;

    public int getAll() {
        return mAll;
    }

    public void setAll(int all) {
        mAll = all;
    }

    public int getNoPay() {
        return mNoPay;
    }

    public void setNoPay(int noPay) {
        mNoPay = noPay;
    }

    public int getNoReceived() {
        return mNoReceived;
    }

    public void setNoReceived(int noReceived) {
        mNoReceived = noReceived;
    }

    public int getNoShipped() {
        return mNoShipped;
    }

    public void setNoShipped(int noShipped) {
        mNoShipped = noShipped;
    }

    public int getUnconfirmed() {
        return mUnconfirmed;
    }

    public void setUnconfirmed(int unconfirmed) {
        mUnconfirmed = unconfirmed;
    }

    public void setClosed(int closed) {
        mClosed = closed;
    }

    public void setFinished(int finished) {
        mFinished = finished;
    }
}
