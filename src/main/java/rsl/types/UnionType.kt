package rsl.types

import java.util.ArrayList

import rsl.ast.printer.PrettyPrinter
import rsl.types.visitor.TypeVisitor

open class UnionType(val possibleTypes: ArrayList<Type> = ArrayList()) : AnyType() {
    companion object {
        val DEFAULT: UnionType = UnionType()
    }

    /**
     * The clone gets its own possibleTypes list, so adding to one instance leaves the other as it is.
     */
    override fun clone(): Type = UnionType(ArrayList(possibleTypes))

    /**
     * Duplicates are not checked, so the same type can appear twice.
     */
    fun addPossibleType(type: Type): Unit { possibleTypes.add(type) }

    override fun toString(prettyPrinter: PrettyPrinter): String {
        return possibleTypes.joinToString(" | ")
    }

    /**
     * A union is never reported as a subtype, not even of an identical union.
     */
    override fun isSubtypeOfCheck(type: Type): Boolean {
        return false

    }

    override fun canMerge(type: Type): Boolean = false

    override fun merge(type: Type) {}

    override fun <T> accept(visitor: TypeVisitor<T>): T {
        return visitor.visitUnionType(this)
    }
}
