/*
 * Wraps a BigDecimal value and does arithmetic on it, with each operation returning a new instance
 * instead of changing this one. Values built from a string, and the results of add, subtract,
 * multiply and divide, are rounded to MathContext.DECIMAL64, that is 16 significant digits with
 * half-even rounding. max and min pass the chosen operand through unrounded. Equality follows
 * BigDecimal.equals, so scale counts, whereas compareTo compares numeric value only.
 */
package com.ei.containers.amount;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Decimal numbers. Wraps {@link BigDecimal}.
 */
public class EIDecimal implements Comparable<EIDecimal>, Serializable
{
    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////


    /** EIDecimal representing an hundred. */
    public static final EIDecimal HUNDRED = new EIDecimal("100");
    /** EIDecimal representing a zero. */
    public static final EIDecimal ZERO = new EIDecimal("0");
    /** EIDecimal representing a one. */
    public static final EIDecimal ONE = new EIDecimal("1");


    ////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////


    public final BigDecimal bigDecimal;


    ////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////


    /**
     * Constructor.
     *
     * @param s the string representing the decimal value.
     */
    public EIDecimal(final String s)
    {
        // The string is rounded to 16 significant digits here, so "1.23456789012345678" keeps
        // 1.234567890123457; a string that is not a number makes BigDecimal throw
        // NumberFormatException.
        this.bigDecimal = new BigDecimal(s, MathContext.DECIMAL64);
    }


    /**
     * Constructor.
     *
     * @param bigDecimal the value.
     */
    public EIDecimal(final BigDecimal bigDecimal)
    {
        // No rounding is applied and the given reference is stored as is; equals and hashCode also
        // accept a null value here.
        this.bigDecimal = bigDecimal;
    }


    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////


    public EIDecimal add(final EIDecimal it)
    {
        return new EIDecimal(this.bigDecimal.add(it.getBigDecimal(), MathContext.DECIMAL64));
    }


    public EIDecimal divide(final EIDecimal it)
    {
        // Bounding the quotient to 16 digits lets a non-terminating result such as 1 / 3 come back
        // as 0.3333333333333333 instead of throwing; dividing by zero still throws
        // ArithmeticException.
        return new EIDecimal(this.bigDecimal.divide(it.getBigDecimal(), MathContext.DECIMAL64));
    }


    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }

        if(o != null
                && EIDecimal.class == o.getClass())
        {
            final EIDecimal that = (EIDecimal) o;

            // BigDecimal.equals includes scale, so 1.0 and 1.00 are unequal here even though
            // compareTo returns 0 for them.
            if(this.bigDecimal != null
                    ? !this.bigDecimal.equals(that.bigDecimal)
                    : that.bigDecimal != null)
            {
                return false;
            }

            return true;
        }

        return false;
    }


    public float floatValue()
    {
        return this.bigDecimal.floatValue();
    }


    public BigDecimal getBigDecimal()
    {
        return this.bigDecimal;
    }


    @Override
    public int hashCode()
    {
        // BigDecimal.hashCode also depends on scale, which keeps it consistent with equals above.
        return (this.bigDecimal != null)
                ? this.bigDecimal.hashCode()
                : 0;
    }


    public int intValue()
    {
        return this.bigDecimal.intValue();
    }


    public EIDecimal max(final EIDecimal that)
    {
        return new EIDecimal(this.bigDecimal.max(that.getBigDecimal()));
    }


    public EIDecimal min(final EIDecimal that)
    {
        return new EIDecimal(this.bigDecimal.min(that.getBigDecimal()));
    }


    public EIDecimal multiply(final EIDecimal it)
    {
        return new EIDecimal(this.bigDecimal.multiply(it.getBigDecimal(), MathContext.DECIMAL64));
    }


    public EIDecimal subtract(final EIDecimal it)
    {
        return new EIDecimal(this.bigDecimal.subtract(it.getBigDecimal(), MathContext.DECIMAL64));
    }


    @Override
    public int compareTo(final EIDecimal o)
    {
        return this.bigDecimal.compareTo(o.getBigDecimal());
    }
}
