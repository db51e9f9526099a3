/*
 * Single-method callback that receives an int argument named which when a dialog is clicked.
 */
package com.calderix.frame.dialog;

public interface IDialogCallBack {
    abstract void onClick(int which);
}
