/*
 * Message payload naming a driver, a member, an amount kept as a string and an order id, with a
 * status flag.
 */
package com.lordavik.schoolbus.bean;

public class MsgContents extends BaseBean{
  public int  driver;
 public int isok;
 public  String  msgcontent;
 public  int  mbid;
 public   String  mbname;
 public   String  moneys;
 public    String  drivername;
 public    int  orderid;
}
