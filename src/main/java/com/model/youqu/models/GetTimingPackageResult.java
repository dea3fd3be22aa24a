/*
 * Reads only the amount of a claimed timing packet; the amount is 0 when the key is absent.
 */
package com.model.youqu.models;

/**
 * 领取定时红包的返回
 */
public class GetTimingPackageResult {
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
