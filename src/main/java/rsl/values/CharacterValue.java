/*
 * Wraps a single, possibly null Character as a Value and hands it to a ValueVisitor through
 * accept. Equality and hashing follow the wrapped character, and null matches only null.
 */
package rsl.values;

import org.apache.commons.lang3.StringEscapeUtils;

import rsl.values.visitor.ValueVisitor;

public class CharacterValue extends Value {

	private Character character;

	public CharacterValue(Character character) {

		this.character = character;
	}

	public Character getValue() {
		return character;
	}

	@Override
	public boolean isEquivalentTo(Value value) {

		// Uses instanceof rather than an exact class check, so unlike equals this also accepts
		// subclasses of CharacterValue.
		if (this == value) {
			return true;
		} else if (value == null || !(value instanceof CharacterValue)) {
			return false;
		} else {

			CharacterValue other = (CharacterValue) value;

			if (character == null) {

				if (other.character == null) {
					return true;
				} else {
					return false;
				}
			} else {
				return character.equals(other.character);
			}
		}
	}

	@Override
	public <T> T accept(ValueVisitor<T> visitor) {
		return visitor.visitCharacterValue(this);
	}

	@Override
	public String toString() {
		// A null character becomes the text "null" before escaping. Java escaping turns a newline
		// into the two characters \n, so the result is '\n' in single quotes.
		return new StringBuilder("\'").append(StringEscapeUtils.escapeJava(character + "")).append("\'").toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;

		CharacterValue that = (CharacterValue) o;

		return (character != null) ? character.equals(that.character) : (that.character == null);
	}

	@Override
	public int hashCode() {
		return (character != null) ? character.hashCode() : 0;
	}
}
