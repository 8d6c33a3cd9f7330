/*
 * Gson model of a currency; createFromData builds one by hand with the same two values Gson reads
 * from id and symbol.
 */
package com.priravia.insight.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model to hold a currency (id and symbol).
 */
public class Currency {
    @SerializedName("id")
    private int id;
    @SerializedName("symbol")
    private String symbol;

    public int getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    public static Currency createFromData(int id, String symbol) {
        Currency currency = new Currency();
        currency.id = id;
        currency.symbol = symbol;
        return currency;
    }
}
