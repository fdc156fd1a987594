package com.lordavik.schoolbus.bean;

/**
 * 分页数据等列表类数据的基类
 */
public class BaseTagBean extends BaseBean {
}
