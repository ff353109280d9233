/*
 * Plain holder for one free-credit row, built from three parallel string arrays in
 * FreeCreditFragment; every value, the credit amount included, stays a string.
 */
package com.jaldetix.bitoo;

/**
 * A way to earn free credits.
 */
public class FreeCredit {

    private String name, prize, credit;

    public FreeCredit(String name, String prize, String credit) {
        this.name = name;
        this.prize = prize;
        this.credit = credit;
    }

    public String getName() {
        return name;
    }

    public String getPrize() {
        return prize;
    }

    public String getCredit() {
        return credit;
    }
}
