/*
 * Shows, hides, adds and removes fragments on a FragmentActivity's support FragmentManager. Each
 * change is its own transaction committed with commitAllowingStateLoss. That lets it run after
 * state is saved, but such a change can be lost when the activity is restored. Commits run later,
 * not at once, so isAdded() and isVisible() reflect state before any pending transaction.
 * addSpecifyFragment adds a fragment only if it is not added. The first switchFragment either
 * removes every other fragment or hides all but the switched fragment and showFrgs. The second
 * shows one fragment of an array by index and hides the rest.
 */
package com.belvilin.user.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belvilin.user.ui.fragment.base.BaseFragment;

import java.util.List;

public class FragmentManagerUtil {

    /*
    判断Fragment是否添加
    * */
    public static void addSpecifyFragment(BaseFragment needAddedFragment, int fragmentContainerViewId, FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        boolean isAdded = needAddedFragment.isAdded();
        if (!isAdded) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragmentContainerViewId, needAddedFragment, "");
            ft.commitAllowingStateLoss();
        }
    }

    /*
    切换Fragment(从其他Fragment切换到新的Fragment)
    * */
    public static void switchFragment(BaseFragment switchedFragment, int fragmentContainerViewId,
                                      FragmentActivity fragmentActivity, BaseFragment[] hideFrgs, BaseFragment[] showFrgs, boolean removeOtherFrgs) {

        if (switchedFragment == null) {
            return;
        }
        // The switched fragment is added first, so the show calls below act on an added fragment.
        addSpecifyFragment(switchedFragment, fragmentContainerViewId, fragmentActivity);

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // subList(0, size) covers the whole list. The hide/show branch strikes out from fragments
        // each one it handles by hand, so only the others remain for the final loop.
        List<Fragment> fragmentOrg = fragmentManager.getFragments();
        List<Fragment> fragments = null;
        if (fragmentOrg != null) {
            fragments = fragmentOrg.subList(0, fragmentOrg.size());
        }

        // In this branch hideFrgs and showFrgs are ignored. Each other fragment is removed and
        // detached, and the switched one is shown if hidden.
        if (removeOtherFrgs) {
            //切换到某个Fragment(保证只有一个Fragment)
            if (fragments != null) {
                int size = fragments.size();
                for (int i = 0; i < size; i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment == null) {
                        continue;
                    }
                    if (fragment == switchedFragment) {
                        if (!switchedFragment.isVisible()) {
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.show(switchedFragment);
                            ft.commitAllowingStateLoss();
                        }

                    } else {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.remove(fragment);
                        ft.detach(fragment);
                        ft.commitAllowingStateLoss();
                    }

                }
            }

        } else {
            //切换多个Fragment
            //将当前没有使用的其他Fragment隐藏

            if (hideFrgs != null) {
                int hideFrgsSize = hideFrgs.length;
                for (int hideFrgIndex = 0; hideFrgIndex < hideFrgsSize; hideFrgIndex++) {
                    BaseFragment hideFrg = hideFrgs[hideFrgIndex];
                    if (hideFrg == null) {
                        continue;
                    }
                    // Fragments that are not added are skipped, and the switched fragment is never
                    // hidden even if it is listed here.
                    if (!hideFrg.isAdded()) {
                        continue;
                    }
                    if (switchedFragment == hideFrg) {
                        continue;
                    }
                    if (hideFrg.isVisible()) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.hide(hideFrg);
                        ft.commitAllowingStateLoss();
                    }
                    if (fragments != null) {
                        fragments.remove(hideFrg);
                    }

                }
            }

            if (showFrgs != null) {
                int ShowFrgsSize = showFrgs.length;
                for (int showFrgIndex = 0; showFrgIndex < ShowFrgsSize; showFrgIndex++) {
                    BaseFragment showFrg = showFrgs[showFrgIndex];
                    if (showFrg != null) {
                        if (!showFrg.isVisible()) {
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.show(showFrg);
                            ft.commitAllowingStateLoss();
                        }
                        if (fragments != null) {
                            fragments.remove(showFrg);
                        }
                    }

                }
            }

            // The switched fragment is shown after both arrays are handled. Example: with A, B, C
            // and D present, switched A, hide [B] and show [C], the result is B hidden, C shown, A
            // shown and the leftover D hidden.
            if (!switchedFragment.isVisible()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.show(switchedFragment);
                ft.commitAllowingStateLoss();
            }
            if (fragments != null) {
                fragments.remove(switchedFragment);
            }
            // Hides each remaining visible fragment that was not named as switched, hidden or
            // shown.
            if (fragments != null) {
                int size = fragments.size();
                for (int fragmentIndex = 0; fragmentIndex < size; fragmentIndex++) {
                    Fragment fragment = fragments.get(fragmentIndex);
                    if (fragment == null) {
                        continue;
                    }
                    if (fragment.isVisible()) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.hide(fragment);
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }

    }


    /*
    利用Fragment[]切换不同页面
    * */
    public static final void switchFragment(BaseFragment[] mFragmentArray, int fragmentContainerViewId, int switchedIndex, FragmentActivity fragmentActivity) {
        // A null array or an index at or past its length returns without any change.
        if (mFragmentArray == null) {
            return;
        }
        int fragmentSize = mFragmentArray.length;
        if (switchedIndex >= fragmentSize) {
            return;
        }

        // Only the chosen fragment is added here. Every other element is hidden whether or not it
        // was added.
        BaseFragment switchedFrg = mFragmentArray[switchedIndex];
        if (switchedFrg != null && !switchedFrg.isAdded()) {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragmentContainerViewId, switchedFrg, null);
            ft.commitAllowingStateLoss();
        }

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();

        // Example: for [A, B, C] and index 1, B is shown if not visible, and A and C each get a
        // hide transaction.
        for (int i = 0; i < fragmentSize; i++) {
            BaseFragment fragment = mFragmentArray[i];
            if (switchedIndex == i) {
                if (!fragment.isVisible()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.show(fragment);
                    ft.commitAllowingStateLoss();
                }
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }


}
