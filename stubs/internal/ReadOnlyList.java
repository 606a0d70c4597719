// Stand-in for the Play Billing Library: an immutable list.
package internal;

import java.util.AbstractList;

public abstract class ReadOnlyList<E> extends AbstractList<E> {
    public static final ReadOnlyListIterator EMPTY_ITERATOR = new ReadOnlyListIterator<>(ArrayReadOnlyList.EMPTY, 0);

    @Override
    public ReadOnlyIterator<E> iterator() {
        return listIterator(0);
    }

    @Override
    public ReadOnlyListIterator<E> listIterator(int index) {
        return new ReadOnlyListIterator<>(this, index);
    }
}
