/*
 * A single shared decimal type: clone returns DEFAULT, and the type counts as a subtype of itself
 * and of NumberType.
 */
package rsl.types

import rsl.ast.printer.PrettyPrinter
import rsl.types.visitor.TypeVisitor

class DecimalType private constructor() : NumberType() {
    companion object {
        val DEFAULT: DecimalType = DecimalType()
    }

    override fun clone(): Type = DecimalType.DEFAULT

    override fun toString(prettyPrinter: PrettyPrinter): String = "decimal"

    /**
     * The exact runtime class is compared, so NumberType.DEFAULT qualifies but no other NumberType
     * subclass does.
     */
    override fun isSubtypeOfCheck(type: Type): Boolean = javaClass == type.javaClass || type.javaClass == NumberType::class.java

    override fun <T> accept(visitor: TypeVisitor<T>): T = visitor.visitDecimalType(this)
}
