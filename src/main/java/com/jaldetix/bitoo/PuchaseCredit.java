package com.jaldetix.bitoo;

/**
 * A credit package for sale: id 1 to 4, its name, price, credits and buy label.
 */
public class PuchaseCredit {

    private String id, name, rs, credit, prize;

    public PuchaseCredit(String id, String name, String rs, String credit, String prize) {
        this.id = id;
        this.name = name;
        this.rs = rs;
        this.credit = credit;
        this.prize = prize;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRs() {
        return rs;
    }

    public String getCredit() {
        return credit;
    }

    public String getPrize() {
        return prize;
    }
}
