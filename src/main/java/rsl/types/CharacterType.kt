/*
 * A single shared character type: clone returns DEFAULT, the type counts as a subtype only of its
 * own class, and it never merges.
 */
package rsl.types

import rsl.ast.printer.PrettyPrinter
import rsl.types.visitor.TypeVisitor

class CharacterType private constructor() : DefinedType() {
    companion object {
        val DEFAULT: CharacterType = CharacterType()
    }

    override fun clone(): Type = DEFAULT

    override fun toString(prettyPrinter: PrettyPrinter): String = "character"

    public override fun isSubtypeOfCheck(type: Type) = javaClass == type.javaClass
    override fun canMerge(type: Type): Boolean = false

    override fun merge(type: Type) {}

    override fun <T> accept(visitor: TypeVisitor<T>): T = visitor.visitCharacterType(this)
}
