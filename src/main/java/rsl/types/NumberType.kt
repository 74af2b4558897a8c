/*
 * The number type is open with a protected constructor so DecimalType can extend it, and clone
 * hands back the shared DEFAULT.
 */
package rsl.types

import rsl.types.visitor.TypeVisitor

open class NumberType protected constructor() : UnionType() {
    companion object {
        val DEFAULT: NumberType = NumberType()
    }

    override fun clone(): Type = DEFAULT

    /**
     * The match is on the exact class, so a DecimalType argument returns false.
     */
    override fun isSubtypeOfCheck(type: Type): Boolean {
        return javaClass == type.javaClass
    }

    override fun <T> accept(visitor: TypeVisitor<T>): T = visitor.visitNumberType(this)
}
