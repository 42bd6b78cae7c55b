/*
 * Holds one cart line: the goods, the quantity and whether the line is checked, along with the
 * line's own id.
 */
package com.talbevia.app.api;

public class Cart {

    /**
     * Plain flag that starts as false; nothing here links it to the quantity or the goods.
     */
    private boolean mChecked;
    private Goods mGoods;
    private String mId;
    /**
     * Quantity as an int that defaults to 0; no range is enforced here.
     */
    private int mNumber;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public Goods getGoods() {
        return mGoods;
    }

    public void setGoods(Goods goods) {
        mGoods = goods;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }
}
