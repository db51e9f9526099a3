/*
 * Integer message codes; WxjHandler matches message what against CANCEL_DIALOG, SUCCESS and
 * UNSUCCESS.
 */
package com.calderix.frame.exception;

/**
 * 与服务器返回的统一约定
 */
public class ExceptionConstant {
    public static final int CANCEL_DIALOG = 99;
    public static int SUCCESS = 1;
    public static int UNSUCCESS = 0;
    /**
     * 没有登陆
     */
    public static int NO_LOGIN = 2;
}
