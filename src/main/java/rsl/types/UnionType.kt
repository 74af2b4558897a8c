package rsl.types

import java.util.ArrayList

import rsl.types.visitor.TypeVisitor

open class UnionType(val possibleTypes: ArrayList<Type> = ArrayList()) : AnyType() {
    companion object {
        val DEFAULT: UnionType = UnionType()
    }

    /**
     * The clone shares the same possibleTypes list, so adding to either instance changes both.
     */
    override fun clone(): Type = UnionType(possibleTypes)

    /**
     * Duplicates are not checked, so the same type can appear twice.
     */
    fun addPossibleType(type: Type): Unit { possibleTypes.add(type) }

    override fun toString(): String {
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
