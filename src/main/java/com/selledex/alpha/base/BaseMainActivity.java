/*
 * Main-screen activity base that answers the referrer questions from whichever fragment is
 * showing. Each override scans the fragment manager's list and keeps the last visible fragment. It
 * reads the page name, business id or tab name from that fragment when it is a GMFragment or
 * MsgHomeWebViewFragment; otherwise it returns the activity's own REFERRER, REFERRER_ID or
 * TAB_NAME.
 */
package com.selledex.alpha.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selledex.alpha.home.fragment.MsgHomeWebViewFragment;
import com.selledex.base.GMFragment;

import java.util.List;

public abstract class BaseMainActivity extends BaseActivity{
    @Override public String getReferrerPageName(FragmentManager fragmentManager) {
        List<Fragment> fragments=fragmentManager.getFragments();
        Fragment fragment=null;
        if(fragments!=null){
            // The loop does not break, so the last visible fragment wins; with [A hidden, B
            // visible, C visible] the result comes from C.
            for (Fragment f:fragments){
                if(f!=null&&f.isVisible()){
                    fragment=f;
                }
            }
           }
        // Fallback when no fragment is visible or the visible one is neither of the two types.
        String name=REFERRER;
        if (fragment!=null){
            if(fragment instanceof GMFragment){
             name= ((GMFragment)fragment).getPageName();
            }else if (fragment instanceof MsgHomeWebViewFragment){
                name= ((MsgHomeWebViewFragment)fragment).getPageName();
            }
        }
        return name;
    }

    @Override public String getReferrerBusinessId(FragmentManager fragmentManager) {

        // Same selection as getReferrerPageName; only the value read differs.
        List<Fragment> fragments=fragmentManager.getFragments();
        Fragment fragment=null;
        if(fragments!=null){
            for (Fragment f:fragments){
                if(f!=null&&f.isVisible()){
                    fragment=f;
                }
            }
        }
        String business_id=REFERRER_ID;
        if (fragment!=null){
            if(fragment instanceof GMFragment){
                business_id= ((GMFragment)fragment).getBusinessId();
            }
            else if (fragment instanceof MsgHomeWebViewFragment){
                business_id= ((MsgHomeWebViewFragment)fragment).getBusinessId();
            }
        }
        return business_id;
    }

    @Override public String getReferrerTabName(FragmentManager fragmentManager) {
        List<Fragment> fragments=fragmentManager.getFragments();
        Fragment fragment=null;
        if(fragments!=null){
            for (Fragment f:fragments){
                if(f!=null&&f.isVisible()){
                    fragment=f;
                }
            }
        }
        // Here the fallback is TAB_NAME, not a referrer field.
        String tab_name=TAB_NAME;
        if (fragment!=null){
            if(fragment instanceof GMFragment){
                tab_name= ((GMFragment)fragment).getTabName();
            }
            else if (fragment instanceof MsgHomeWebViewFragment){
                tab_name= ((MsgHomeWebViewFragment)fragment).getTabName();
            }
        }
        return tab_name;
    }
}
