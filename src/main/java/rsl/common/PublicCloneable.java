package rsl.common;

/**
 * A Cloneable whose clone is public, throws no checked exception and returns the implementing
 * type, so generic holders such as ScopedTable can copy their values without casts.
 *
 * @param <T> the type a copy has
 */
public interface PublicCloneable<T> extends Cloneable
{
    T clone();
}
