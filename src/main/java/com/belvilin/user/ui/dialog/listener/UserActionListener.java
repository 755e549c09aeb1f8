/*
 * Declares two callbacks, each given the BaseDialogFragment concerned, for its left and right
 * actions.
 */
package com.belvilin.user.ui.dialog.listener;

import com.belvilin.user.ui.dialog.base.BaseDialogFragment;

/**
 * 用户操作接口
 */
public interface UserActionListener {
    void promptDialogActionLeft(BaseDialogFragment baseDialogFragment);
    void promptDialogActionRight(BaseDialogFragment baseDialogFragment);
}
