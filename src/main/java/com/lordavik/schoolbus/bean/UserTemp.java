/*
 * Per-user scratch data for booking: the boarding address, a chartered order draft, the chosen
 * school and station, and the current school record. The school id falls back to the user config
 * when none is chosen.
 */
package com.lordavik.schoolbus.bean;

import com.lordavik.schoolbus.AppCommon;

public class UserTemp extends BaseBean
{
      public   String xyinfo ;                //上车地址信息
      /**
       * The order and school objects are created up front, so callers never see null here.
       */
      public   Member_Order CharterMember_Order =  new Member_Order();
      public   int schoolid =  -1;  //-1时取用户配置中的学校
      public   int station_point = -1  ; // 学校的站点Id
      public Com_SchoolInfo schoolInfo_now = new Com_SchoolInfo();


      /**
       * The fallback is lazy: on the first call with -1, the id is copied from
       * AppCommon.user_config and cached for later calls.
       */
      public int GetSchoolid()
      {
          // If user_config.schoolid is also -1, this field stays -1 and the copy is tried again on
          // the next call.
          if (schoolid == -1)
          {
              schoolid = AppCommon.user_config.schoolid;
          }
          return schoolid;
      }

}
