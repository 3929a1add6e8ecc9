// Stand-in for the banner library (com.youth.banner): hears a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: the index of the tapped image in the list given to setImages, from 0. */
    void OnBannerClick(int position);
}
