package com.mj.ad;

/**
 * 自有广告 (AdView2) 的展示结果
 */
public interface AdListener {

	void onAdDisplayed(int a, int b);

	void onAdFailed(int a, int b);
}
