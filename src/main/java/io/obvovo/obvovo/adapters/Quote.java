/*
 * Holds a quote's text and the name of who said it, both set once in the constructor and only read
 * back through the getters.
 */
package io.obvovo.obvovo.adapters;

/**
 * A quote and who said it.
 */
public class Quote {

    private String quote;
    private String quotedBy;

    public Quote(String quote, String quotedBy) {
        this.quote = quote;
        this.quotedBy = quotedBy;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuotedBy() {
        return quotedBy;
    }
}
