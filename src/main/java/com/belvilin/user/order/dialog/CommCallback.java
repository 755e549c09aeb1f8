/*
 * Click callbacks for the two buttons of CommDialog, one method per button.
 */
package com.belvilin.user.order.dialog;

public interface CommCallback {

    /**
     * 左边按钮
     *
     */
    void onCommDialogLeftClick();

    /**
     * 右边按钮
     *
     */
    void onCommDialogRightClick();
}
