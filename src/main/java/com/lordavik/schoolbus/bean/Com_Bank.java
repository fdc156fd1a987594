/*
 * Bank card bean with private fields behind plain getters and setters. No method checks or
 * converts values, so each field reads back exactly as it was set.
 */
package com.lordavik.schoolbus.bean;

/**
 * 会员银行卡
 */
public class Com_Bank extends BaseBean {
    private int id;
    private int mbid;
    private int isdefault;      //1 默认卡
    private String bankaccount; //开户人
    /**
     * Kept as a String, so a card number with leading zeros stays intact.
     */
    private String bankcode;    //卡号
    /**
     * An int code here, while Com_Withdraw stores its banktype as a String.
     */
    private int banktype;       //银行, 见 AppCommon.getBanks()
    private String bankname;    //开户行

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

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public int getBanktype() {
        return banktype;
    }

    public void setBanktype(int banktype) {
        this.banktype = banktype;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}
