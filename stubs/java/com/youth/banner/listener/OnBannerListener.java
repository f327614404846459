// Stand-in for youth Banner's OnBannerListener: a click on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
