/*
 * MjLayout implements this to report each outcome and to move to the next ration on failure.
 */
package com.mj.ad;

/**
 * 自有广告 (AdView2) 的展示结果
 */
public interface AdListener {

	void onAdDisplayed(int placementId, int adSource);

	void onAdFailed(int placementId, int adSource);
}
