/*
 * Event carrying one tribe id, set at construction and read via getTribeId.
 */
package com.calderix.tribe.ui.tribe.eventbus;

public class NewCommentEventBus {
   private String tribeId;
   
   public NewCommentEventBus(String nTribeId) {
      tribeId = nTribeId;
   }
   
   public String getTribeId() {
      return tribeId;
   }
}
