/* Stand-in for the app's server (api.aspx, which can't be had here): the records it keeps in memory.
   Field names are the JSON names of the app's beans (com.lordavik.schoolbus.bean.*), so a record is
   sent as it is. Plain Java, no Android classes. */
package com.lordavik.schoolbus.stub;

import java.util.ArrayList;
import java.util.List;

final class StubModel {

    private StubModel() {
    }

    /* SysConfig */
    static class SysConfig {
        int id;
        String min_recharge;
        String service_tel = "";
        String contact;
    }

    /* Com_MapArea: one corner of a school's area */
    static class MapArea {
        double gps_x;
        double gps_y;
    }

    /* Com_SchoolStation (gps as strings) */
    static class Station {
        int id;
        int schoolid;
        String name;
        String gps_x;
        String gps_y;
        int isend;
        int sczt;
        String createdate;
    }

    /* Com_SchoolInfo */
    static class School {
        int id;
        String name;
        List<MapArea> AreaList = new ArrayList<MapArea>();
        double price_single;
        double price_package;
        double price_single_teacher;
        double price_package_teacher;
        int sczt;
        String createdate;
        int overtime;
        String service_tel = "";
        String membercenter_topbg = "";
        List<Station> stationList = new ArrayList<Station>();
    }

    /* Com_CartInfo */
    static class CartInfo {
        int id;
        int schoolid;
        String code;
        int lineid;
        int jobstatus;
        int sczt;
        String createdate;
        String jobdate;
        String memo;
    }

    /* Com_CartCostConfig */
    static class CartCost {
        int id;
        int schoolid;
        String code;
        String name;
        double moneys;
        int costtype;
        String createdate;
        String memo;
        int sczt;
        String lineinfo;
    }

    /* Com_Personnel (a driver) */
    static class Personnel {
        int id;
        int schoolid;
        String name;
        String tel;
        int post;
        int sczt;
        String createdate;
        int departmentid;
    }

    /* CarBean: a bus as getcartposition sends it */
    static class Bus {
        int id;
        int sczt;
        String createdate;
        String gps_x;
        String gps_y;
        String memo;
        int userid;
        int cartype;
        List<String> lineinfo = new ArrayList<String>();
        int cartid;
        String cartcode;
        Personnel Driver;
        List<Station> positionlist = new ArrayList<Station>();
    }

    /* a bus in the data file: its stops are station ids of its school */
    static class BusSeed {
        int id;
        int cartid;
        String gps_x;
        String gps_y;
        String memo;
        Personnel driver;
        List<Integer> stops = new ArrayList<Integer>();
    }

    /* a member; sent as UserBean / User_Config by StubBackend */
    static class Member {
        int id;
        int schoolid;
        String tel;
        String name;
        String faceurl = "";
        int sex;
        String createdate;
        double moneys_left;
        double moneys_left_canout;
        String password;
        String pay_pwd = "";
        int usepaypwd = 1;
        int pay_type_default;
        int cartid = -1;
        int roletype;
        String logincode = "";
        int newmsg;
    }

    /* CouponBean, plus its owner */
    static class Coupon {
        int id;
        int mbid;
        int usestatus;
        String validity_start;
        String validity_end;
        String infotitle;
        double moneys;
        int isok;
        String usedate;
        String memo;
        String cover;
    }

    /* Member_Order_Commont */
    static class Comment {
        int id;
        int orderid;
        int score_service;
        int score_deriver;
        int score_line;
        int sczt;
        String contents;
        String createdate;
    }

    /* Member_Order */
    static class Order {
        double pay_weixin;
        double pay_zfb;
        int iscommont;
        int schoolid;
        String schoolname;
        String person_str = "";
        int id = -1;
        String code;
        String createdate;
        int ordertype;
        int lineid = -1;
        int cartid;
        int driverid;
        int mbid;
        int personnelcount;
        double moneysall;
        String xyinfo;
        String memo;
        int sczt;
        int pay_type;
        int orderstatus;
        double pay_cash;
        double pay_integral;
        double pay_coupon;
        String paycode_wx;
        String paycode_zfb;
        String paycode_coupon;
        String payresult = "";
        int isok;
        String errmsg = "";
        String title = "";
        String cart_num;
        int iscreatewx;
        String drivername = "";
        String drivertel = "";
        String tel = "";
        double price;
        Comment ordercommont;
    }

    /* Member_Account: one ledger row */
    static class Account {
        int id;
        int mbid;
        int account_type;
        int paytype;
        String paytype_str;
        String paycode;
        String payreturn;
        double moneys;
        double account_left;
        int sczt;
        int source;
        String createdate;
    }

    /* Com_Bank */
    static class Bank {
        int id;
        int mbid;
        int isdefault;
        String bankaccount;
        String bankcode;
        int banktype;
        String bankname;
    }

    /* Com_Withdraw */
    static class Withdraw {
        int id = -1;
        int mbid;
        double moneys;
        int bankid;
        int takestatus;
        String bankname;
        String bankcode;
        String bankaccount;
        String banktype;
        String createdate;
    }

    /* a member's call of a bus to a station */
    static class Call {
        int mbid;
        int schoolid;
        int stationid;
        int station_point;
        String gps_x;
        String gps_y;
        int cartid;
        String createdate;
    }

    /* the data file */
    static class Seed {
        SysConfig sysconfig;
        List<School> List_School = new ArrayList<School>();
        List<CartCost> List_CartCost = new ArrayList<CartCost>();
        List<CartInfo> List_CartInfo = new ArrayList<CartInfo>();
        List<BusSeed> buses = new ArrayList<BusSeed>();
        List<Member> members = new ArrayList<Member>();
        List<Coupon> coupons = new ArrayList<Coupon>();
        List<Bank> banks = new ArrayList<Bank>();
        List<Order> orders = new ArrayList<Order>();
        List<Account> accounts = new ArrayList<Account>();
    }
}
