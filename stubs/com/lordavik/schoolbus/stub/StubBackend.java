/* Stand-in for the app's server (api.aspx, which can't be had here): the actions and the state they
   change (members, SMS codes, calls, orders, coupons, ledger, bank cards, withdrawals), in memory.
   StubServer checks the envelope and the Checkcode and calls run(action, params, body). */
package com.lordavik.schoolbus.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class StubBackend {

    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
    static final String WX_PAY_KEY = "YOUR_WX_PAY_KEY";
    static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

    /* ledger row kinds (Member_Account.account_type) */
    static final int ACCOUNT_RECHARGE = 1;
    static final int ACCOUNT_WITHDRAW = 2;
    static final int ACCOUNT_SPEND = 3;

    private static final int[] BANK_TYPES = {9, 1007, 1008, 1009};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final StubModel.Seed data;
    private final List<StubModel.Bus> buses = new ArrayList<StubModel.Bus>();
    private final List<StubModel.Withdraw> withdraws = new ArrayList<StubModel.Withdraw>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<Integer, byte[]> faces = new HashMap<Integer, byte[]>();
    private final Map<Integer, StubModel.Call> calls = new HashMap<Integer, StubModel.Call>();
    private String baseUrl = "";
    private int lastMemberId, lastOrderId, lastCommentId, lastAccountId, lastBankId, lastWithdrawId, nextMsg = 1;

    StubBackend(StubModel.Seed seed) {
        data = seed;
        for (StubModel.BusSeed s : seed.buses) {
            StubModel.Bus bus = new StubModel.Bus();
            StubModel.CartInfo cart = cart(s.cartid);
            bus.id = s.id;
            bus.cartid = s.cartid;
            bus.cartcode = cart.code;
            bus.createdate = cart.createdate;
            bus.gps_x = s.gps_x;
            bus.gps_y = s.gps_y;
            bus.memo = s.memo;
            bus.Driver = s.driver;
            bus.userid = s.driver.id;
            StubModel.School school = school(cart.schoolid);
            for (Integer stop : s.stops) {
                StubModel.Station station = station(school, stop);
                bus.positionlist.add(station);
                bus.lineinfo.add(station.gps_x + "," + station.gps_y);
            }
            buses.add(bus);
        }
        for (StubModel.Member m : seed.members) lastMemberId = Math.max(lastMemberId, m.id);
        for (StubModel.Order o : seed.orders) {
            lastOrderId = Math.max(lastOrderId, o.id);
            if (o.ordercommont != null) lastCommentId = Math.max(lastCommentId, o.ordercommont.id);
        }
        for (StubModel.Account a : seed.accounts) lastAccountId = Math.max(lastAccountId, a.id);
        for (StubModel.Bank b : seed.banks) lastBankId = Math.max(lastBankId, b.id);
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String lastCode(String tel) {
        return codes.get(tel);
    }

    byte[] face(int mbid) {
        return faces.get(mbid);
    }

    Object run(String action, Map<String, String> p, JsonObject body) {
        if ("mobilecheckcode".equals(action)) return mobileCheckCode(p);
        if ("mobilecheck".equals(action)) return mobileCheck(p);
        if ("userlogin".equals(action)) return userLogin(p);
        if ("userregister".equals(action)) return userRegister(p);
        if ("resetpws".equals(action)) return resetPws(p);
        if ("userconfig".equals(action)) return userConfig(p);
        if ("modifyuser".equals(action)) return modifyUser(p);
        if ("getcomconfig".equals(action)) return comConfig();
        if ("getcartposition".equals(action)) return cartPosition(p);
        if ("callcart".equals(action)) return callCart(p);
        if ("callcart_cannel".equals(action)) return callCartCancel(p);
        if ("suborder".equals(action)) return subOrder(p, body);
        if ("checkpayorder".equals(action)) return checkPayOrder(p);
        if ("ordercannel".equals(action)) return orderCancel(p);
        if ("getorder".equals(action)) return getOrder(p);
        if ("subcommont".equals(action)) return subComment(p);
        if ("getmembercoupon".equals(action)) return memberCoupons(p);
        if ("getaccountlist".equals(action)) return accountList(p);
        if ("member_bank_lsit".equals(action)) return bankList(p);
        if ("member_bank_edit".equals(action)) return bankEdit(p, body);
        if ("member_bank_del".equals(action)) return bankDelete(p);
        if ("member_takemoneys_edit".equals(action)) return withdraw(p, body);
        throw new Refusal("未知的操作:" + action);
    }

    // ---- accounts

    private Object mobileCheckCode(Map<String, String> p) {
        String tel = str(p, "tel");
        if (!tel.matches("1\\d{10}")) throw new Refusal("请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel, code);
        System.out.println("[StubServer] 短信验证码 " + tel + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("tel", tel);
        o.addProperty("createdate", now());
        return o;
    }

    private Object mobileCheck(Map<String, String> p) {
        String tel = str(p, "tel");
        String code = str(p, "code");
        int ctype = num(p, "ctype", 0);
        JsonObject msg = new JsonObject();
        msg.addProperty("id", nextMsg++);
        msg.addProperty("tel", tel);
        msg.addProperty("code", code);
        msg.addProperty("createdate", now());
        String error = "";
        StubModel.Member byTel = memberByTel(tel);
        if (code.length() == 0 || !code.equals(codes.get(tel))) {
            error = "验证码错误";
        } else if (ctype == 0 && byTel != null) {
            error = "该手机号已注册";
        } else if (ctype == 1 && byTel == null) {
            error = "该手机号尚未注册";
        } else if (ctype == 2) {
            StubModel.Member m = member(num(p, "mbid", -1));
            if (m == null) {
                error = "请先登录";
            } else if (byTel != null && byTel != m) {
                error = "该手机号已被其他帐号使用";
            } else {
                m.tel = tel;
                codes.remove(tel);
            }
        }
        msg.addProperty("isok", error.length() == 0 ? 1 : 0);
        msg.addProperty("errmsg", error);
        return msg;
    }

    private Object userLogin(Map<String, String> p) {
        StubModel.Member m = memberByTel(str(p, "tel"));
        if (m == null) throw new Refusal("该手机号尚未注册");
        if (!m.password.equalsIgnoreCase(str(p, "password"))) throw new Refusal("手机号或密码错误");
        if (str(p, "rncode").length() == 0 || m.logincode == null || m.logincode.length() == 0) {
            m.logincode = newLoginCode();
        }
        return userBean(m);
    }

    private Object userRegister(Map<String, String> p) {
        String tel = str(p, "tel");
        String code = str(p, "code");
        String pwd = str(p, "pwd");
        String paypwd = str(p, "paypwd");
        if (memberByTel(tel) != null) throw new Refusal("该手机号已注册");
        if (code.length() == 0 || !code.equals(codes.get(tel))) throw new Refusal("验证码错误");
        if (pwd.length() == 0) throw new Refusal("请输入密码");
        if (school(num(p, "schoolid", -1)) == null) throw new Refusal("请选择所在校区");
        if (paypwd.length() > 0 && !paypwd.matches("\\d{6}")) throw new Refusal("请设置6位数字的支付密码");
        StubModel.Member m = new StubModel.Member();
        m.id = ++lastMemberId;
        m.tel = tel;
        m.name = str(p, "name");
        m.sex = num(p, "sex", 0);
        m.schoolid = num(p, "schoolid", -1);
        m.password = pwd.toLowerCase();
        m.pay_pwd = paypwd;
        m.usepaypwd = paypwd.length() > 0 ? 1 : 0;
        m.createdate = now();
        m.logincode = newLoginCode();
        data.members.add(m);
        codes.remove(tel);
        return userBean(m);
    }

    private Object resetPws(Map<String, String> p) {
        String tel = str(p, "tel");
        String pwd = str(p, "pwd");
        String oldpwd = str(p, "oldpwd");
        if (pwd.length() == 0) throw new Refusal("请输入新密码");
        StubModel.Member m;
        if (oldpwd.length() > 0) {
            m = member(num(p, "mbid", -1));
            if (m == null) m = memberByTel(tel);
            if (m == null) throw new Refusal("用户不存在");
            if (!m.password.equalsIgnoreCase(oldpwd)) throw new Refusal("原密码错误");
        } else {
            m = memberByTel(tel);
            if (m == null) throw new Refusal("该手机号尚未注册");
            String code = str(p, "code");
            if (code.length() == 0 || !code.equals(codes.get(tel))) throw new Refusal("验证码错误");
            codes.remove(tel);
        }
        m.password = pwd.toLowerCase();
        return new JsonObject();
    }

    private Object userConfig(Map<String, String> p) {
        StubModel.Member m = member(num(p, "mbid", -1));
        JsonObject o = new JsonObject();
        if (m == null) {
            o.addProperty("isok", 0);
            o.addProperty("errmsg", "用户不存在");
            return o;
        }
        o.addProperty("moneys_left", m.moneys_left);
        o.addProperty("moneys_left_canout", m.moneys_left_canout);
        o.addProperty("coupon_count", usableCoupons(m));
        o.addProperty("msgcount", 0);
        o.addProperty("userface", faceUrl(m));
        o.addProperty("isok", 1);
        o.addProperty("errmsg", "");
        o.addProperty("tel", m.tel);
        o.addProperty("schoolid", m.schoolid);
        o.addProperty("name", m.name);
        return o;
    }

    private Object modifyUser(Map<String, String> p) {
        StubModel.Member m = memberOrRefuse(p);
        int schoolid = num(p, "schoolid", -1);
        if (schoolid > 0 && school(schoolid) == null) throw new Refusal("校区不存在");
        String payPwd = str(p, "pay_pwd");
        if (payPwd.length() > 0 && !payPwd.matches("\\d{6}")) throw new Refusal("请设置6位数字的支付密码");
        int usepaypwd = num(p, "usepaypwd", m.usepaypwd);
        if (usepaypwd == 1 && payPwd.length() == 0 && (m.pay_pwd == null || m.pay_pwd.length() == 0)) {
            throw new Refusal("请先设置支付密码");
        }
        byte[] image = null;
        String face = str(p, "userface");
        if (face.length() > 0) {
            int comma = face.indexOf(',');
            if (face.startsWith("data:") && comma > 0) face = face.substring(comma + 1);
            try {
                image = Base64.getMimeDecoder().decode(face.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                throw new Refusal("头像数据有误");
            }
            if (image.length == 0) throw new Refusal("头像数据有误");
        }
        if (p.containsKey("name")) m.name = str(p, "name");
        if (p.containsKey("sex")) m.sex = num(p, "sex", m.sex);
        if (schoolid > 0) m.schoolid = schoolid;
        m.usepaypwd = usepaypwd;
        if (payPwd.length() > 0) m.pay_pwd = payPwd;
        if (image != null) {
            faces.put(m.id, image);
            m.faceurl = "upload/face/" + m.id + ".jpg";
        }
        return userBean(m);
    }

    // ---- company config and map

    private Object comConfig() {
        JsonObject o = new JsonObject();
        o.add("sysconfig", gson.toJsonTree(data.sysconfig));
        o.add("List_School", gson.toJsonTree(data.List_School));
        o.add("List_CartCost", gson.toJsonTree(data.List_CartCost));
        o.add("List_CartInfo", gson.toJsonTree(data.List_CartInfo));
        return o;
    }

    private Object cartPosition(Map<String, String> p) {
        int schoolid = num(p, "schoolid", -1);
        int cartid = num(p, "cartid", -1);
        List<StubModel.Bus> list = new ArrayList<StubModel.Bus>();
        for (StubModel.Bus bus : buses) {
            if (cart(bus.cartid).schoolid == schoolid && (cartid <= 0 || bus.cartid == cartid)) {
                list.add(bus);
            }
        }
        return list;
    }

    private Object callCart(Map<String, String> p) {
        StubModel.Member m = member(num(p, "mbid", -1));
        if (m == null) throw new Refusal("请先登录");
        StubModel.School school = school(num(p, "schoolid", -1));
        if (school == null) throw new Refusal("无法定位您的学校");
        StubModel.Station dest = station(school, num(p, "station_point", -1));
        if (dest == null || dest.isend != 1) throw new Refusal("请选择要去的站点");
        StubModel.Call call = new StubModel.Call();
        call.mbid = m.id;
        call.schoolid = school.id;
        call.stationid = num(p, "stationid", -1);
        call.station_point = dest.id;
        call.gps_x = str(p, "gps_x");
        call.gps_y = str(p, "gps_y");
        call.cartid = nearestCart(school.id, dbl(call.gps_x), dbl(call.gps_y));
        call.createdate = now();
        calls.put(m.id, call);
        return new JsonObject();
    }

    private Object callCartCancel(Map<String, String> p) {
        StubModel.Member m = member(num(p, "mbid", -1));
        if (m == null) throw new Refusal("请先登录");
        calls.remove(m.id);
        return new JsonObject();
    }

    // ---- orders

    private Object subOrder(Map<String, String> p, JsonObject body) {
        StubModel.Member m = member(num(p, "mbid", -1));
        if (m == null) throw new Refusal("请先登录");
        if (body == null) throw new Refusal("缺少订单信息");
        StubModel.Order in = gson.fromJson(body, StubModel.Order.class);
        if (in.id > 0) {
            StubModel.Order o = order(in.id);
            if (o == null || o.mbid != m.id) return failed(in, "订单不存在");
            if (o.orderstatus == 3) return failed(in, "订单已取消");
            if ("SUCCESS".equals(o.payresult)) return failed(in, "订单已支付");
            return pay(m, o, in, str(p, "pay_pwd"));
        }
        if (in.ordertype == 2) return recharge(m, in);
        if (in.ordertype == 1) return charter(m, in);
        StubModel.Order o = new StubModel.Order();
        o.ordertype = 0;
        o.title = "乘车";
        return pay(m, o, in, str(p, "pay_pwd"));
    }

    private StubModel.Order pay(StubModel.Member m, StubModel.Order o, StubModel.Order in, String payPwd) {
        StubModel.CartInfo cart = cart(in.cartid);
        if (cart == null) return failed(in, "请选择要支付的车辆");
        double moneys = round2(in.moneysall);
        if (moneys <= 0) return failed(in, "支付金额有误");
        StubModel.Coupon coupon = null;
        double couponValue = 0;
        if (in.pay_coupon > 0 && in.paycode_coupon != null && in.paycode_coupon.trim().length() > 0) {
            coupon = coupon((int) dbl(in.paycode_coupon.trim()));
            if (coupon == null || coupon.mbid != m.id || !usable(coupon)) return failed(in, "优惠券不可用");
            couponValue = Math.min(coupon.moneys, moneys);
        }
        double due = round2(moneys - couponValue);
        if (in.pay_type == 0) {
            if (m.usepaypwd == 1 && !StubServer.md5(m.pay_pwd == null ? "" : m.pay_pwd).equalsIgnoreCase(payPwd)) {
                return failed(in, "支付密码错误");
            }
            if (m.moneys_left < due) return failed(in, "帐户余额不足");
        } else if (in.pay_type != 1 && in.pay_type != 2) {
            return failed(in, "请选择支付方式");
        }

        StubModel.School school = school(in.schoolid > 0 ? in.schoolid : cart.schoolid);
        o.mbid = m.id;
        o.cartid = cart.id;
        o.cart_num = cart.code;
        o.lineid = cart.lineid;
        o.schoolid = school != null ? school.id : cart.schoolid;
        o.schoolname = school != null ? school.name : "";
        o.pay_type = in.pay_type;
        o.moneysall = moneys;
        o.personnelcount = Math.max(1, in.personnelcount);
        o.price = in.price;
        if (in.xyinfo != null) o.xyinfo = in.xyinfo;
        o.pay_coupon = couponValue;
        o.paycode_coupon = coupon != null ? "" + coupon.id : "";
        StubModel.Bus bus = busOfCart(cart.id);
        if (bus != null) {
            o.driverid = bus.Driver.id;
            o.drivername = bus.Driver.name;
            o.drivertel = bus.Driver.tel;
        }
        if (o.id <= 0) store(o);

        if (in.pay_type == 0) {
            o.pay_cash = due;
            o.pay_weixin = 0;
            o.pay_zfb = 0;
            o.iscreatewx = 0;
            o.orderstatus = 0;
            o.payresult = "SUCCESS";
            m.moneys_left = round2(m.moneys_left - due);
            m.moneys_left_canout = Math.min(m.moneys_left_canout, m.moneys_left);
            m.cartid = cart.id;
            m.pay_type_default = 0;
            if (coupon != null) {
                coupon.usestatus = 1;
                coupon.usedate = now();
            }
            if (due > 0) ledger(m, ACCOUNT_SPEND, 0, -due, o.code, o.id, (o.ordertype == 1 ? "包车消费" : "乘车消费") + " " + cart.code);
            StubModel.Order r = copy(o);
            r.isok = 1;
            r.errmsg = "";
            return r;
        }
        o.pay_cash = 0;
        o.pay_weixin = in.pay_type == 1 ? due : 0;
        o.pay_zfb = in.pay_type == 2 ? due : 0;
        o.iscreatewx = 1;
        o.orderstatus = 4;
        o.payresult = "";
        StubModel.Order r = copy(o);
        r.isok = 1;
        r.errmsg = in.pay_type == 1 ? weixinRequest(o) : alipayRequest(o, due);
        return r;
    }

    private StubModel.Order recharge(StubModel.Member m, StubModel.Order in) {
        if (in.pay_type != 1 && in.pay_type != 2) return failed(in, "请选择微信或支付宝充值");
        double moneys = round2(in.moneysall);
        double min = dbl(data.sysconfig.min_recharge);
        if (moneys <= 0 || moneys < min) return failed(in, "充值金额不能少于" + data.sysconfig.min_recharge + "元");
        StubModel.School school = school(in.schoolid > 0 ? in.schoolid : m.schoolid);
        StubModel.Order o = new StubModel.Order();
        o.ordertype = 2;
        o.cartid = -1;
        o.mbid = m.id;
        o.moneysall = moneys;
        o.pay_type = in.pay_type;
        o.pay_weixin = in.pay_type == 1 ? moneys : 0;
        o.pay_zfb = in.pay_type == 2 ? moneys : 0;
        o.iscreatewx = 1;
        o.schoolid = school != null ? school.id : -1;
        o.schoolname = school != null ? school.name : "";
        o.xyinfo = in.xyinfo;
        o.title = in.title != null && in.title.length() > 0 ? in.title : "帐户充值";
        o.orderstatus = 4;
        o.payresult = "";
        store(o);
        StubModel.Order r = copy(o);
        r.isok = 1;
        r.errmsg = in.pay_type == 1 ? weixinRequest(o) : alipayRequest(o, moneys);
        return r;
    }

    private StubModel.Order charter(StubModel.Member m, StubModel.Order in) {
        for (StubModel.Order o : data.orders) {
            if (o.mbid == m.id && o.ordertype == 1 && (o.orderstatus == 1 || o.orderstatus == 2)) {
                return failed(in, "您有正在进行的包车订单");
            }
        }
        StubModel.School school = school(in.schoolid > 0 ? in.schoolid : m.schoolid);
        if (school == null) return failed(in, "无法确定您所在的校区");
        if (in.tel == null || in.tel.trim().length() <= 8) return failed(in, "请输入联系电话");
        StubModel.Order o = new StubModel.Order();
        o.ordertype = 1;
        o.cartid = -1;
        o.mbid = m.id;
        o.schoolid = school.id;
        o.schoolname = school.name;
        o.xyinfo = in.xyinfo;
        o.tel = in.tel.trim();
        o.memo = in.memo;
        o.title = "包车";
        o.orderstatus = 1;
        o.payresult = "";
        store(o);
        StubModel.Order r = copy(o);
        r.isok = 1;
        r.errmsg = "";
        return r;
    }

    String acceptCharter(int orderid) {
        StubModel.Order o = order(orderid);
        StubModel.Bus bus = null;
        for (StubModel.Bus b : buses) if (bus == null && cart(b.cartid).schoolid == o.schoolid) bus = b;
        o.orderstatus = 2;
        o.cartid = bus.cartid;
        o.cart_num = bus.cartcode;
        o.driverid = bus.Driver.id;
        o.drivername = bus.Driver.name;
        o.drivertel = bus.Driver.tel;
        JsonObject c = new JsonObject();
        c.addProperty("isok", 1);
        c.addProperty("orderid", o.id);
        c.addProperty("mbid", o.mbid);
        c.addProperty("driver", bus.Driver.id);
        c.addProperty("drivername", bus.Driver.name);
        c.addProperty("msgcontent", "司机" + bus.Driver.name + "承接了您的包车订单");
        JsonObject msg = new JsonObject();
        msg.addProperty("msgtype", 1);
        msg.addProperty("msgcontents", gson.toJson(c));
        return gson.toJson(msg);
    }

    private Object checkPayOrder(Map<String, String> p) {
        StubModel.Member m = member(num(p, "mbid", -1));
        if (m == null) throw new Refusal("请先登录");
        StubModel.Order o = null;
        for (StubModel.Order each : data.orders) {
            if (each.code != null && each.code.equals(str(p, "orderno")) && each.mbid == m.id) o = each;
        }
        if (o == null) {
            StubModel.Order r = new StubModel.Order();
            r.errmsg = "订单不存在";
            return r;
        }
        StubModel.Order r = copy(o);
        if ("SUCCESS".equals(o.payresult)) {
            r.isok = 1;
            r.errmsg = "";
        } else if (o.orderstatus == 3) {
            r.isok = 1;
            r.payresult = "CLOSED";
            r.errmsg = "订单已取消";
        } else {
            r.isok = 0;
            r.payresult = "NOTPAY";
            r.errmsg = "订单尚未支付";
        }
        return r;
    }

    private Object orderCancel(Map<String, String> p) {
        StubModel.Member m = member(num(p, "mbid", -1));
        if (m == null) throw new Refusal("请先登录");
        StubModel.Order o = order(num(p, "orderid", -1));
        StubModel.Order r;
        if (o == null || o.mbid != m.id) {
            r = new StubModel.Order();
            r.errmsg = "订单不存在";
            return r;
        }
        if (o.orderstatus == 3) {
            r = copy(o);
            r.errmsg = "订单已取消";
            return r;
        }
        if (o.orderstatus == 0 || "SUCCESS".equals(o.payresult)) {
            r = copy(o);
            r.errmsg = "订单已完成,不能取消";
            return r;
        }
        o.orderstatus = 3;
        r = copy(o);
        r.isok = 1;
        r.errmsg = "";
        return r;
    }

    private Object getOrder(Map<String, String> p) {
        StubModel.Member m = memberOrRefuse(p);
        int mtype = num(p, "mtype", 0);
        int orderid = num(p, "orderid", -1);
        List<StubModel.Order> list = new ArrayList<StubModel.Order>();
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            StubModel.Order o = data.orders.get(i);
            if (o.mbid != m.id) continue;
            if (orderid > 0) {
                if (o.id == orderid) list.add(o);
            } else if (o.ordertype != 2 && (mtype != 1 || o.ordertype == 1)) {
                list.add(o);
            }
        }
        return page(list, num(p, "pagesize", 20), num(p, "pageindex", 1));
    }

    private Object subComment(Map<String, String> p) {
        StubModel.Member m = memberOrRefuse(p);
        StubModel.Order o = order(num(p, "orderid", -1));
        if (o == null || o.mbid != m.id) throw new Refusal("订单不存在");
        if (o.orderstatus != 0) throw new Refusal("订单尚未完成,不能评价");
        if (o.iscommont == 1) throw new Refusal("该订单已评价");
        StubModel.Comment c = new StubModel.Comment();
        c.id = ++lastCommentId;
        c.orderid = o.id;
        c.score_deriver = star(p, "star_derver");
        c.score_line = star(p, "star_line");
        c.score_service = star(p, "star_cart");
        c.contents = str(p, "contents");
        c.createdate = now();
        o.iscommont = 1;
        o.ordercommont = c;
        return c;
    }

    private Object memberCoupons(Map<String, String> p) {
        StubModel.Member m = memberOrRefuse(p);
        List<StubModel.Coupon> list = new ArrayList<StubModel.Coupon>();
        for (StubModel.Coupon c : data.coupons) {
            if (c.mbid != m.id) continue;
            if (c.usestatus == 0 && c.validity_end != null && today().compareTo(day(c.validity_end)) > 0) {
                c.usestatus = 2;
            }
            c.isok = usable(c) ? 1 : 0;
            list.add(c);
        }
        return page(list, num(p, "pagesize", 20), num(p, "pageindex", 1));
    }

    // ---- wallet

    private Object accountList(Map<String, String> p) {
        StubModel.Member m = memberOrRefuse(p);
        int mtype = num(p, "mtype", 0);
        List<StubModel.Account> list = new ArrayList<StubModel.Account>();
        for (int i = data.accounts.size() - 1; i >= 0; i--) {
            StubModel.Account a = data.accounts.get(i);
            if (a.mbid != m.id) continue;
            if (mtype == 0
                    || (mtype == 1 && (a.account_type == ACCOUNT_RECHARGE || a.account_type == ACCOUNT_WITHDRAW))
                    || (mtype == 2 && a.account_type == ACCOUNT_SPEND)) {
                list.add(a);
            }
        }
        return page(list, num(p, "pagesize", 20), num(p, "pageindex", 1));
    }

    private Object bankList(Map<String, String> p) {
        StubModel.Member m = memberOrRefuse(p);
        List<StubModel.Bank> list = banksOf(m);
        return page(list, Math.max(20, list.size()), 1);
    }

    private Object bankEdit(Map<String, String> p, JsonObject body) {
        StubModel.Member m = memberOrRefuse(p);
        if (body == null) throw new Refusal("缺少银行卡信息");
        StubModel.Bank in = gson.fromJson(body, StubModel.Bank.class);
        if (in.bankaccount == null || in.bankaccount.trim().length() == 0) throw new Refusal("请输入持卡人姓名");
        if (in.bankcode == null || !in.bankcode.trim().matches("\\d{12,19}")) throw new Refusal("请输入正确的银行卡号");
        boolean known = false;
        for (int t : BANK_TYPES) known |= t == in.banktype;
        if (!known) throw new Refusal("请选择银行");
        if (in.bankname == null || in.bankname.trim().length() == 0) throw new Refusal("请输入开户支行");
        StubModel.Bank b;
        if (in.id <= 0) {
            b = new StubModel.Bank();
            b.id = ++lastBankId;
            b.mbid = m.id;
            if (banksOf(m).isEmpty()) in.isdefault = 1;
            data.banks.add(b);
        } else {
            b = bank(in.id);
            if (b == null || b.mbid != m.id) throw new Refusal("银行卡不存在");
            if (b.isdefault == 1) in.isdefault = 1;
        }
        b.bankaccount = in.bankaccount.trim();
        b.bankcode = in.bankcode.trim();
        b.banktype = in.banktype;
        b.bankname = in.bankname.trim();
        b.isdefault = in.isdefault == 1 ? 1 : 0;
        if (b.isdefault == 1) {
            for (StubModel.Bank other : banksOf(m)) {
                if (other != b) other.isdefault = 0;
            }
        }
        return b;
    }

    private Object bankDelete(Map<String, String> p) {
        StubModel.Member m = memberOrRefuse(p);
        StubModel.Bank b = bank(num(p, "bankid", -1));
        if (b == null || b.mbid != m.id) throw new Refusal("银行卡不存在");
        data.banks.remove(b);
        List<StubModel.Bank> left = banksOf(m);
        if (b.isdefault == 1 && !left.isEmpty()) left.get(0).isdefault = 1;
        return new JsonObject();
    }

    private Object withdraw(Map<String, String> p, JsonObject body) {
        StubModel.Member m = memberOrRefuse(p);
        if (body == null) throw new Refusal("缺少提现信息");
        StubModel.Withdraw in = gson.fromJson(body, StubModel.Withdraw.class);
        double moneys = round2(in.moneys);
        if (moneys <= 0) throw new Refusal("请输入提现金额");
        if (moneys > m.moneys_left_canout) throw new Refusal("可提现余额不足");
        StubModel.Bank b = bank(in.bankid);
        if (b == null || b.mbid != m.id) throw new Refusal("请选择提现银行卡");
        m.moneys_left = round2(m.moneys_left - moneys);
        m.moneys_left_canout = round2(m.moneys_left_canout - moneys);
        StubModel.Withdraw w = new StubModel.Withdraw();
        w.id = ++lastWithdrawId;
        w.mbid = m.id;
        w.moneys = moneys;
        w.bankid = b.id;
        w.takestatus = 0;
        w.bankname = b.bankname;
        w.bankcode = b.bankcode;
        w.bankaccount = b.bankaccount;
        w.banktype = "" + b.banktype;
        w.createdate = now();
        withdraws.add(w);
        String tail = b.bankcode.length() > 4 ? b.bankcode.substring(b.bankcode.length() - 4) : b.bankcode;
        ledger(m, ACCOUNT_WITHDRAW, 3, -moneys, "TX" + stamp() + String.format("%06d", w.id), w.id, "提现到尾号" + tail + "的银行卡");
        return w;
    }

    // ---- payment requests

    private String weixinRequest(StubModel.Order o) {
        TreeMap<String, String> req = new TreeMap<String, String>();
        req.put("appid", WX_APP_ID);
        req.put("partnerid", WX_PARTNER_ID);
        // The prepay id is made up locally from the clock and random hex digits, whereas WeChat
        // Pay issues this id from its unified-order API.
        req.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(10));
        req.put("package", "Sign=WXPay");
        req.put("noncestr", hex(32));
        req.put("timestamp", "" + System.currentTimeMillis() / 1000);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(WX_PAY_KEY);
        o.paycode_wx = req.get("prepayid");
        JsonObject module = new JsonObject();
        module.addProperty("appid", req.get("appid"));
        module.addProperty("partnerid", req.get("partnerid"));
        module.addProperty("prepayid", req.get("prepayid"));
        module.addProperty("packageinfo", req.get("package"));
        module.addProperty("noncestr", req.get("noncestr"));
        module.addProperty("timestamp", req.get("timestamp"));
        module.addProperty("sign", StubServer.md5(sb.toString()).toUpperCase());
        return gson.toJson(module);
    }

    private String alipayRequest(StubModel.Order o, double due) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.code);
        biz.addProperty("total_amount", String.format("%.2f", due));
        biz.addProperty("subject", o.title != null && o.title.length() > 0 ? o.title : "校园小白订单");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("timeout_express", "30m");
        // The order string built below carries no sign or sign_type field. Alipay's app-pay order
        // string holds both, with an RSA signature over these sorted fields.
        TreeMap<String, String> req = new TreeMap<String, String>();
        req.put("app_id", ALIPAY_APP_ID);
        req.put("biz_content", gson.toJson(biz));
        req.put("charset", "utf-8");
        req.put("format", "json");
        req.put("method", "alipay.trade.app.pay");
        req.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        req.put("version", "1.0");
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : req.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        o.paycode_zfb = o.code;
        return encoded.toString();
    }

    // ---- helpers

    private JsonObject userBean(StubModel.Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("schoolid", m.schoolid);
        o.addProperty("tel", m.tel);
        o.addProperty("name", m.name);
        o.addProperty("faceurl", faceUrl(m));
        o.addProperty("sex", m.sex);
        o.addProperty("createdate", m.createdate);
        o.addProperty("moneys_left", m.moneys_left);
        o.addProperty("coupon_count", usableCoupons(m));
        o.addProperty("password", m.password);
        o.addProperty("pay_type_default", m.pay_type_default);
        o.addProperty("cartid", m.cartid);
        int chartered = -1;
        for (StubModel.Order order : data.orders) {
            if (order.mbid == m.id && order.ordertype == 1 && (order.orderstatus == 1 || order.orderstatus == 2)) {
                chartered = order.id;
            }
        }
        o.addProperty("orderid_chartered", chartered);
        o.addProperty("callcart", calls.containsKey(m.id) ? 1 : 0);
        o.addProperty("usepaypwd", m.usepaypwd);
        o.addProperty("roletype", m.roletype);
        o.addProperty("newmsg", m.newmsg);
        o.addProperty("logincode", m.logincode == null ? "" : m.logincode);
        return o;
    }

    private String faceUrl(StubModel.Member m) {
        if (m.faceurl == null || m.faceurl.length() == 0) return "";
        return m.faceurl.startsWith("http") ? m.faceurl : baseUrl + m.faceurl;
    }

    private JsonObject page(List<?> all, int pagesize, int pageindex) {
        pagesize = Math.max(1, pagesize);
        pageindex = Math.max(1, pageindex);
        int from = Math.min(all.size(), (pageindex - 1) * pagesize);
        int to = Math.min(all.size(), from + pagesize);
        JsonObject o = new JsonObject();
        o.addProperty("rowcount", all.size());
        o.addProperty("pagecount", (all.size() + pagesize - 1) / pagesize);
        o.addProperty("pagesize", pagesize);
        o.addProperty("pageindex", pageindex);
        JsonArray list = new JsonArray();
        for (Object item : all.subList(from, to)) {
            list.add(gson.toJsonTree(item));
        }
        o.add("list", list);
        return o;
    }

    private void store(StubModel.Order o) {
        o.id = ++lastOrderId;
        o.code = "SB" + stamp() + String.format("%06d", o.id);
        o.createdate = now();
        data.orders.add(o);
    }

    private StubModel.Order failed(StubModel.Order in, String errmsg) {
        StubModel.Order r = copy(in);
        r.isok = 0;
        r.errmsg = errmsg;
        if (r.payresult == null) r.payresult = "";
        return r;
    }

    private StubModel.Order copy(StubModel.Order o) {
        return gson.fromJson(gson.toJson(o), StubModel.Order.class);
    }

    private void ledger(StubModel.Member m, int type, int paytype, double moneys, String paycode, int source, String text) {
        StubModel.Account a = new StubModel.Account();
        a.id = ++lastAccountId;
        a.mbid = m.id;
        a.account_type = type;
        a.paytype = paytype;
        a.paytype_str = paytype == 0 ? "余额" : paytype == 1 ? "微信" : paytype == 2 ? "支付宝" : "银行卡";
        a.paycode = paycode;
        a.payreturn = text;
        a.moneys = round2(moneys);
        a.account_left = m.moneys_left;
        a.source = source;
        a.createdate = now();
        data.accounts.add(a);
    }

    private int usableCoupons(StubModel.Member m) {
        int n = 0;
        for (StubModel.Coupon c : data.coupons) {
            if (c.mbid == m.id && usable(c)) n++;
        }
        return n;
    }

    private boolean usable(StubModel.Coupon c) {
        String today = today();
        return c.usestatus == 0
                && (c.validity_start == null || today.compareTo(day(c.validity_start)) >= 0)
                && (c.validity_end == null || today.compareTo(day(c.validity_end)) <= 0);
    }

    private int nearestCart(int schoolid, double x, double y) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (StubModel.Bus bus : buses) {
            if (cart(bus.cartid).schoolid != schoolid) continue;
            double dx = dbl(bus.gps_x) - x;
            double dy = dbl(bus.gps_y) - y;
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = bus.cartid;
            }
        }
        return best;
    }

    private StubModel.Member memberOrRefuse(Map<String, String> p) {
        StubModel.Member m = member(num(p, "mbid", -1));
        if (m == null) throw new Refusal("用户不存在");
        return m;
    }

    private StubModel.Member member(int id) {
        for (StubModel.Member m : data.members) if (m.id == id) return m;
        return null;
    }

    private StubModel.Member memberByTel(String tel) {
        for (StubModel.Member m : data.members) if (m.tel != null && m.tel.equals(tel)) return m;
        return null;
    }

    private StubModel.School school(int id) {
        for (StubModel.School s : data.List_School) if (s.id == id) return s;
        return null;
    }

    private StubModel.Station station(StubModel.School school, int id) {
        if (school == null) return null;
        for (StubModel.Station s : school.stationList) if (s.id == id) return s;
        return null;
    }

    private StubModel.CartInfo cart(int id) {
        for (StubModel.CartInfo c : data.List_CartInfo) if (c.id == id) return c;
        return null;
    }

    private StubModel.Bus busOfCart(int cartid) {
        for (StubModel.Bus b : buses) if (b.cartid == cartid) return b;
        return null;
    }

    private StubModel.Order order(int id) {
        for (StubModel.Order o : data.orders) if (o.id == id) return o;
        return null;
    }

    private StubModel.Coupon coupon(int id) {
        for (StubModel.Coupon c : data.coupons) if (c.id == id) return c;
        return null;
    }

    private StubModel.Bank bank(int id) {
        for (StubModel.Bank b : data.banks) if (b.id == id) return b;
        return null;
    }

    private List<StubModel.Bank> banksOf(StubModel.Member m) {
        List<StubModel.Bank> list = new ArrayList<StubModel.Bank>();
        for (StubModel.Bank b : data.banks) if (b.mbid == m.id) list.add(b);
        return list;
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> p, String key, int def) {
        String v = str(p, key);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int star(Map<String, String> p, String key) {
        return Math.max(0, Math.min(5, num(p, key, 0)));
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String newLoginCode() {
        return hex(16);
    }

    private String hex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}
