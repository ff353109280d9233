package com.jaldetix.bitoo;

/**
 * One credit_history.php row: the amount, its date and what it was for.
 */
public class CreditHistory {

    private String user_id, daily_login_credit, date, type;

    public CreditHistory(String user_id, String daily_login_credit, String date, String type) {
        this.user_id = user_id;
        this.daily_login_credit = daily_login_credit;
        this.date = date;
        this.type = type;
    }

    public String getDaily_login_credit() {
        return daily_login_credit;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
