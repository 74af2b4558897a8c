/*
 * The undefined type: the private constructor leaves DEFAULT as the only instance, clone returns
 * it, and it refuses every merge.
 */
package rsl.types

import rsl.ast.printer.PrettyPrinter
import rsl.types.visitor.TypeVisitor

class UndefinedType private constructor() : AnyType() {
    companion object {
        val DEFAULT: UndefinedType = UndefinedType()
    }

    override fun clone(): Type = DEFAULT

    override fun toString(prettyPrinter: PrettyPrinter): String = "undefined"

    /**
     * Since DEFAULT is the only instance, this class check amounts to comparing against DEFAULT.
     */
    override fun isSubtypeOfCheck(type: Type): Boolean = javaClass == type.javaClass

    override fun canMerge(type: Type): Boolean = false

    override fun merge(type: Type) {}

    override fun <T> accept(visitor: TypeVisitor<T>): T = visitor.visitUndefinedType(this)
}
