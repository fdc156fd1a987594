/*
 * Generic page of results holding counts, a page size of 20 and a 1-based page index, plus a list
 * of items.
 */
package com.lordavik.schoolbus.bean;

import java.util.ArrayList;
import java.util.List;

public class PageListModule<T> extends BaseTagBean {

    public int rowcount =0;
    public int pagecount =0;
    public int pagesize =20;
    public int pageindex =1;
    public List<T> list;
    /**
     * The list is created empty here, so it is never null after construction, even for a page with
     * no rows.
     */
    public PageListModule(){
        list = new ArrayList<T>();
    }

}
