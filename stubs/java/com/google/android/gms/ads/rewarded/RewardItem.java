// Stand-in for AdMob's RewardItem: the reward of a rewarded ad, which never comes here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
