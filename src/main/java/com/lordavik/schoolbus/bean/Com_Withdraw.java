/*
 * Withdrawal request bean with private fields behind plain getters and setters. It repeats the
 * bank details so a record can be shown without looking up its bank card. No method validates or
 * converts any value.
 */
package com.lordavik.schoolbus.bean;

/**
 * 提现申请
 */
public class Com_Withdraw extends BaseBean {
    private int id;
    private int mbid;
    /**
     * A float amount, so decimal values are approximated. For example, 0.1 is stored as the
     * nearest binary float, and sums can drift by small fractions.
     */
    private float moneys;
    private int bankid;
    private int takestatus;     //0 待处理
    private String bankname;
    /**
     * Card number as text, matching the String bankcode in Com_Bank.
     */
    private String bankcode;
    private String bankaccount;
    /**
     * A String here, while Com_Bank keeps banktype as an int code.
     */
    private String banktype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMbid() {
        return mbid;
    }

    public void setMbid(int mbid) {
        this.mbid = mbid;
    }

    public float getMoneys() {
        return moneys;
    }

    public void setMoneys(float moneys) {
        this.moneys = moneys;
    }

    public int getBankid() {
        return bankid;
    }

    public void setBankid(int bankid) {
        this.bankid = bankid;
    }

    public int getTakestatus() {
        return takestatus;
    }

    public void setTakestatus(int takestatus) {
        this.takestatus = takestatus;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public String getBanktype() {
        return banktype;
    }

    public void setBanktype(String banktype) {
        this.banktype = banktype;
    }
}
