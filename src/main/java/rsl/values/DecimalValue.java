/*
 * Wraps a single, possibly null Double as a Value and hands it to a ValueVisitor through accept.
 * Equality and hashing follow the wrapped number, and null matches only null.
 */
package rsl.values;

import rsl.values.visitor.ValueVisitor;

public class DecimalValue extends Value {

	private Double decimal;

	public DecimalValue(Double decimal) {

		this.decimal = decimal;
	}

	public Double getValue() {
		return decimal;
	}

	@Override
	public boolean isEquivalentTo(Value value) {

		if (this == value) {
			return true;
		} else if (value == null || !(value instanceof DecimalValue)) {
			return false;
		} else {

			DecimalValue other = (DecimalValue) value;

			if (decimal == null) {

				if (other.decimal == null) {
					return true;
				} else {
					return false;
				}
			} else {
				// Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 are
				// not equivalent.
				return decimal.equals(other.decimal);
			}
		}
	}

	@Override
	public <T> T accept(ValueVisitor<T> visitor) {
		return visitor.visitDecimalValue(this);
	}

	@Override
	public String toString() {
		// A null decimal prints as "null".
		return String.valueOf(decimal);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;

		DecimalValue that = (DecimalValue) o;

		return (decimal != null) ? decimal.equals(that.decimal) : (that.decimal == null);
	}

	@Override
	public int hashCode() {
		return (decimal != null) ? decimal.hashCode() : 0;
	}
}
