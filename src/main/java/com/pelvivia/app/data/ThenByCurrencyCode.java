/*
 * Comparator decorator that defers to the wrapped comparator and, only on a tie, orders currency
 * totals by code in ascending string order.
 */
package com.pelvivia.app.data;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ThenByCurrencyCode<T> implements Comparator<T> {
   final Comparator previous;

   public ThenByCurrencyCode(Comparator previous) {
      this.previous = previous;
   }

   @Override
   public final int compare(T a, T b) {
      int result = this.previous.compare(a, b);
      return result != 0 ? result : ComparisonsKt.compareValues(((CurrencyTotals)a).getCurrencyCode(), ((CurrencyTotals)b).getCurrencyCode());
   }
}
