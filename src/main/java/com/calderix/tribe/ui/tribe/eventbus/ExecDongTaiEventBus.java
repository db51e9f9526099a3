/*
 * Event holding one dongTaiId string, set at construction and exposed by a getter.
 */
package com.calderix.tribe.ui.tribe.eventbus;

public class ExecDongTaiEventBus {
   public String getDongTaiId() {
      return dongTaiId;
   }

   private String dongTaiId;
   public ExecDongTaiEventBus(String dongTaiId){
      this.dongTaiId = dongTaiId;
   }
  
}
