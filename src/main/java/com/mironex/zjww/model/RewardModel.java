/*
 * Plain holder for a bonus summary: an array of bonus strings, a bank card number, the int field
 * mac and the total bonus as a double, each with a getter and setter.
 */
package com.mironex.zjww.model;

/**
 * 奖金实体
 */

public class RewardModel  {

    private String[] LotsOfBonus;
    private String bankCardNo;

    private int mac;
    private double totalBonus;




    public int getMac() {
        return mac;
    }

    public void setMac(int mac) {
        this.mac = mac;
    }

    public double getTotalBonus() {
        return totalBonus;
    }

    public void setTotalBonus(double totalBonus) {
        this.totalBonus = totalBonus;
    }

    /**
     * Returns the stored array reference itself, so changes a caller makes to its elements show in
     * this model.
     */
    public String[] getLotsOfBonus() {
        return LotsOfBonus;
    }

    public void setLotsOfBonus(String[] lotsOfBonus) {
        LotsOfBonus = lotsOfBonus;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }
}
