// Stand-in for the JGo diagram library: a cursor into one of its object lists.
package com.nwoods.jgo;

import java.util.List;

/**
 * Remembers the item it points at, so it stays valid when other items are added or removed.
 * Returned by the getFirst...Pos/getNext...Pos methods; null means the end of the list.
 */
public class JGoListPosition {
  final List<?> list;
  final Object item;
  final Object owner;
  private int hint;

  JGoListPosition(List<?> list, int index, Object owner) {
    this.list = list;
    this.item = list.get(index);
    this.hint = index;
    this.owner = owner;
  }

  static JGoListPosition first(List<?> list, Object owner) {
    return list.isEmpty() ? null : new JGoListPosition(list, 0, owner);
  }

  static JGoListPosition find(List<?> list, Object item, Object owner) {
    for (int i = 0; i < list.size(); i++)
      if (list.get(i) == item)
        return new JGoListPosition(list, i, owner);
    return null;
  }

  int index() {
    if (hint < list.size() && list.get(hint) == item)
      return hint;
    for (int i = 0; i < list.size(); i++)
      if (list.get(i) == item)
        return hint = i;
    return -1;
  }

  JGoListPosition next() {
    int i = index();
    if (i < 0 || i + 1 >= list.size())
      return null;
    return new JGoListPosition(list, i + 1, owner);
  }

  Object get() {
    return index() >= 0 ? item : null;
  }
}
