/*
 * Carries upload progress counts, a success flag and a group id. Its constructors set no fields,
 * only schedule, or all five fields.
 */
package com.selledex.alpha.group.bean;

public class UploadScheduleBean {
   /**
    * Leaves isSucceed false, failSchedule and allSchedule at 0 and mGroupId null.
    */
   public UploadScheduleBean(int schedule){
       this.schedule=schedule;
   }
   public  UploadScheduleBean(){}
   public UploadScheduleBean(boolean isSucceed,int schedule,int failSchedule,int allSchedule,String mGroupId){
       this.isSucceed = isSucceed;
       this.schedule=schedule;
       this.failSchedule=failSchedule;
       this.allSchedule=allSchedule;
       this.mGroupId=mGroupId;
   }
    public   boolean isSucceed ;
    public   int schedule;
    public   int failSchedule;
    public   int allSchedule;
    public   String mGroupId;
}
