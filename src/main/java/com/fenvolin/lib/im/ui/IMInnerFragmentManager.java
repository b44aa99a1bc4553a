/*
 * Maps an integer fragment type to a newly created Fragment; FRAG_TYPE_CONTACT_SEARCH is the only
 * type it recognises.
 */
package com.fenvolin.lib.im.ui;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.ui.search.IMContactSearchListFragment;

/**
 * IMFragment管理类，用于外部以后内部创建fragment
 */
public class IMInnerFragmentManager {
    public static final int FRAG_TYPE_CONTACT_SEARCH = 0x101;

    public static Fragment createFragment(int fragType) {
        Fragment frag = null;
        switch (fragType) {
            case FRAG_TYPE_CONTACT_SEARCH:
                frag = createSearchContactFrag();
                break;

        }
        // For any other type the switch matches nothing and null is returned, so callers must
        // check the result.
        return frag;
    }

    public static Fragment createSearchContactFrag() {
        return new IMContactSearchListFragment();
    }
}
