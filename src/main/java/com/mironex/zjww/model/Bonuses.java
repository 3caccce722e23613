/*
 * Serializable record of one bonus: an integer id, the amount as a double and the creation time as
 * a string, each with a getter and setter.
 */
package com.mironex.zjww.model;

import java.io.Serializable;

/**
* 金额实体
*/ 

public class Bonuses implements Serializable {


    private int BonusID;
    private double oneBonus;
    private int mData;
    /**
     * The creation time is stored as text, and no date parsing happens here.
     */
    private String createtime;


    public int getBonusID() {
        return BonusID;
    }

    public void setBonusID(int bonusID) {
        BonusID = bonusID;
    }

    public double getOneBonus() {
        return oneBonus;
    }

    public void setOneBonus(double oneBonus) {
        this.oneBonus = oneBonus;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
