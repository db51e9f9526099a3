/*
 * Event with no fields; its type alone signals the event.
 */
package com.calderix.tribe.ui.tribe.eventbus;

public class ExecTribeEventBus {
   
   public ExecTribeEventBus() {
   }
}
