/*
 * Serializable holder that bundles one SysConfig with the school, cart cost and cart info lists,
 * exposing each through a plain getter and setter pair.
 */
package com.lordavik.schoolbus.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if SysConfig and every list element are
 * serializable too.
 */
public class Com_Config implements Serializable {
 	 
	/**
	 * Each field stays null until its setter runs.
	 */
	private SysConfig sysconfig;
	private ArrayList<Com_SchoolInfo>  List_School;
	private ArrayList<Com_CartCostConfig>  List_CartCost;
	private ArrayList<Com_CartInfo>  List_CartInfo;
 	 
	public  SysConfig getSysconfig() {
		return sysconfig;
	}
	public void setSysconfig(SysConfig sysconfig) {
		this.sysconfig = sysconfig;
	}
	public 	 ArrayList<Com_SchoolInfo> getList_School() {
		return List_School;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later edits to it show through the getter.
	 */
	public void setList_School(ArrayList<Com_SchoolInfo> list_School) {
		List_School = list_School;
	}
	public 	 ArrayList<Com_CartCostConfig> getList_CartCost() {
		return List_CartCost;
	}
	public void setList_CartCost(ArrayList<Com_CartCostConfig> list_CartCost) {
		List_CartCost = list_CartCost;
	}
	public 	 ArrayList<Com_CartInfo> getList_CartInfo() {
		return List_CartInfo;
	}
	public void setList_CartInfo(ArrayList<Com_CartInfo> list_CartInfo) {
		List_CartInfo = list_CartInfo;
	}
 
}
