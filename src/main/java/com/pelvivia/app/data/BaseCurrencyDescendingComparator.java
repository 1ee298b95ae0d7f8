/*
 * Puts currency totals whose code equals the base code ahead of all others; two matches or two
 * non-matches compare equal, so chained comparators break the tie.
 */
package com.pelvivia.app.data;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BaseCurrencyDescendingComparator<T> implements Comparator<T> {
   final String base;

   public BaseCurrencyDescendingComparator(String base) {
      this.base = base;
   }

   @Override
   public final int compare(T a, T b) {
      // The arguments are swapped because compareValues ranks false below true, so when only a
      // matches the base the result is negative and a comes first.
      return ComparisonsKt.compareValues(Intrinsics.areEqual(((CurrencyTotals)b).getCurrencyCode(), this.base), Intrinsics.areEqual(((CurrencyTotals)a).getCurrencyCode(), this.base));
   }
}
