/*
 * Empty title bar click hooks; subclasses override only the clicks they handle.
 */
package com.belvilin.user.ui.activity;

/**
 * titlebar监听器
 */
public class TitleBarCallback {

    public void onLeftClick(){

    }

    public void onCenterClick(){
    }
    public void onRightClick(){

    }
}
