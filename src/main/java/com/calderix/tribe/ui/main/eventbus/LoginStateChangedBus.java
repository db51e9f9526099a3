package com.calderix.tribe.ui.main.eventbus;

/**
 *登录状态发生变化
 */
public class LoginStateChangedBus {
}
