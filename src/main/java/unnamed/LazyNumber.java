/*
 * Number that keeps its decimal text and parses it only when a numeric value is requested.
 * Equality and hashing use the text itself, so "1" and "1.0" are unequal.
 */
package unnamed;

import java.math.BigDecimal;

public final class LazyNumber extends Number {
    public final String value;

    public LazyNumber(String value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        // Tries int, then long cast down to 32 bits, then BigDecimal. "4294967297" fails as an
        // int, parses as a long and casts to 1. "2.5" reaches BigDecimal and gives 2. Text that no
        // parser accepts throws NumberFormatException.
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException e) {
            try {
                return (int)Long.parseLong(this.value);
            } catch (NumberFormatException e2) {
                return (new BigDecimal(this.value)).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        // Fractional or exponent text falls back to BigDecimal, which truncates toward zero; e.g.
        // "1e3" gives 1000 and "-7.9" gives -7.
        try {
            return Long.parseLong(this.value);
        } catch (NumberFormatException e) {
            return (new BigDecimal(this.value)).longValue();
        }
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public String toString() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof LazyNumber) {
                LazyNumber other = (LazyNumber)o;
                return this.value == other.value || this.value.equals(other.value);
            } else {
                return false;
            }
        }
    }
}
