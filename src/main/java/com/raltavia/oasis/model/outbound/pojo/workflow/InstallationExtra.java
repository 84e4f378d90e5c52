/*
 * A plain bean with no checks in its setters; amount and tax stay text and are never parsed here,
 * so a caller reading them as numbers must handle empty or non-numeric values.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

/**
 * One extra installation charge: description, amount and tax percent, kept as entered.
 */
public class InstallationExtra {

    private String description;
    private String amount;
    /**
     * Tax percent as entered; null until setTax is called.
     */
    private String tax;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }
}
