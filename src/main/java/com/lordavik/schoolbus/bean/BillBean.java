package com.lordavik.schoolbus.bean;

//账单
public class BillBean {
}
