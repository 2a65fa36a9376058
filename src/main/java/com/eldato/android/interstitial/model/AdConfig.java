/*
 * Holds the candidate affiliates and the one currently selected. pickAffiliate chooses by weight,
 * setSelectedAffiliate records the choice, and removeSelectedAffiliate drops it so later picks
 * skip it. Weights arrive as strings and are parsed on every pick.
 */
package com.eldato.android.interstitial.model;

import java.util.List;
import java.util.Random;

/**
 * @Title: AdConfig.java
 * @Description: 广告配置
 * 
 */
public class AdConfig {

    /**
     * 备选广告列表
     */
    private List<Affiliate> affiliates;

    /**
     * 已选备选广告
     */
    private Affiliate selectedAffiliate;

    /** 按权重挑选备选广告
     * @return 选中的备选广告，列表为空时返回null
     */
    public final Affiliate pickAffiliate() {

        Affiliate affiliate = null;

        if (affiliates != null && affiliates.size() > 0) {
            // 权重总和
            int sum = 0;
            for (Affiliate item : affiliates) {
                sum += Integer.valueOf(item.getWeight()).intValue();
            }

            Random rand = new Random();
            // Example: weights 3 and 1 give sum 4; randNumber 0 to 2 falls below the running sum 3
            // and picks the first, and 3 picks the second. Weights summing to zero or less make
            // nextInt throw, as does any weight that doesn't parse.
            int randNumber = rand.nextInt(sum);

            sum = 0;
            for (Affiliate item : affiliates) {

                sum += Integer.valueOf(item.getWeight()).intValue();

                if (randNumber < sum) {
                    affiliate = item;
                    break;
                }
            }

        }

        return affiliate;
    }

    /**
     * @param selectedAffiliate the selectedAffiliate to set
     */
    public final void setSelectedAffiliate(Affiliate selectedAffiliate) {
        this.selectedAffiliate = selectedAffiliate;
    }

    /**
     * @param extra 配置信息，当前不保存
     */
    public final void setExtra(Extra extra) {
    }

    /**
     * @param affiliates the affiliates to set
     */
    public final void setAffiliates(List<Affiliate> affiliates) {
        this.affiliates = affiliates;
    }

    /**
     * 从备选广告列表中移除已选备选广告
     */
    public final void removeSelectedAffiliate() {
        // Affiliate does not override equals, so this removes the selected object itself; a null
        // affiliates list throws here.
        this.affiliates.remove(this.selectedAffiliate);
        this.selectedAffiliate = null;
    }
    /**
     * @return the selectedAffiliate
     */
    public final Affiliate getSelectedAffiliate() {
        return selectedAffiliate;
    }
}
